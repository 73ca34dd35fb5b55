// Stand-in for com.twitter.sdk.android.core.Result; nothing reads its data.
package com.twitter.sdk.android.core;

public class Result<T> {
}
