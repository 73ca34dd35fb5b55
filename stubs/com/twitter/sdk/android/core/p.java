// Stand-in for com.twitter.sdk.android.core.TwitterApiException (ProGuard name p): an error the API
// answered, with its error code.
package com.twitter.sdk.android.core;

public class p extends u {
    private final int errorCode;

    public p(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    // getErrorCode
    public int a() {
        return errorCode;
    }
}
