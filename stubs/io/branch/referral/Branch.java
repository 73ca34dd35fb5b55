// Stand-in for io.branch.referral.Branch (also written io.branch.referral.d), doing the link server's
// work on this machine. Its store is the "branch_referral" SharedPreferences of the context that
// getInstance(Context)/getAutoInstance was given: the user identity ("identity"), completed actions
// ("actions"), each identity's reward credits ("credits", this install's own, and "credits:<identity>")
// and each link made with its data ("link <url>", see io.branch.a.a). getAutoInstance watches the
// activities for an intent that carries one of its links; the next initSession reports that link's
// content metadata as the referring parameters, once (none on a plain start). The reward rule: a
// session from another identity's link that completes "special_referral" gives that identity one
// credit. Listeners are called on the main thread.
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
    public static Branch b_3;

    // the context
    public final Context c_3;
    private JSONObject latestParams = new JSONObject();
    // the data of the link an activity was opened with, until initSession; the identity that made
    // the link of this session ("" this install's own), null when the session came from no link
    private JSONObject openedLink;
    private String referrer;
    private boolean watching;

    private Branch(Context context) {
        c_3 = context.getApplicationContext();
    }

    public static Branch getInstance() {
        return b_3;
    }

    // getInstance(Context); a new application context (a new process) gets a new instance
    public static synchronized Branch a(Context context) {
        if (b_3 == null || b_3.c_3 != context.getApplicationContext()) {
            b_3 = new Branch(context);
        }
        return b_3;
    }

    // getAutoInstance
    public static Branch b(Context context) {
        final Branch branch = a(context);
        if (!branch.watching) {
            branch.watching = true;
            ((Application) branch.c_3).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
    public static Branch i() {
        return b_3;
    }

    // getCredits: the current identity's
    public static int e() {
        return b_3 == null ? 0 : b_3.prefs().getInt(credits(b_3.identity()), 0);
    }

    public SharedPreferences prefs() {
        return c_3.getSharedPreferences("branch_referral", Context.MODE_PRIVATE);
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
    public void a(final g listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(null);
            }
        });
    }

    // initSession(listener, data): the referring parameters are the content metadata of the link
    // given or opened since the last session, if any
    public void a(final f listener, Uri data) {
        open(data);
        latestParams = new JSONObject();
        if (openedLink != null) {
            latestParams = openedLink.optJSONObject("metadata");
            referrer = openedLink.optString("identity");
            openedLink = null;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(null);
                }
            });
        }
    }

    // getLatestReferringParams
    public JSONObject f() {
        return latestParams;
    }

    // handleNewRequest
    public void a(r request) {
        request.run(prefs());
    }

    // shareLink: offers the link through an ACTION_SEND chooser, then reports to the listener
    public static void a(Branch branch, n builder) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, builder.c);
        send.putExtra(Intent.EXTRA_TEXT, builder.b == null ? builder.link : builder.b + "\n" + builder.link);
        try {
            builder.activity.startActivity(Intent.createChooser(send, builder.n));
        } catch (ActivityNotFoundException e) {
            report(builder.d_3, null, new io.branch.referral.f("Trouble sharing link. ", -109));
            return;
        }
        report(builder.d_3, builder.link, null);
    }

    private static void report(final c listener, final String link, final io.branch.referral.f error) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a();
                    listener.a(link, null, error);
                }
            });
        }
    }

    // BranchLinkCreateListener
    public interface b {
        // onLinkCreate
        void a(String url, io.branch.referral.f error);
    }

    // BranchLinkShareListener
    public interface c {
        // onShareLinkDialogLaunched
        void a();

        // onLinkShareResponse
        void a(String sharedLink, String sharedChannel, io.branch.referral.f error);
    }

    // BranchReferralInitListener
    public interface f {
        // onInitFinished
        void a(io.branch.referral.f error);
    }

    // BranchReferralStateChangedListener
    public interface g {
        // onStateChanged
        void a(io.branch.referral.f error);
    }

    // ShareLinkBuilder: the share sheet's settings, set field by field
    public static class n {
        final Activity activity;
        final String link;
        // message, subject
        public String b;
        public String c;
        public c d_3;
        // channel properties
        public Object e;
        public final ArrayList<ag.a> f = new ArrayList<ag.a>();
        // default URL
        public String g;
        // more-option icon and label
        public Drawable h;
        public String i;
        // copy-URL icon, label and message
        public Drawable j;
        public String k_3;
        public String l;
        public int m;
        // chooser title
        public String n;
        public int o;
        public int p;
        public int q;
        public int r;
        // included and excluded domains
        public final List<String> t = new ArrayList<String>();
        public final List<String> u = new ArrayList<String>();

        public n(Activity activity, String link) {
            this.activity = activity;
            this.link = link;
        }
    }
}
