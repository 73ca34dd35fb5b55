// Stand-in for the Play Billing library's log helper (ProGuard name a.a), which SignatureUtil logs with.
package com.android.billingclient.a;

import android.util.Log;

public final class a {
    // logWarn
    public static void a(String tag, String msg) {
        Log.w(tag, msg);
    }
}
