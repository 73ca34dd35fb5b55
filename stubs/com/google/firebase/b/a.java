// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (ProGuard name b.a): values
// from the defaults the app sets, or those last fetched and activated; a fetch succeeds at once.
package com.google.firebase.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.d.e;
import com.google.android.gms.d.h;
import com.google.firebase.b_2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class a {
    private static final String DEFAULT_NAMESPACE = "configns:firebase";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static a instance;

    // the settings in force (the inlined setConfigSettings writes c.d under the lock d)
    public final Info c = new Info();
    public final ReadWriteLock d = new ReentrantReadWriteLock();
    // default values by namespace, then key
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    // The values the server holds, given only by tests; a fetch brings them, activation puts them
    // in force and keeps them in the app's storage until the next activation.
    public static final Map<String, String> server = new HashMap<>();
    private Map<String, String> fetched;

    // getInstance
    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    // persists the settings: this stand-in keeps them in memory only
    public void d() {
    }

    // setDefaults(R.xml...): a <defaultsMap> of <entry><key/><value/></entry>
    public void a(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = b_2.getInstance().getApplicationContext().getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            values.put(key, value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                }
            }
        } catch (XmlPullParserException | IOException ex) {
            throw new IllegalArgumentException("Remote config defaults can't be read", ex);
        } finally {
            parser.close();
        }
        d.writeLock().lock();
        try {
            defaults.put(DEFAULT_NAMESPACE, values);
        } finally {
            d.writeLock().unlock();
        }
    }

    // getString(key, namespace): "" where there is no value
    public String a(String key, String namespace) {
        d.readLock().lock();
        try {
            Map<String, String> values = defaults.get(namespace);
            String value = values == null ? null : values.get(key);
            value = active().getString(key, value);
            return value == null ? "" : value;
        } finally {
            d.readLock().unlock();
        }
    }

    // getBoolean(key, namespace)
    public boolean b(String key, String namespace) {
        return TRUE.matcher(a(key, namespace)).matches();
    }

    // getInfo
    public Info c() {
        return c;
    }

    // fetch(cacheExpirationSeconds): what the server holds
    public e<Void> a(long cacheExpirationSeconds) {
        synchronized (server) {
            fetched = new HashMap<>(server);
        }
        return h.forResult(null);
    }

    // activateFetched: false when no fetched values wait
    public boolean b() {
        Map<String, String> values = fetched;
        if (values == null) {
            return false;
        }
        fetched = null;
        SharedPreferences.Editor editor = active().edit().clear();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
        return true;
    }

    private static SharedPreferences active() {
        return b_2.getInstance().getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    // FirebaseRemoteConfigInfo and the settings behind it
    public static class Info {
        // developer mode
        public boolean d;

        // getConfigSettings
        public f a() {
            return new f(d);
        }
    }
}
