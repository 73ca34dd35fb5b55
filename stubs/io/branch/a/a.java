// Stand-in for io.branch.indexing.BranchUniversalObject (ProGuard name io.branch.a.a): its short link
// is computed on this machine from the object (canonical id, content metadata, title, description,
// image), the link properties (channel, feature, tags) and the identity of the user who makes it, so
// the same input gives the same link; Branch's store keeps each link with that data.
package io.branch.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.TreeMap;

public class a {
    // canonical identifier, title, description, image URL
    public String a_4;
    public String b;
    public String c;
    public String d_3;
    // content metadata
    public final HashMap<String, String> e = new HashMap<String, String>();
    // content indexing mode
    public a_2 f;

    // addContentMetadata
    public a a(String key, String value) {
        e.put(key, value);
        return this;
    }

    // generateShortUrl
    public void a(Context context, io.branch.referral.b.b properties, final Branch.b listener) {
        final String link = a(context, properties);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(link, null);
            }
        });
    }

    // the short link: https://<last part of the app's package>.app.link/<hash of the object, properties and identity>;
    // kept with the object's data and its maker's identity
    public String a(Context context, io.branch.referral.b.b properties) {
        Branch branch = Branch.a(context);
        String input = a_4 + "|" + new TreeMap<String, String>(e) + "|" + b + "|" + c + "|" + d_3 + "|"
                + properties.g + "|" + properties.b + "|" + properties.tags + "|" + branch.identity();
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
        StringBuilder link = new StringBuilder("https://");
        String pkg = context.getPackageName();
        link.append(pkg.substring(pkg.lastIndexOf('.') + 1)).append(".app.link/");
        for (int i = 0; i < 8; i++) {
            link.append(String.format("%02x", digest[i]));
        }
        try {
            JSONObject data = new JSONObject().put("metadata", new JSONObject(e)).put("title", b)
                    .put("description", c).put("image", d_3).put("identity", branch.identity());
            branch.prefs().edit().putString("link " + link, data.toString()).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return link.toString();
    }

    // CONTENT_INDEX_MODE
    public enum a_2 {
        // PUBLIC
        a
    }

    // LinkShareListenerWrapper: passes the share sheet's reports on
    public class b implements Branch.c {
        private final Branch.c listener;

        public b(Branch.c listener) {
            this.listener = listener;
        }

        @Override
        public void a() {
            listener.a();
        }

        @Override
        public void a(String sharedLink, String sharedChannel, io.branch.referral.f error) {
            listener.a(sharedLink, sharedChannel, error);
        }
    }
}
