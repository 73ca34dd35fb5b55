/*
 * Wakeful background work that opens WuA in a new, cleared task and waits for the
 * isAlarmServiceActive preference. It then shows an ongoing alarm notification and promotes the
 * service to foreground with it. The wait polls every 100 ms and ends only once the flag reads
 * true, which this class never sets itself.
 */
package com.caldatia.quotesalarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class LaunchWakeUpActivityService extends com.commonsware.cwac.wakeful.WakefulIntentService {

    public LaunchWakeUpActivityService() {
        super("LaunchWakeUpActivityService");
    }

    @Override
    protected final void doWakefulWork() {
        Intent wakeUpIntent = new Intent(this, WuA.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TASK removes
        // existing activities from that task so WuA opens fresh.
        wakeUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(wakeUpIntent);
        // wait until the alarm service reports that it is running
        boolean alarmServiceActive;
        // The do-while reads the flag before the first sleep, so a flag that is already set still
        // costs one 100 ms sleep.
        do {
            alarmServiceActive = PreferenceManager.getDefaultSharedPreferences(LaunchWakeUpActivityService.this).getBoolean("isAlarmServiceActive", false);
            SystemClock.sleep(100);
        } while (!alarmServiceActive);
        String channelId = getString(R.string.alarms);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // Tapping the notification opens WuA through this pending intent.
        PendingIntent notificationIntent = PendingIntent.getActivity(this, 0, new Intent(this, WuA.class), 0);
        // Both branches build the same notification except that only the JELLY_BEAN-and-later
        // branch sets maximum priority. In each, the second setTicker call replaces the
        // alarmTicker text with the app name.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            notificationBuilder.setAutoCancel(false).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE).setLights(Color.MAGENTA, 500, 1500).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.qotdIsReady)).setTicker(getString(R.string.alarmTicker));
            notificationBuilder.setContentIntent(notificationIntent);
            notificationBuilder.setSmallIcon(R.drawable.notification_small_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon));
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setTicker(getString(R.string.app_name));
        }else{
            notificationBuilder.setAutoCancel(false).setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE).setLights(Color.MAGENTA, 500, 1500).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.qotdIsReady)).setTicker(getString(R.string.alarmTicker));
            notificationBuilder.setContentIntent(notificationIntent);
            notificationBuilder.setSmallIcon(R.drawable.notification_small_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon));
            notificationBuilder.setOngoing(true);
            notificationBuilder.setTicker(getString(R.string.app_name));
        }
        // On M and later the same builder is also posted through NotificationManager under id
        // 1336, in addition to the foreground notification under id 1337.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.notify(1336, notificationBuilder.build());
        }
        startForeground(1337, notificationBuilder.build());
    }

}
