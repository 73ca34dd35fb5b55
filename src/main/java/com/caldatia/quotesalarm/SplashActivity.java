/*
 * Checks for Google Play services before the app launches. When the services are available,
 * onCreate opens MaiA if this activity is the task root, and finishes in either case. When they
 * are not, it shows either the Play services resolution dialog or a plain error alert. Cancelling
 * the dialog or pressing OK on the alert ends the splash, and returning from resolution recreates
 * the activity so the check runs again.
 */
package com.caldatia.quotesalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays false on both error paths, so nothing is launched while a dialog is showing.
        boolean isPlayServicesAvailable = false;

        com.google.android.gms.common.GoogleApiAvailability gApi = com.google.android.gms.common.GoogleApiAvailability.getInstance();

        int resultCode = gApi.isGooglePlayServicesAvailable(this);

        // 0 means Play services are available
        if (resultCode != 0) {

            // Recoverable errors get the Play services dialog with request code 2404, which
            // onActivityResult answers and whose cancel ends the splash; anything else gets a
            // plain alert.
            if(gApi.isUserResolvableError(resultCode)) {

                gApi.getErrorDialog(this, resultCode, 2404, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();

            } else {
                // From Lollipop on, the alert uses the platform Material alert theme; earlier
                // versions use the builder's default theme.
                android.support.v7.app.AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                        : new android.support.v7.app.AlertDialog.Builder(this);

                builder.setTitle(getString(R.string.errorTitle))
                        .setMessage(getString(R.string.playServicesError));

                ErrorAlertListener okListener = new ErrorAlertListener(this);
                builder.setPositiveButton(android.R.string.ok, okListener);

                builder.setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

            }

        } else {
            isPlayServicesAvailable = true;
        }

        if (isPlayServicesAvailable) {

            // When this is not the task root, it finishes without starting MaiA and leaves the
            // existing task as it was.
            if (isTaskRoot()) {

                Intent launchIntent = new Intent(this, MaiA.class);

                startActivity(launchIntent);
                // Calling finish after startActivity removes the splash from the back stack.
                finish();

            } else {

                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from resolving Play services: the check runs again.
        if (requestCode == 2404) {
            recreate();
        }
    }

    /**
     * OK handler for the plain error alert; it closes the splash.
     */
    static final class ErrorAlertListener implements DialogInterface.OnClickListener {

        final SplashActivity activity;

        ErrorAlertListener(SplashActivity splashActivity){

            activity=splashActivity;
        }

        public final void onClick(DialogInterface dialog, int which) {

            activity.finish();
        }
    }
}
