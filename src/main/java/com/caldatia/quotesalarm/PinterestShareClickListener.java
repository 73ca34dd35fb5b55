/*
 * Tap handler for the Pinterest share. Online, it sets resumedFlag and currentLabel, shows the
 * loader and calls shareHelper with the label, the large image URL and quoteKey. Offline, it only
 * shows the internet error dialog.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Pinterest share. Here the image URL comes before quoteKey, unlike the Twitter and Google+ calls.
 */
final class PinterestShareClickListener implements View.OnClickListener {
    final MaiA activity;

    PinterestShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            // Records the view for later fading. Unlike Twitter, no highlight color is applied.
            activity.currentLabel = activity.pinterestLabel;
            activity.showLoader();
            // Argument order matters: the image URL comes before quoteKey here, the reverse of the
            // Google+ call.
            activity.shareHelper.shareToPinterest(activity.pinterestLabel, activity.imageUrl + activity.largeImageWidth, activity.quoteKey);
        } else
            activity.showErrorDialog(activity.pinterestLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
