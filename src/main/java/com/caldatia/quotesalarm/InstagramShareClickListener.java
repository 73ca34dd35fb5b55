/*
 * Tap handler for the Instagram share. Online, it sets resumedFlag and currentLabel, shows the
 * loader and gives shareHelper the current qotdImage, cacheDirPath and quoteKey. Offline, only the
 * internet error dialog appears.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Instagram share. It passes the loaded qotdImage and cacheDirPath instead of an image URL.
 */
final class InstagramShareClickListener implements View.OnClickListener {
    final MaiA activity;

    InstagramShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            activity.currentLabel = activity.instagramLabel;
            activity.showLoader();
            activity.shareHelper.shareToInstagram(activity.instagramLabel, activity.qotdImage, activity.cacheDirPath, activity.quoteKey);
        } else
            activity.showErrorDialog(activity.instagramLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
