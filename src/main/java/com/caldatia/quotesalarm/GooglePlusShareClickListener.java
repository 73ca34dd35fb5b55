/*
 * Tap handler for the Google+ share. Online, it sets resumedFlag and currentLabel, shows the
 * loader and calls shareHelper with the label, quoteKey and the large image URL. Offline, it only
 * shows the internet error dialog.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Google+ share, with quoteKey before the image URL (imageUrl plus largeImageWidth).
 */
final class GooglePlusShareClickListener implements View.OnClickListener {
    final MaiA activity;

    GooglePlusShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            // Records the view for later fading. Unlike Twitter, no highlight color is applied.
            activity.currentLabel = activity.googlePlusLabel;
            activity.showLoader();
            // Argument order matters: quoteKey is second here, while the Pinterest call takes it
            // last.
            activity.shareHelper.shareToGooglePlus(activity.googlePlusLabel, activity.quoteKey, activity.imageUrl + activity.largeImageWidth);
        } else
            activity.showErrorDialog(activity.googlePlusLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
