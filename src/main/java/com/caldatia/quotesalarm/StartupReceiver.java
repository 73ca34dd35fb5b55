/*
 * Handles broadcasts: an intent without an action starts LaunchWakeUpActivityService as wakeful
 * work, and an intent with any action schedules the alarm and the quote notification again.
 */
package com.caldatia.quotesalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver 
{
    @Override
    public void onReceive (Context ctx, Intent intent)
    {
        if (intent.getAction() == null) 
        {
            com.commonsware.cwac.wakeful.WakefulIntentService.sendWakefulWork(ctx, LaunchWakeUpActivityService.class);
        }
        else 
        {
            AlarmScheduler scheduler = new AlarmScheduler(ctx);
            scheduler.scheduleAlarm();
            scheduler.scheduleQuoteNotification();
        }
    }
}
