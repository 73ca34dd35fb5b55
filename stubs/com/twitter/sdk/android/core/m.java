// Stand-in for com.twitter.sdk.android.core.Session (ProGuard name m): a user id with its token.
package com.twitter.sdk.android.core;

public class m {
    public final long id;
    public final String token;

    public m(long id, String token) {
        this.id = id;
        this.token = token;
    }
}
