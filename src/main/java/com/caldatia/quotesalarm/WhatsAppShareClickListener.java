/*
 * Tap handler for the WhatsApp share; it sets no currentLabel, and the share goes through
 * fetchQuoteText with quoteTextPath and shareWhatsAppAction.
 */
package com.caldatia.quotesalarm;

import android.view.View;

/**
 * Shares the current quote with shareWhatsAppAction when online. Otherwise it shows the internet
 * error dialog on whatsAppLabel.
 */
final class WhatsAppShareClickListener implements View.OnClickListener {
    final MaiA activity;

    WhatsAppShareClickListener(MaiA activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The network check comes first, so an offline tap leaves resumedFlag and the loader
        // untouched.
        if (activity.isNetworkAvailable()) {
            activity.resumedFlag = true;
            activity.showLoader();
            activity.fetchQuoteText(activity.quoteTextPath, activity.shareWhatsAppAction);
        } else
            activity.showErrorDialog(activity.whatsAppLabel, activity.getString(R.string.oops), activity.getString(R.string.internetError));
    }
}
