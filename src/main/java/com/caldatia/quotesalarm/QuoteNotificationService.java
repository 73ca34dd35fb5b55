/*
 * Posts one notification for the quote of the day from background work queued through
 * JobIntentService, then runs the alarm scheduler again. enqueueNotification queues an intent, and
 * the framework later calls onHandleWork. onHandleWork builds the notification on the channel
 * named by the qotdid string and adds a tap action that opens MaiA with a fromQuoteNotification
 * flag. It posts the notification under id 1414 and then calls the scheduler. The contents of the
 * incoming intent are never read.
 */
package com.caldatia.quotesalarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.JobIntentService;

public class QuoteNotificationService extends JobIntentService
{

    /**
     * Built at construction with the service as its context; onHandleWork uses it only after the
     * notification is posted.
     */
    AlarmScheduler alarmScheduler = new AlarmScheduler(this);

    /**
     * The job id is always 13373, so every enqueue for this service goes
     * through one id.
     */
    static void enqueueNotification (Context context, Intent intent){

        ComponentName cn = new ComponentName(context, QuoteNotificationService.class);
        enqueueWork(context, cn, 13373, intent);
    }

    @Override
    protected final void onHandleWork(Intent intent){

        final String CHANNEL_ID = getString(R.string.qotdid);

        final NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);

        // Both branches set the same text, defaults, lights and icons; only the
        // JELLY_BEAN-and-later branch also raises the priority to PRIORITY_MAX.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // The light blinks magenta, on for 500 ms and off for 1500 ms; the large icon is
            // decoded from its drawable resource every time work runs.
            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.qotdIsReady))
                    .setTicker(getString(R.string.qotdTicker))
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setLights(Color.MAGENTA, 500, 1500)
                    .setSmallIcon(R.drawable.notification_small_icon)

                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon));

                    mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                    // Auto-cancel removes the notification once the user taps it.
                    mBuilder.setAutoCancel(true);

        }

        else {

            mBuilder.setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.qotdIsReady))
                    .setTicker(getString(R.string.qotdTicker))
                    .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                    .setLights(Color.MAGENTA, 500, 1500)
                    .setSmallIcon(R.drawable.notification_small_icon)

                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon));

                    mBuilder.setAutoCancel(true);
        }

        Intent mainIntent = new Intent(this, MaiA.class);

                // CLEAR_TOP clears any activities above an existing MaiA in the task; the boolean
                // extra marks the launch as coming from this notification.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("fromQuoteNotification", true);

        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 18 and makes a
        // new one, so a tap carries this intent's extras.
        mBuilder.setContentIntent(PendingIntent.getActivity(this, 18, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT));

        // With the fixed id 1414, each new notification replaces the previous one instead of
        // stacking beside it.
        notificationManager.notify(1414, mBuilder.build());

        // cancelAll runs before the two schedule calls, in the same order SettingsActivity.onStop
        // uses.
        alarmScheduler.cancelAll();

        alarmScheduler.scheduleAlarm();

        alarmScheduler.scheduleQuoteNotification();

    }

    @Override
    public void onDestroy(){
    }
}
