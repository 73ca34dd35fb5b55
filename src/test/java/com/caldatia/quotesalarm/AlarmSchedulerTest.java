/*
 * Tests AlarmScheduler's choice of the next alarm: rows are written straight to ALARMITEMS, ALARMS
 * and ALARMONCE with add(), scheduleAlarm is run, and the broadcast set for StartupReceiver is
 * read back from the shadow AlarmManager. The static helpers add, scheduled and next are shared
 * with the other test classes, which seed and check alarms the same way. Times are rounded to
 * whole minutes wherever they are stored as HH:mm.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** AlarmScheduler's choice of the next alarm from the tables the editor writes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    /**
     * Milliseconds.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmScheduler scheduler = new AlarmScheduler(context);

    /** Each weekday row rings at its next weekday and time: across the week's end, a week on once today's time passed. */
    @Test
    public void nextWeeklyAlarm() {
        long now = System.currentTimeMillis();
        // From the latest to the earliest, so each new row is the next alarm.
        for (int k = 7; k >= 1; k--) {
            // k = 7 gives today's weekday at an hour before now, already past, so it rings a week
            // on; every other k rings k days ahead plus an hour. Rounding to the minute matches
            // the HH:mm stored.
            long at = minute(now + k * DAY + (k == 7 ? -HOUR : HOUR));
            add("w" + k, "", at, false);
            // k falls, so each new row is earlier than all the rows before it and must become the
            // alarm set.
            scheduler.scheduleAlarm();
            assertEquals("in " + k + " days", at, next());
        }
        // The snooze has its own request code: cancelling it leaves the alarm.
        scheduler.cancelSnoozeAlarm();
        // The k = 1 alarm, a day and an hour ahead, is still set.
        assertEquals(minute(now + DAY + HOUR), next());
    }

    /** One-time alarms ring at their REFTIME, not on their weekday row; a passed one no more; none sets nothing. */
    @Test
    public void oneTimeAlarms() {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        scheduler.scheduleAlarm();
        // With empty tables nothing is set.
        assertEquals(-1, next());
        // Rang yesterday: its weekday row would ring in six days.
        add("passed", "", minute(now - DAY + 2 * HOUR), true);
        scheduler.scheduleAlarm();
        assertEquals(-1, next());

        long weekly = minute(now + DAY + HOUR);
        add("weekly", "", weekly, false);
        scheduler.scheduleAlarm();
        assertEquals(weekly, next());
        // The chosen alarm's tone is stored for ApS.
        assertEquals("weekly", prefs.getString("Tone", ""));

        // Not rounded: a one-time alarm triggers at its exact REFTIME.
        long once = now + 2 * HOUR;
        add("once", "content://once", once, true);
        scheduler.scheduleAlarm();
        assertEquals(once, next());
        assertEquals("once", prefs.getString("Tone", ""));
        assertEquals("content://once", prefs.getString("Song", ""));
    }

    /** An alarm as ConfigureAlarmActivity saves it: item, weekday row and, for a one-time alarm, its time. */
    static void add(String tone, String song, long at, boolean once) {
        // Local time as HH:mm; the UUID joins tone and time, so rows from different calls do not
        // share one.
        String time = new SimpleDateFormat("HH:mm").format(at);
        String uuid = tone + at;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(at);
        SQLiteDatabase db = new AlarmDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues item = new ContentValues();
        item.put("TIME", time);
        item.put("UUID", uuid);
        item.put("TONE", tone);
        item.put("SONG", song);
        item.put("DAYSKEY", "0000000");
        item.put("STATUS", 1);
        db.insert("ALARMITEMS", null, item);
        db.execSQL("INSERT INTO ALARMS (UUID, WEEKDAY, TIME) VALUES (?, ?, ?)",
                new Object[] {uuid, day.get(Calendar.DAY_OF_WEEK), time});
        if (once) {
            db.execSQL("INSERT INTO ALARMONCE (UUID, REFTIME) VALUES (?, ?)", new Object[] {uuid, at});
        }
        db.close();
    }

    private static long minute(long millis) {
        // Truncates to the whole minute, e.g. 125999 becomes 120000.
        return millis - millis % 60000;
    }

    /** The broadcast set for the receiver under the request code (StartupReceiver: 1 the alarm, 0 the snooze; qotdBR: 2), or null. */
    static ScheduledAlarm scheduled(Class<?> receiver, int requestCode) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // Matches both the receiver class and the request code, so the alarm, the snooze and
            // the quote alarm are told apart.
            if (receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())
                    && shadowOf(a.operation).getRequestCode() == requestCode) {
                return a;
            }
        }
        return null;
    }

    /** The trigger time of the alarm set for StartupReceiver, or -1. */
    static long next() {
        ScheduledAlarm a = scheduled(StartupReceiver.class, 1);
        return a == null ? -1 : a.triggerAtTime;
    }
}
