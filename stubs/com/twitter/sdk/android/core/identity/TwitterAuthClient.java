// Stand-in for com.twitter.sdk.android.core.identity.TwitterAuthClient: authorize starts an
// activity for a result; the result the host returns gives the session (user name and token from
// the extras below) or a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final int REQUEST_CODE = 140;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "screen_name";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_SECRET = "ts";

    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        try {
            // Fires an implicit intent with this action, where the library signs in through the
            // Twitter app or its own web OAuth activity.
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            pending = null;
            callback.failure(new TwitterException("Authorize failed: no activity to sign in with"));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String userName = data == null ? null : data.getStringExtra(EXTRA_USER_NAME);
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || userName == null || token == null) {
            callback.failure(new TwitterException("Authorize failed"));
            return;
        }
        TwitterSession session = new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0), token, data.getStringExtra(EXTRA_SECRET), userName);
        TwitterCore.getInstance().sessionManager.setActiveSession(session);
        // This Result carries no data, while in the library Result.data holds the new session;
        // callers here must read the session from the session manager.
        callback.success(new Result<TwitterSession>());
    }
}
