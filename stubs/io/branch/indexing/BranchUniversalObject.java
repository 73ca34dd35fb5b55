// Stand-in for io.branch.indexing.BranchUniversalObject: its short link is computed on this machine
// from the object (canonical id, content metadata, title, description, image), the link properties
// (channel, feature, tags) and the identity of the user who makes it, so the same input gives the
// same link; Branch's store keeps each link with that data.
package io.branch.indexing;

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

public class BranchUniversalObject {
    // canonical identifier, title, description, image URL
    public String canonicalIdentifier;
    public String title;
    public String description;
    public String imageUrl;
    // content metadata
    public final HashMap<String, String> metadata = new HashMap<String, String>();
    // content indexing mode
    public CONTENT_INDEX_MODE indexMode;

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * The error passed is always null, since no request is made; the library passes a BranchError
     * when link creation fails.
     */
    public void generateShortUrl(Context context, io.branch.referral.util.LinkProperties properties, final Branch.BranchLinkCreateListener listener) {
        final String link = getShortUrl(context, properties);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLinkCreate(link, null);
            }
        });
    }

    // the short link: https://<last part of the app's package>.app.link/<hash of the object, properties and identity>;
    // kept with the object's data and its maker's identity
    public String getShortUrl(Context context, io.branch.referral.util.LinkProperties properties) {
        Branch branch = Branch.getInstance(context);
        String input = canonicalIdentifier + "|" + new TreeMap<String, String>(metadata) + "|" + title + "|" + description + "|" + imageUrl + "|"
                + properties.channel + "|" + properties.feature + "|" + properties.tags + "|" + branch.identity();
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
        StringBuilder link = new StringBuilder("https://");
        String pkg = context.getPackageName();
        link.append(pkg.substring(pkg.lastIndexOf('.') + 1)).append(".app.link/");
        // Only the first 8 digest bytes are used, giving 16 hex characters, where Branch's service
        // assigns its own link codes.
        for (int i = 0; i < 8; i++) {
            link.append(String.format("%02x", digest[i]));
        }
        try {
            JSONObject data = new JSONObject().put("metadata", new JSONObject(metadata)).put("title", title)
                    .put("description", description).put("image", imageUrl).put("identity", branch.identity());
            branch.prefs().edit().putString("link " + link, data.toString()).apply();
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return link.toString();
    }

    /**
     * Only PUBLIC is defined here; the library also has PRIVATE.
     */
    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    // LinkShareListenerWrapper: passes the share sheet's reports on
    public class LinkShareListenerWrapper implements Branch.BranchLinkShareListener {
        private final Branch.BranchLinkShareListener listener;

        public LinkShareListenerWrapper(Branch.BranchLinkShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onShareLinkDialogLaunched() {
            listener.onShareLinkDialogLaunched();
        }

        @Override
        public void onLinkShareResponse(String sharedLink, String sharedChannel, io.branch.referral.BranchError error) {
            listener.onLinkShareResponse(sharedLink, sharedChannel, error);
        }
    }
}
