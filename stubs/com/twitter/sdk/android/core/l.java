// Stand-in for com.twitter.sdk.android.core.Result (ProGuard name l).
package com.twitter.sdk.android.core;

public class l<T> {
    public final T data;

    public l(T data) {
        this.data = data;
    }
}
