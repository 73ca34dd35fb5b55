/*
 * Handles a tap on the Buffer share. Online, it sets resumedFlag and currentLabel, shows the
 * loader and asks shareHelper to post with both image sizes and quoteKey. Offline, only the error
 * dialog appears.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Buffer share. It passes both a large and a small image URL, each built by appending a width to
 * imageUrl.
 */
final class BufferShareClickListener implements View.OnClickListener {
    final MaiA activity;

    BufferShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            activity.currentLabel = activity.bufferLabel;
            activity.showLoader();
            activity.shareHelper.shareToBuffer(activity.bufferLabel, activity.imageUrl + activity.largeImageWidth, activity.imageUrl + activity.smallImageWidth, activity.quoteKey);
        } else
            activity.showErrorDialog(activity.bufferLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
