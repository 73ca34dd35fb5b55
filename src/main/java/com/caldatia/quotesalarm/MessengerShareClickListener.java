/*
 * Tap handler for the Messenger share; it sets no currentLabel, and the share goes through
 * fetchQuoteText with quoteTextPath and shareMessengerAction.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Shares the current quote with shareMessengerAction when online. Otherwise it shows the internet
 * error dialog on messengerLabel.
 */
final class MessengerShareClickListener implements View.OnClickListener {
    final MaiA activity;

    MessengerShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The network check comes first, so an offline tap leaves resumedFlag and the loader
        // untouched.
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            activity.showLoader();
            activity.fetchQuoteText(activity.quoteTextPath, activity.shareMessengerAction);
        } else
            activity.showErrorDialog(activity.messengerLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
