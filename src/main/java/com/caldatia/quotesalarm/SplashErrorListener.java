package com.caldatia.quotesalarm;

import android.content.DialogInterface;

final class SplashErrorListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SplashErrorListener(SplashActivity splashActivity){

        activity=splashActivity;
    }

    /**
     * Dismissing the error alert ends the splash; MaiA is not started on this path.
     */
    public final void onClick(DialogInterface dialog, int which) {

        activity.finish();
    }
}
