// Stand-in for com.twitter.sdk.android.core.Callback (ProGuard name e).
package com.twitter.sdk.android.core;

public abstract class e<T> {
    // success
    public abstract void a(l<T> result);

    // failure
    public abstract void a(u exception);
}
