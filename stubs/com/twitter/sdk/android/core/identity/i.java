// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient (ProGuard name i): authorize
// starts an activity for a result; the result the host returns gives the session (user name and
// token from the extras below) or a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.t;
import com.twitter.sdk.android.core.u;
import com.twitter.sdk.android.core.x;

public class i {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final int REQUEST_CODE = 140;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_SECRET = "ts";

    private e<x> pending;

    // authorize
    public void a(Activity activity, e<x> callback) {
        pending = callback;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            pending = null;
            callback.a(new u("Authorize failed: no activity to sign in with"));
        }
    }

    // onActivityResult
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        e<x> callback = pending;
        pending = null;
        String userName = data == null ? null : data.getStringExtra(EXTRA_USER_NAME);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || userName == null || token == null) {
            callback.a(new u("Authorize failed"));
            return;
        }
        x session = new x(data.getLongExtra(EXTRA_USER_ID, 0), token, data.getStringExtra(EXTRA_SECRET), userName);
        t.c().a.setActiveSession(session);
        callback.a(new l<x>());
    }
}
