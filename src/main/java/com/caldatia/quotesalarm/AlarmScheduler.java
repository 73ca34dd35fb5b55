/*
 * Works out when the next thing should fire and hands that time to AlarmManager. scheduleAlarm
 * reads the one-time and weekly alarm tables, picks the earliest future time and sets a wake-up
 * broadcast to StartupReceiver. scheduleQuoteNotification picks the first day with no alarm for
 * the qotdBR broadcast. Each call opens its own readable database and closes it in a finally
 * block. Every PendingIntent is rebuilt from the same component and request code, which lets a
 * later set replace the earlier one and a cancel remove it.
 */
package com.caldatia.quotesalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sets the next alarm from the ALARMS and ALARMONCE tables, and the quote notification,
 * with AlarmManager. Built in field initialisers, so it only keeps the Context and looks up the
 * rest when called.
 */
public class AlarmScheduler {

    // Request codes of the broadcasts; WuA's snooze uses 0.
    private static final int SNOOZE_REQUEST = 0;
    private static final int ALARM_REQUEST = 1;
    private static final int QUOTE_REQUEST = 2;

    /**
     * Used for the database helper, the preferences, the alarm service and every PendingIntent;
     * nothing else is kept between calls.
     */
    Context context;

    public AlarmScheduler(Context context) {
        this.context = context;
    }

    /**
     * Sets the first alarm after now and stores its TONE and SONG as "Tone" and "Song" for ApS.
     * Does nothing when no alarm is pending.
     */
    public void scheduleAlarm() {
        // now is read once so every candidate is compared against the same instant; next starts at
        // Long.MAX_VALUE so the first pending time always wins, and nextUuid stays null when
        // nothing is pending.
        long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;
        String nextUuid = null;
        SQLiteDatabase db = new AlarmDbHelper(context).getReadableDatabase();
        try {
            // A UUID in ALARMONCE is a one-time alarm: its REFTIME decides, not its weekday row,
            // and once that time has passed it is no longer pending.
            Map<String, Long> once = new HashMap<String, Long>();
            Cursor cursor = db.query("ALARMONCE", new String[] {"UUID", "REFTIME"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                once.put(cursor.getString(0), cursor.getLong(1));
                // Only strictly future times count, and the strict < keeps the row read first when
                // two alarms share a time.
                if (cursor.getLong(1) > now && cursor.getLong(1) < next) {
                    next = cursor.getLong(1);
                    nextUuid = cursor.getString(0);
                }
            }
            cursor.close();
            cursor = db.query("ALARMS", new String[] {"UUID", "WEEKDAY", "TIME"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // One-time UUIDs are skipped here even after their REFTIME has passed, so a spent
                // one-time alarm never comes back as a weekly one.
                if (once.containsKey(cursor.getString(0))) continue;
                // A weekly row always yields a future time, so any weekly row makes nextUuid
                // non-null.
                long time = nextWeekly(now, cursor.getInt(1), cursor.getString(2));
                if (time < next) {
                    next = time;
                    nextUuid = cursor.getString(0);
                }
            }
            cursor.close();
            // Returning here skips setAlarm, so an alarm set earlier stays in place; the finally
            // block still closes the database.
            if (nextUuid == null) return;
            cursor = db.query("ALARMITEMS", new String[] {"TONE", "SONG"}, "UUID = ?", new String[] {nextUuid}, null, null, null);
            // Only the first ALARMITEMS row for the UUID is used; with no row, the Tone and Song
            // stored earlier stay as they were.
            if (cursor.moveToFirst()) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("Tone", cursor.getString(0)).putString("Song", cursor.getString(1)).apply();
            }
            cursor.close();
        } finally {
            db.close();
        }
        // Outside the try, so it runs only after the database is closed and only when a pending
        // alarm was found; setting the same PendingIntent again replaces the earlier alarm.
        setAlarm(next, broadcast(ALARM_REQUEST));
    }

    public void cancelAlarm() {
        // Matches the PendingIntent that scheduleAlarm sets by its request code and its
        // StartupReceiver intent.
        alarmManager().cancel(broadcast(ALARM_REQUEST));
    }

    public void cancelSnoozeAlarm() {
        // Cancels only a PendingIntent built with request code 0 and an equal StartupReceiver
        // intent.
        alarmManager().cancel(broadcast(SNOOZE_REQUEST));
    }

    /**
     * Sets the quote notification (qotdBR) at the "notificationTime" preference ("H:M") on the first
     * day from now with no alarm: no weekday row of a repeating alarm and no one-time alarm on that
     * date. QuoteNotificationService sets the next one after it posts; with an alarm every day there
     * is none.
     */
    public void scheduleQuoteNotification() {
        // A value without ':' or with non-numeric parts throws in split indexing or parseInt,
        // before anything is scheduled; the default "07:00" gives hour 7, minute 0.
        String[] time = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("notificationTime", "07:00").split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow, e.g. at 08:15 with 07:00 set the search
        // starts at tomorrow 07:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Dates are compared as yyyy-MM-dd strings in the default time zone, so a one-time alarm
        // blocks its whole calendar day whatever its hour.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        Set<String> onceDates = new HashSet<String>();
        Set<Integer> weekdays = new HashSet<Integer>();
        SQLiteDatabase db = new AlarmDbHelper(context).getReadableDatabase();
        try {
            Set<String> once = new HashSet<String>();
            Cursor cursor = db.query("ALARMONCE", new String[] {"UUID", "REFTIME"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                once.add(cursor.getString(0));
                // Every one-time alarm's date is collected, whether its time has passed or not.
                onceDates.add(date.format(cursor.getLong(1)));
            }
            cursor.close();
            cursor = db.query("ALARMS", new String[] {"UUID", "WEEKDAY"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Weekdays come only from UUIDs that are not in ALARMONCE, the same skip
                // scheduleAlarm makes.
                if (!once.contains(cursor.getString(0))) weekdays.add(cursor.getInt(1));
            }
            cursor.close();
        } finally {
            db.close();
        }
        // Seven distinct weekdays leave no free day, so any pending notification is cancelled.
        // With fewer, the loop below ends, because a free weekday recurs and the stored dates are
        // finite.
        if (weekdays.size() == 7) {
            alarmManager().cancel(quoteBroadcast());
            return;
        }
        // Example: on Monday at 06:00, with 07:00 set and weekly alarms on Monday and Tuesday, the
        // search starts at Monday 07:00, steps past Tuesday and lands on Wednesday 07:00.
        while (weekdays.contains(calendar.get(Calendar.DAY_OF_WEEK))
                || onceDates.contains(date.format(calendar.getTime()))) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Plain set with RTC_WAKEUP; from KitKat on the system may deliver it later than this
        // time, unlike the alarm path in setAlarm.
        alarmManager().set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), quoteBroadcast());
    }

    /**
     * Cancels the alarm and the quote notification; a pending snooze stays.
     */
    public void cancelAll() {
        cancelAlarm();
        alarmManager().cancel(quoteBroadcast());
    }

    /**
     * The next time after now of a weekly alarm (weekday 1 = Sunday to 7 = Saturday, time "HH:mm").
     */
    private static long nextWeekly(long now, int weekday, String time) {
        // time must contain ':' with numeric parts, else this throws.
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The offset is how many days ahead the wanted weekday lies, 0 to 6: at Wednesday (4)
        // 10:00, weekday 2 gives (2 - 4 + 7) % 7 = 5, next Monday.
        calendar.add(Calendar.DAY_OF_MONTH, (weekday - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        // Offset 0 with a time already passed, e.g. Wednesday 09:00 seen at Wednesday 10:00, moves
        // a full week on; a time equal to now also counts as passed.
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Sets the broadcast the way WuA sets a snooze.
     */
    private void setAlarm(long triggerAtMillis, PendingIntent broadcast) {
        AlarmManager alarmManager = alarmManager();
        // Before KitKat, set is already exact; on KitKat, setExact is needed because set became
        // inexact there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
        } else {
            // From Lollipop on, setAlarmClock also gives the system a screen to open for the
            // upcoming alarm: MaiA with fromAlarmInfoIntent.
            Intent infoIntent = new Intent(context, MaiA.class);
            infoIntent.putExtra("fromAlarmInfoIntent", true);
            // Request code 17 with FLAG_UPDATE_CURRENT keeps one activity PendingIntent and
            // refreshes its extras on each call.
            PendingIntent showIntent = PendingIntent.getActivity(context, 17, infoIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent), broadcast);
        }
    }

    /**
     * A broadcast to StartupReceiver with no action, which starts the wake-up screen.
     */
    private PendingIntent broadcast(int requestCode) {
        // With flags 0, a matching request code and intent return the existing PendingIntent,
        // which is how cancel and reschedule find the earlier one.
        return PendingIntent.getBroadcast(context, requestCode, new Intent(context, StartupReceiver.class), 0);
    }

    private PendingIntent quoteBroadcast() {
        return PendingIntent.getBroadcast(context, QUOTE_REQUEST, new Intent(context, qotdBR.class), 0);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
