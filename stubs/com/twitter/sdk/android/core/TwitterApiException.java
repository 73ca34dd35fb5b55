// Stand-in for com.twitter.sdk.android.core.TwitterApiException: an error the API answered, with
// its error code.
package com.twitter.sdk.android.core;

public class TwitterApiException extends TwitterException {
    private final int errorCode;

    /**
     * The real exception is built from an HTTP response.
     */
    public TwitterApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
