// Stand-in for com.twitter.sdk.android.core.models.Tweet (ProGuard name core.a.m).
package com.twitter.sdk.android.core.a;

public class m {
    public final String text;

    public m(String text) {
        this.text = text;
    }
}
