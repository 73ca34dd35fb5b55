// Stand-in for com.twitter.sdk.android.core.TwitterSession; the secret and user name are not read
// here.
package com.twitter.sdk.android.core;

public class TwitterSession extends Session {
    /**
     * The library's constructor takes a TwitterAuthToken, user id and user name.
     */
    public TwitterSession(long id, String token, String secret, String userName) {
        super(id, token);
    }
}
