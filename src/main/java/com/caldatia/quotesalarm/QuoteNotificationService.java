package com.caldatia.quotesalarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.a.ab;
import android.support.v4.a.v;

/**
 * Posts the quote-of-the-day notification, then reschedules the alarm and the next notification so
 * the cycle continues after each run.
 */
public class QuoteNotificationService extends v
{

    AlarmScheduler quoteHelper = new AlarmScheduler(this);

    /**
     * The same value 13373 is used in both calls below, so every enqueue for this service goes
     * through one id.
     */
    static void enqueueNotification (Context context, Intent intent){

        ComponentName cn = new ComponentName(context, QuoteNotificationService.class);
        synchronized (h) {
            h work = v.a(context, cn, true, 13373);
            work.a(13373);
            work.a(intent);
        }
    }

    @Override
    protected final void a(){

        final String CHANNEL_ID = getString(R.string.qotdid);

        final NotificationManager mngr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        final ab.d mBuilder = new ab.d(this, CHANNEL_ID);

        if (Build.VERSION.SDK_INT >= 16) {

            mBuilder.a(getString(R.string.app_name))
                    .b(getString(R.string.qotdIsReady))
                    .c(getString(R.string.qotdTicker))
                    .b(3)
                    .a(0xffff00ff, 500, 1500)
                    .a(R.drawable.notification_small_icon)

                    .g = BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon);

                    // Set only from API 16 up; otherwise both branches build the same
                    // notification.
                    mBuilder.j = 2;
                    mBuilder.b(true);

        }

        else {

            mBuilder.a(getString(R.string.app_name))
                    .b(getString(R.string.qotdIsReady))
                    .c(getString(R.string.qotdTicker))
                    .b(3)
                    .a(0xffff00ff, 500, 1500)
                    .a(R.drawable.notification_small_icon)

                    .g = BitmapFactory.decodeResource(this.getResources(), R.drawable.notification_icon);

                    mBuilder.b(true);
        }

        Intent mainIntent = new Intent(this, MaiA.class);

                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("fromQuoteNotification", true);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 18, so the
        // fromQuoteNotification extra is always the current one.
        mBuilder.d = PendingIntent.getActivity(this, 18, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Fixed id 1414 means a new quote replaces the previous notification instead of stacking.
        mngr.notify(1414, mBuilder.a());

        // Cancel first, then schedule both again, in the same order SettingsActivity.onStop uses.
        quoteHelper.cancelAll();

        quoteHelper.scheduleAlarm();

        quoteHelper.scheduleQuoteNotification();

    }

    @Override
    public void onDestroy(){
    }
}
