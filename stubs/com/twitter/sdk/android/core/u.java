// Stand-in for com.twitter.sdk.android.core.TwitterException (ProGuard name u).
package com.twitter.sdk.android.core;

public class u extends RuntimeException {
    public u(String message) {
        super(message);
    }
}
