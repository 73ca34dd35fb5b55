// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig: values
// from the defaults the app sets, or those last fetched and activated; a fetch succeeds at once.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final String DEFAULT_NAMESPACE = "configns:firebase";
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    // the settings in force (the inlined setConfigSettings writes them under the lock)
    public final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    // default values by namespace, then key
    private final Map<String, Map<String, String>> defaults = new HashMap<>();
    // The values the server holds, given only by tests; a fetch brings them, activation puts them
    // in force and keeps them in the app's storage until the next activation.
    public static final Map<String, String> server = new HashMap<>();
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    // persists the settings: this stand-in keeps them in memory only
    public void persistSettings() {
    }

    // setDefaults(R.xml...): a <defaultsMap> of <entry><key/><value/></entry>
    public void setDefaults(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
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
        lock.writeLock().lock();
        try {
            defaults.put(DEFAULT_NAMESPACE, values);
        } finally {
            lock.writeLock().unlock();
        }
    }

    // getString(key, namespace): "" where there is no value
    public String getString(String key, String namespace) {
        lock.readLock().lock();
        try {
            Map<String, String> values = defaults.get(namespace);
            String value = values == null ? null : values.get(key);
            // Activated values answer for every namespace here, not only the default one.
            value = active().getString(key, value);
            return value == null ? "" : value;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean getBoolean(String key, String namespace) {
        return TRUE.matcher(getString(key, namespace)).matches();
    }

    /**
     * The real info also reports the fetch time and the last fetch status; this one holds only the
     * settings.
     */
    public FirebaseRemoteConfigInfo getInfo() {
        return info;
    }

    // fetch(cacheExpirationSeconds): what the server holds
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The cache expiration is ignored and no throttling applies, while the real fetch asks the
        // server and may be throttled.
        synchronized (server) {
            fetched = new HashMap<>(server);
        }
        return Tasks.forResult(null);
    }

    // activateFetched: false when no fetched values wait
    public boolean activateFetched() {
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
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
    }

    // FirebaseRemoteConfigInfo and the settings behind it
    public static class FirebaseRemoteConfigInfo {
        // developer mode
        public boolean developerModeEnabled;

        public FirebaseRemoteConfigSettings getConfigSettings() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled);
        }
    }
}
