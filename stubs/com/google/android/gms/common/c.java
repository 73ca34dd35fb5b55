// Stand-in for com.google.android.gms.common.GoogleApiAvailability (ProGuard name c): the Play
// services app is reported available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
    private static final c INSTANCE = new c();

    c() {
    }

    // getInstance
    public static c a() {
        return INSTANCE;
    }

    // isGooglePlayServicesAvailable: 0 is SUCCESS
    public int a(Context context) {
        return 0;
    }

    // isUserResolvableError: missing, update required, disabled, invalid
    public boolean a(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    // getErrorDialog (ProGuard made it static)
    public static Dialog a(Activity activity, int errorCode, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .setOnCancelListener(cancelListener)
                .create();
    }
}
