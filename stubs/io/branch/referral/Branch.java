// Stand-in for io.branch.referral.Branch (also written io.branch.referral.d): reward credits, completed
// actions and the user identity are kept in the "branch_referral" SharedPreferences of the context
// that getInstance(Context)/getAutoInstance was given (keys "credits", "actions", "identity");
// initSession reports the referring parameters of the Uri it is given (none on a plain start).
// Listeners are called on the main thread.
package io.branch.referral;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
        return a(context);
    }

    // the instance the share sheet runs on
    public static Branch i() {
        return b_3;
    }

    // getCredits
    public static int e() {
        return b_3 == null ? 0 : b_3.prefs().getInt("credits", 0);
    }

    SharedPreferences prefs() {
        return c_3.getSharedPreferences("branch_referral", Context.MODE_PRIVATE);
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

    // initSession(listener, data): a non-null Uri's query parameters become the referring parameters
    public void a(final f listener, Uri data) {
        if (data != null) {
            JSONObject params = new JSONObject();
            try {
                for (String key : data.getQueryParameterNames()) {
                    params.put(key, data.getQueryParameter(key));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            latestParams = params;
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
