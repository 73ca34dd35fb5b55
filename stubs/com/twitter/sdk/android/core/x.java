// Stand-in for com.twitter.sdk.android.core.TwitterSession (ProGuard name x).
package com.twitter.sdk.android.core;

public class x extends m {
    public final String userName;

    public x(long id, String token, String secret, String userName) {
        super(id, token, secret);
        this.userName = userName;
    }
}
