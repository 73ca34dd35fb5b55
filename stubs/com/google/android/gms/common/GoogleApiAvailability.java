// Stand-in for com.google.android.gms.common.GoogleApiAvailability: the Play
// services app is reported available unless a test sets another status; the error dialog's
// button opens the Play services page for a result, as the real one does.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    // what isGooglePlayServicesAvailable reports; only a test sets it
    public static int status = 0;

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    // isGooglePlayServicesAvailable: 0 is SUCCESS
    public int isGooglePlayServicesAvailable(Context context) {
        // Returns the static field without checking the device, where the real method checks the
        // installed Play services app.
        return status;
    }

    // isUserResolvableError: missing, update required, disabled, invalid
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    // static here, as the app calls it
    public static Dialog getErrorDialog(final Activity activity, int errorCode, final int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.google.android.gms")), requestCode);
                    }
                })
                .setOnCancelListener(cancelListener)
                .create();
    }
}
