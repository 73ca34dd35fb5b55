// Stand-in for com.twitter.sdk.android.core.Session: a user id with its token.
package com.twitter.sdk.android.core;

/**
 * Public fields here, where the real Session offers getId and getAuthToken.
 */
public class Session {
    public final long id;
    public final String token;

    public Session(long id, String token) {
        this.id = id;
        this.token = token;
    }
}
