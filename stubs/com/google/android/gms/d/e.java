// Stand-in for com.google.android.gms.tasks.Task (ProGuard name e): a task that is already finished,
// successful or failed; completion listeners are called on the main thread.
package com.google.android.gms.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class e<T> {
    private final T result;
    private final Exception exception;

    e(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    // addOnCompleteListener(Activity, OnCompleteListener)
    public e<T> a(Activity activity, a<? super T> listener) {
        return a(listener);
    }

    // addOnCompleteListener(OnCompleteListener)
    public e<T> a(final a<? super T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                ((a<T>) listener).a(e.this);
            }
        });
        return this;
    }

    // isSuccessful
    public boolean b() {
        return exception == null;
    }

    // getException
    public Exception d() {
        return exception;
    }
}
