/*
 * Drives the settings screen under Robolectric and checks when the daily quote notification is
 * scheduled. The first test opens the screen from the main screen's settings button, changes the
 * snooze and the notification time through their dialogs, then leaves the screen and expects the
 * quote alarm to move and exactly one Answers event to be logged. The second test calls
 * AlarmScheduler directly and covers the 7:00 default, the roll to tomorrow, and days that already
 * hold alarms. Both tests read the scheduled time through quoteAt and compare it through
 * assertNext. They share state only through the application's default SharedPreferences.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screen, and the time of the daily quote notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** When the daily quote notification (qotdBR) is set to come. */
    private static long quoteAt() {
        // Only the trigger time is used; both tests compare it to an expected moment.
        return AlarmSchedulerTest.scheduled(qotdBR.class, 2).triggerAtTime;
    }

    /** The time is the first hour:minute after now. */
    private static void assertNext(int hour, int minute, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Comparing one string gives a single readable failure for all four fields, and it
        // requires seconds and milliseconds of zero; minutes are not padded, so 7:05 reads
        // "7:5:0.0".
        assertEquals(hour + ":" + minute + ":0.0", c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":"
                + c.get(Calendar.SECOND) + "." + c.get(Calendar.MILLISECOND));
        // Stepping back one day must land at or before now, so the time is the next occurrence and
        // not one a day or more later: at 08:00, 07:00 tomorrow minus a day is 07:00 today, which
        // passes; 07:00 the day after tomorrow would fail.
        c.add(Calendar.DAY_OF_MONTH, -1);
        long now = System.currentTimeMillis();
        assertTrue(time > now && c.getTimeInMillis() <= now);
    }

    @Test
    public void settingsShowThePreferencesAndRescheduleWhenLeft() {
        MaiA main = AppStartTest.start();
        main.findViewById(R.id.btnSettings).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its preferences are in
        // place for findPreference.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, open).setup();
        SettingsActivity settings = screen.get();
        assertTrue(settings.findPreference("notificationTime") instanceof TimePreferenceCW);
        assertTrue(settings.findPreference("snoozeTime") instanceof ListPreferenceMS);
        for (String key : new String[] {"flashScreen", "vibration", "silentMode", "interfaceSounds"}) {
            assertTrue(key, settings.findPreference(key) instanceof CheckBoxPreference);
        }
        // snooze: "10 minutes" (rows: the category, the time, the snooze)
        settings.getListView().performItemClick(null, 2, 0);
        AlertDialog snooze = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item index counts from zero, so this is the third entry of the snooze list.
        shadowOf(snooze).clickOnItem(2);
        // the dismiss that the list click posts to the dialog window does not run here
        snooze.dismiss();
        // Runs what the click and the dismiss posted to the main looper, so the stored value is
        // written before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10", prefs.getString("snoozeTime", null));
        // notification time: two hours on, with the time picker
        Calendar later = Calendar.getInstance();
        // Calendar wraps past midnight, so at 23:30 the picker is set to 1:30.
        later.add(Calendar.HOUR_OF_DAY, 2);
        int hour = later.get(Calendar.HOUR_OF_DAY);
        int minute = later.get(Calendar.MINUTE);
        settings.getListView().performItemClick(null, 1, 0);
        // The picker is read from the preference's field named timePicker, which the row click has
        // filled with the open dialog's picker.
        TimePicker picker = ReflectionHelpers.getField(settings.findPreference("notificationTime"), "timePicker");
        picker.setHour(hour);
        picker.setMinute(minute);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(hour + ":" + minute, prefs.getString("notificationTime", null));

        List<?> logged = Answers.getInstance().events;
        // Events are counted first so only those logged by leaving the screen are checked.
        int before = logged.size();
        // Leaving the screen is what reschedules the quote alarm and logs the change.
        screen.pause().stop();
        assertNext(hour, minute, quoteAt());
        CustomEvent event = (CustomEvent) logged.get(before);
        assertEquals(app.getString(R.string.notificationTime), event.eventName);
        assertEquals(hour + ":" + minute, event.customAttributes.get("Time"));
        // left again with no change: nothing more is logged
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop();
        assertEquals(before + 1, logged.size());

        // a time preference shows the time saved under its key
        Calendar saved = Calendar.getInstance();
        saved.set(Calendar.HOUR_OF_DAY, 6);
        saved.set(Calendar.MINUTE, 45);
        prefs.edit().putLong("savedTime", saved.getTimeInMillis()).commit();
        // The key is set before the preference joins the screen, so the summary is built from the
        // long saved under "savedTime".
        TimePreference time = new TimePreference(settings, null, 0);
        time.setKey("savedTime");
        settings.getPreferenceScreen().addPreference(time);
        // The summary ends with the time in the locale's own format, such as "6:45 AM" or "06:45".
        assertTrue(time.getSummary().toString().endsWith(android.text.format.DateFormat.getTimeFormat(app).format(saved.getTime())));
    }

    @Test
    public void quoteNotificationComesAtTheNextNotificationTime() {
        AlarmScheduler scheduler = new AlarmScheduler(app);
        scheduler.scheduleQuoteNotification();
        // Nothing has been stored under "notificationTime" yet, so the default of 7:00 applies.
        assertNext(7, 0, quoteAt());
        // this minute has passed today: it comes tomorrow; "H:M" as the picker stores it
        Calendar now = Calendar.getInstance();
        prefs.edit().putString("notificationTime", now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE)).commit();
        scheduler.scheduleQuoteNotification();
        // The stored minute has already begun, and its zero seconds lie at or before now, so
        // assertNext accepts only tomorrow.
        assertNext(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), quoteAt());
        // an alarm every week on that day, a one-time alarm on the next: it comes on the day after
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(quoteAt());
        // The last argument is false for the weekly alarm and true for the one-time alarm.
        AlarmSchedulerTest.add("weekly", "", day.getTimeInMillis(), false);
        day.add(Calendar.DAY_OF_MONTH, 1);
        AlarmSchedulerTest.add("once", "", day.getTimeInMillis(), true);
        scheduler.scheduleQuoteNotification();
        // Weekly alarm on day D, one-time alarm on D+1, so the notification must move to D+2.
        day.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day.getTimeInMillis(), quoteAt());
    }
}
