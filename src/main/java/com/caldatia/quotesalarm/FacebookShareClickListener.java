/*
 * Tap handler for the Facebook share; unlike the shareHelper listeners it sets no currentLabel,
 * and the share goes through fetchQuoteText with quoteTextPath and shareFacebookAction.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Shares the current quote with shareFacebookAction when online. Otherwise it shows the internet
 * error dialog on facebookLabel.
 */
final class FacebookShareClickListener implements View.OnClickListener {
    final MaiA activity;

    FacebookShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The network check comes first, so an offline tap leaves resumedFlag and the loader
        // untouched.
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            activity.showLoader();
            activity.fetchQuoteText(activity.quoteTextPath, activity.shareFacebookAction);
        } else
            activity.showErrorDialog(activity.facebookLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
