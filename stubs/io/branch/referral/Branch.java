// Stand-in for io.branch.referral.Branch, doing the link server's work on this machine. Its store
// is the "branch_referral" SharedPreferences of the context that
// getInstance(Context)/getAutoInstance was given: the user identity ("identity"), completed actions
// ("actions"), each identity's reward credits ("credits", this install's own, and
// "credits:<identity>") and each link made with its data ("link <url>", see BranchUniversalObject).
// getAutoInstance watches the activities for an intent that carries one of its links; the next
// initSession reports that link's content metadata as the referring parameters, once (none on a
// plain start). The reward rule: a session from another identity's link that completes
// "special_referral" gives that identity one credit. Listeners are called on the main thread.
package io.branch.referral;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Branch {
    // the singleton
    public static Branch branchReferral_;

    // the context
    public final Context context;
    private JSONObject latestParams = new JSONObject();
    // the data of the link an activity was opened with, until initSession; the identity that made
    // the link of this session ("" this install's own), null when the session came from no link
    private JSONObject openedLink;
    private String referrer;
    private boolean watching;

    private Branch(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Branch getInstance() {
        return branchReferral_;
    }

    // getInstance(Context); a new application context (a new process) gets a new instance
    public static synchronized Branch getInstance(Context context) {
        if (branchReferral_ == null || branchReferral_.context != context.getApplicationContext()) {
            branchReferral_ = new Branch(context);
        }
        return branchReferral_;
    }

    public static Branch getAutoInstance(Context context) {
        final Branch branch = getInstance(context);
        if (!branch.watching) {
            branch.watching = true;
            ((Application) branch.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                    branch.open(activity.getIntent().getData());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        return branch;
    }

    // keeps the data of the link, if it is one of the links made here
    private void open(Uri data) {
        String link = data == null ? null : prefs().getString("link " + data.buildUpon().clearQuery().build(), null);
        if (link != null) {
            try {
                openedLink = new JSONObject(link);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // the instance the share sheet runs on
    public static Branch getShareInstance() {
        return branchReferral_;
    }

    // getCredits: the current identity's
    public static int getCredits() {
        // Static here, reading only this install's store, where the library's getCredits is an
        // instance method.
        return branchReferral_ == null ? 0 : branchReferral_.prefs().getInt(credits(branchReferral_.identity()), 0);
    }

    public SharedPreferences prefs() {
        return context.getSharedPreferences("branch_referral", Context.MODE_PRIVATE);
    }

    // the identity set with setIdentity, "" for none
    public String identity() {
        return prefs().getString("identity", "");
    }

    private static String credits(String identity) {
        return identity.length() == 0 ? "credits" : "credits:" + identity;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public void userCompletedAction(String action, JSONObject metadata) {
        SharedPreferences prefs = prefs();
        try {
            JSONArray actions = new JSONArray(prefs.getString("actions", "[]"));
            JSONObject done = new JSONObject().put("action", action);
            if (metadata != null) {
                done.put("metadata", metadata);
            }
            prefs.edit().putString("actions", actions.put(done).toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if ("special_referral".equals(action) && referrer != null && !referrer.equals(identity())) {
            prefs.edit().putInt(credits(referrer), prefs.getInt(credits(referrer), 0) + 1).apply();
        }
    }

    // loadRewards: the credits are kept here, so they are ready at once
    public void loadRewards(final BranchReferralStateChangedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(null);
            }
        });
    }

    // initSession(listener, data): the referring parameters are the content metadata of the link
    // given or opened since the last session, if any
    public void initSession(final BranchReferralInitListener listener, Uri data) {
        open(data);
        latestParams = new JSONObject();
        if (openedLink != null) {
            // These params hold only the link's content metadata; the library's also carry link
            // properties such as channel and feature.
            latestParams = openedLink.optJSONObject("metadata");
            referrer = openedLink.optString("identity");
            openedLink = null;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The library's onInitFinished also receives the referring params; here only a
                    // null error is passed.
                    listener.onInitFinished(null);
                }
            });
        }
    }

    public JSONObject getLatestReferringParams() {
        return latestParams;
    }

    public void handleNewRequest(ServerRequest request) {
        request.run(prefs());
    }

    // shareLink: offers the link through an ACTION_SEND chooser, then reports to the listener
    public static void shareLink(Branch branch, ShareLinkBuilder builder) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, builder.subject);
        send.putExtra(Intent.EXTRA_TEXT, builder.message == null ? builder.link : builder.message + "\n" + builder.link);
        try {
            builder.activity.startActivity(Intent.createChooser(send, builder.shareSheetTitle));
        } catch (ActivityNotFoundException e) {
            report(builder.callback, null, new BranchError("Trouble sharing link. ", -109));
            return;
        }
        report(builder.callback, builder.link, null);
    }

    private static void report(final BranchLinkShareListener listener, final String link, final BranchError error) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onShareLinkDialogLaunched();
                    listener.onLinkShareResponse(link, null, error);
                }
            });
        }
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    /**
     * The library's interface also has onShareLinkDialogDismissed and onChannelSelected, which
     * this one lacks.
     */
    public interface BranchLinkShareListener {
        void onShareLinkDialogLaunched();

        void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(BranchError error);
    }

    /**
     * The library's onStateChanged also receives whether the state changed.
     */
    public interface BranchReferralStateChangedListener {
        void onStateChanged(BranchError error);
    }

    // ShareLinkBuilder: the share sheet's settings, set field by field
    public static class ShareLinkBuilder {
        final Activity activity;
        final String link;
        // message, subject
        public String message;
        public String subject;
        public BranchLinkShareListener callback;
        // channel properties
        public Object channelProperties;
        public final ArrayList<SharingHelper.SHARE_WITH> preferredOptions = new ArrayList<SharingHelper.SHARE_WITH>();
        // default URL
        public String defaultURL;
        // more-option icon and label
        public Drawable moreOptionIcon;
        public String moreOptionText;
        // copy-URL icon, label and message
        public Drawable copyUrlIcon;
        public String copyURlText;
        public String urlCopiedMessage;
        public int styleResourceID;
        // chooser title
        public String shareSheetTitle;
        public int o;
        public int p;
        public int q;
        public int r;
        // included and excluded domains
        public final List<String> includeInShareSheet = new ArrayList<String>();
        public final List<String> excludeFromShareSheet = new ArrayList<String>();

        public ShareLinkBuilder(Activity activity, String link) {
            this.activity = activity;
            this.link = link;
        }
    }
}
