// Stand-in for com.twitter.sdk.android.Twitter (ProGuard name a), the kit handed to Fabric.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.t;
import com.twitter.sdk.android.core.x;

public class a {
    public a(TwitterAuthConfig authConfig) {
    }

    // getSessionManager
    public static SessionManager<x> g() {
        return t.c().a;
    }

    // the rest of logOut: drops the guest session too
    public static void f() {
        t.c().b_3.a();
    }
}
