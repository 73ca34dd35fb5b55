// Stand-in for com.google.android.gms.tasks.Tasks (ProGuard name h): makes finished tasks.
package com.google.android.gms.d;

public final class h {
    private h() {
    }

    // forException
    public static <T> e<T> a(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("exception");
        }
        return new e<T>(null, exception);
    }

    public static <T> e<T> forResult(T result) {
        return new e<T>(result, null);
    }
}
