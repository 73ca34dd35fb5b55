// Stand-in for Facebook's FacebookSdk: initializing reports back on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class o {

    /** InitializeCallback: a() is onInitialized. */
    public interface a {
        void a();
    }

    /** sdkInitialize(context, callback) */
    public static void a(Context context, final a callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a();
                }
            });
        }
    }

    private o() {
    }
}
