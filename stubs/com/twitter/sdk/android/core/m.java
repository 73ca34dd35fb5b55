// Stand-in for com.twitter.sdk.android.core.Session (ProGuard name m): a user id with its token.
package com.twitter.sdk.android.core;

public class m {
    public final long id;
    public final String token;
    public final String secret;

    public m(long id, String token, String secret) {
        this.id = id;
        this.token = token;
        this.secret = secret;
    }
}
