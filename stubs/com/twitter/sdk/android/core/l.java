// Stand-in for com.twitter.sdk.android.core.Result (ProGuard name l); nothing reads its data.
package com.twitter.sdk.android.core;

public class l<T> {
}
