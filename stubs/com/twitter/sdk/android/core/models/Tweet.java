// Stand-in for com.twitter.sdk.android.core.models.Tweet.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public final String text;

    public Tweet(String text) {
        this.text = text;
    }
}
