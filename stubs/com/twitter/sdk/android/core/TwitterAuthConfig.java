// Stand-in for com.twitter.sdk.android.core.TwitterAuthConfig: the consumer key and secret, which
// nothing here reads.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
