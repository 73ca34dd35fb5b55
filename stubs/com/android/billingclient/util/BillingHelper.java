// Stand-in for the Play Billing library's log helper, which SignatureUtil logs with.
package com.android.billingclient.util;

import android.util.Log;

public final class BillingHelper {
    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
