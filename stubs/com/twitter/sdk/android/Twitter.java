// Stand-in for com.twitter.sdk.android.Twitter, the kit handed to Fabric.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class Twitter {
    /**
     * The auth config is ignored.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }

    public static SessionManager<TwitterSession> getSessionManager() {
        return TwitterCore.getInstance().sessionManager;
    }

    // the rest of logOut: drops the guest session too
    public static void logOut() {
        TwitterCore.getInstance().guestSessionManager.clearActiveSession();
    }
}
