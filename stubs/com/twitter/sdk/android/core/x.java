// Stand-in for com.twitter.sdk.android.core.TwitterSession (ProGuard name x); the secret and user
// name are not read here.
package com.twitter.sdk.android.core;

public class x extends m {
    public x(long id, String token, String secret, String userName) {
        super(id, token);
    }
}
