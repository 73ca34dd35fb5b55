// Stand-in for Facebook's FacebookSdk: initializing reports back on the main thread.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class FacebookSdk {

    /** InitializeCallback: a() is onInitialized. */
    public interface InitializeCallback {
        void onInitialized();
    }

    public static void sdkInitialize(Context context, final InitializeCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }

    private FacebookSdk() {
    }
}
