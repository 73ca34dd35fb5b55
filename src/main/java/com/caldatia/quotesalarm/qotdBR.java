/*
 * On any broadcast, passes a fresh intent for QuoteNotificationService to its enqueueNotification,
 * ignoring the received intent's action and extras.
 */
package com.caldatia.quotesalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class qotdBR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent serviceIntent=new Intent(context,QuoteNotificationService.class);
        QuoteNotificationService.enqueueNotification(context,serviceIntent);
    }
}
