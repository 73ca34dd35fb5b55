/*
 * Drives the alarm drawer on the main screen, ConfigureAlarmActivity and the sound picker by
 * clicks, then checks the ALARMITEMS, ALARMS and ALARMONCE tables and the broadcast set in
 * AlarmManager. Robolectric starts no activity from an intent, so each test takes the captured
 * intent and builds the next screen itself, and passes results back with receiveResult. seed
 * writes rows straight through AlarmDbHelper, row and count read them back as one string, and
 * AlarmSchedulerTest.next gives the pending trigger time. After each click idle() drains the main
 * looper, so saving and rescheduling have finished before the assertions read the tables.
 */
package com.caldatia.quotesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The alarm list, the alarm editor and the sound picker, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditTest {

    /**
     * The Robolectric application, shared by the database helpers and the intents built in the
     * tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test; the assertions read the tables right after idle(), so the AsyncTask
     * work must already have run by then.
     */
    @Before
    public void setUp() {
        // The editor reschedules in an AsyncTask: run it at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The drawer lists the alarms; ON/OFF takes an alarm out of AlarmManager and puts it back. */
    @Test
    public void drawerListsAlarmsAndSwitchesThem() {
        // Day strings are indexed from Sunday: "0111110" sets days 2 to 6 (Calendar MONDAY to
        // FRIDAY), so this alarm gets five ALARMS rows.
        seed("07:05", "0111110", 1);
        // Off and with no days: RPT 0 and no ALARMS rows, so only the weekday alarm can be
        // scheduled at start.
        seed("18:30", "0000000", 0);
        MaiA main = AppStartTest.start();
        // Kept to compare with after switching the weekday alarm off and on again.
        long scheduled = AlarmSchedulerTest.next();
        assertTrue(scheduled > 0);
        main.findViewById(R.id.btnAlarms).performClick();
        idle();
        ListView drawer = main.findViewById(R.id.drawer);
        // A header row plus the two seeded alarms.
        assertEquals(3, drawer.getCount());
        View on = drawer.getChildAt(1);
        View off = drawer.getChildAt(2);
        // The time shows in 12-hour form with AM/PM and the days as short names.
        assertEquals("07:05 AM MON TUE WED THU FRI ON", rowText(on));
        // 18:30 shows as 06:30 PM; no days gives an empty Days text, hence the two spaces from
        // rowText.
        assertEquals("06:30 PM  OFF", rowText(off));
        // Each row's button keeps its own colour.
        assertNotEquals(((GradientDrawable) button(on).getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) button(off).getBackground()).getColor().getDefaultColor());

        // Switching the weekday alarm off deletes its five ALARMS rows; with the other alarm off
        // too, nothing stays set, so next() gives -1.
        button(on).performClick();
        idle();
        assertEquals("OFF", button(drawer.getChildAt(1)).getText().toString());
        assertEquals(0, count("ALARMS"));
        assertEquals(-1, AlarmSchedulerTest.next());
        button(drawer.getChildAt(1)).performClick();
        idle();
        // On again, the five rows come back and the same trigger time is set as at start.
        assertEquals(5, count("ALARMS"));
        assertEquals(scheduled, AlarmSchedulerTest.next());
        // On again, a one-time alarm rings at its next 18:30.
        button(drawer.getChildAt(2)).performClick();
        idle();
        // Switched on, the no-day alarm gets an ALARMONCE row whose REFTIME must fall within the
        // next 24 hours at 18:30 local time.
        long once = Long.parseLong(row("SELECT REFTIME FROM ALARMONCE"));
        long now = System.currentTimeMillis();
        assertTrue(once > now && once <= now + 24 * 3600000L && "18:30".equals(new SimpleDateFormat("HH:mm").format(once)));
        // With both on, the earlier of the weekday trigger and the one-time REFTIME is set.
        assertEquals(Math.min(scheduled, once), AlarmSchedulerTest.next());

        // The header row opens no alarm.
        drawer.performItemClick(drawer.getChildAt(0), 0, drawer.getItemIdAtPosition(0));
        // Position 0 starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The add button opens the editor; time and days are saved and scheduled; a row opens it again. */
    @Test
    public void addAndEditAlarm() {
        MaiA main = AppStartTest.start();
        main.findViewById(R.id.btnAddAlarm).performClick();
        idle();
        Intent add = shadowOf(main).getNextStartedActivity();
        // A new alarm is marked by the String "new"; an existing one by its int _id.
        assertEquals("new", add.getStringExtra("alarmNo"));
        // setup() runs create, start and resume, so the screen is ready for clicks.
        ConfigureAlarmActivity editor = Robolectric.buildActivity(ConfigureAlarmActivity.class, add).setup().get();
        editor.findViewById(R.id.lblTime).performClick();
        // Tapping the time label shows a TimePickerDialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label shows the picked time in zero-padded 24-hour form.
        assertEquals("06:30", ((TextView) editor.findViewById(R.id.lblTime)).getText().toString());
        // Sunday is tapped twice, so it toggles back off: only Monday and Friday remain.
        for (int id : new int[] {R.id.buttonMon, R.id.buttonFri, R.id.buttonSun, R.id.buttonSun}) {
            editor.findViewById(id).performClick();
        }
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(editor.isFinishing());
        // DAYSKEY "0100010" is Monday (index 1) and Friday (index 5); a new alarm is on, repeats
        // since it has days, and starts with tone Acoustic and no song.
        assertEquals("06:30 0100010 1 1 Acoustic None", row("SELECT TIME, DAYSKEY, STATUS, RPT, TONE, SONG FROM ALARMITEMS"));
        // WEEKDAY uses Calendar numbers: 2 is Monday, 6 is Friday.
        assertEquals("2 06:30 6 06:30", row("SELECT group_concat(WEEKDAY || ' ' || TIME, ' ') FROM ALARMS"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(AlarmSchedulerTest.next());
        // 6:30 becomes 6 * 100 + 30 = 630.
        assertEquals(630, at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
        assertTrue(at.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY || at.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);

        // Back on the main screen, the saved alarm's row opens it in the editor.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        // The drawer is opened again after the restart and must list the saved alarm.
        main.findViewById(R.id.btnAlarms).performClick();
        idle();
        ListView drawer = main.findViewById(R.id.drawer);
        // Position 1 is the first alarm, below the header.
        drawer.performItemClick(drawer.getChildAt(1), 1, drawer.getItemIdAtPosition(1));
        Intent edit = shadowOf(main).getNextStartedActivity();
        editor = Robolectric.buildActivity(ConfigureAlarmActivity.class, edit).setup().get();
        assertEquals("06:30", ((TextView) editor.findViewById(R.id.lblTime)).getText().toString());
        // A day loaded from DAYSKEY shows as selected with the tag "purple".
        assertEquals("purple", editor.findViewById(R.id.buttonMon).getTag());
        // Friday toggles off and Wednesday on, so the days become Monday and Wednesday.
        editor.findViewById(R.id.buttonFri).performClick();
        editor.findViewById(R.id.buttonWed).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        editor.findViewById(R.id.btnSave).performClick(); // a second tap before the screen closes
        idle();
        // Still one ALARMITEMS row after the double tap, now with DAYSKEY "0101000".
        assertEquals("06:30 0101000", row("SELECT group_concat(TIME || ' ' || DAYSKEY) FROM ALARMITEMS"));
        // The weekday rows are replaced, not added to: 2 (Monday) and 4 (Wednesday).
        assertEquals("2 4", row("SELECT group_concat(WEEKDAY, ' ') FROM ALARMS"));

        // Cancel leaves without saving.
        editor = Robolectric.buildActivity(ConfigureAlarmActivity.class, edit).setup().get();
        // Saturday is toggled, but Cancel must not write it.
        editor.findViewById(R.id.buttonSat).performClick();
        editor.findViewById(R.id.btnCancel).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals("06:30 0101000", row("SELECT group_concat(TIME || ' ' || DAYSKEY) FROM ALARMITEMS"));
    }

    /** Delete removes the alarm's rows and sets the remaining alarm. */
    @Test
    public void deleteAlarm() {
        // The _id is passed as an int extra, which the editor loads for deletion.
        long gone = seed("07:05", "0111110", 1);
        // "1000001" is Sunday (1) and Saturday (7), the weekday rows expected to remain.
        seed("18:30", "1000001", 1);
        ConfigureAlarmActivity editor = Robolectric.buildActivity(ConfigureAlarmActivity.class,
                new Intent(context, ConfigureAlarmActivity.class).putExtra("alarmNo", (int) gone)).setup().get();
        editor.findViewById(R.id.btnDelete).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals("18:30", row("SELECT TIME FROM ALARMITEMS"));
        // Only the remaining alarm's weekday rows are left.
        assertEquals("1 7", row("SELECT group_concat(WEEKDAY, ' ') FROM ALARMS"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(AlarmSchedulerTest.next());
        // The scheduler is rerun after the delete, so the 18:30 alarm is set.
        assertEquals(1830, at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
    }

    /** The sound picker lists the ringtones, previews one, picks a song; the editor shows and saves the choice. */
    @Test
    public void soundPicker() {
        Robolectric.buildContentProvider(Songs.class).create("songs.test");
        ConfigureAlarmActivity editor = Robolectric.buildActivity(ConfigureAlarmActivity.class,
                new Intent(context, ConfigureAlarmActivity.class).putExtra("alarmNo", "new")).setup().get();
        // Item 0 of the editor's sound list opens the picker activity.
        ListView sounds = editor.findViewById(R.id.soundListView);
        sounds.performItemClick(sounds.getChildAt(0), 0, 0);
        Intent open = shadowOf(editor).getNextStartedActivity();
        // Built from the captured intent so the picker's result can be handed back to the editor.
        StA picker = Robolectric.buildActivity(StA.class, open).setup().get();
        ListView list = picker.findViewById(R.id.soundList);
        StringBuilder tones = new StringBuilder();
        // Positions 4 to 10 hold the bundled tones in this order; position 9 is Go Bounce.
        for (int i = 4; i <= 10; i++) {
            tones.append(((TextView) StA.findListItemView(i, list).findViewById(R.id.toneName)).getText()).append(',');
        }
        assertEquals("Acoustic,Early Beginning,Night Wakes Me,Sweet Spring,Freaky Mornings,Go Bounce,Mystery Dreams,", tones.toString());
        MediaPlayer[] preview = new MediaPlayer[1];
        // Every data source reports a 1000 ms duration with no preparation delay, so the preview
        // can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Captures the player the picker creates, to check that it plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> preview[0] = player);
        // Tapping a tone starts a looping preview of it.
        list.performItemClick(StA.findListItemView(9, list), 9, 9);
        assertTrue(preview[0].isPlaying() && preview[0].isLooping());
        // Back ends the picker with the chosen tone as its result; the test delivers it to the
        // editor by hand.
        picker.onBackPressed();
        shadowOf(editor).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Go Bounce", ((TextView) editor.findViewById(R.id.soundName)).getText().toString());

        // "Pick a song" opens the document picker; the song it returns goes back to the editor.
        sounds.performItemClick(sounds.getChildAt(0), 0, 0);
        open = shadowOf(editor).getNextStartedActivity();
        picker = Robolectric.buildActivity(StA.class, open).setup().get();
        list = picker.findViewById(R.id.soundList);
        // Position 2 starts the system document picker.
        list.performItemClick(StA.findListItemView(2, list), 2, 2);
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        // Stands in for the document picker returning the provider's song URI.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://songs.test/7")));
        // The picker reads the song's title from the provider and shows it in row 1.
        idle();
        assertEquals("Morning Song", ((TextView) StA.findListItemView(1, list).findViewById(R.id.toneName)).getText().toString());
        picker.onBackPressed();
        shadowOf(editor).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Morning Song", ((TextView) editor.findViewById(R.id.soundName)).getText().toString());
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        // After the song is picked the saved TONE is Acoustic, alongside the song's URI.
        assertEquals("Acoustic content://songs.test/7", row("SELECT TONE, SONG FROM ALARMITEMS"));
        // ApS plays what the scheduler stored for the next alarm.
        assertEquals("content://songs.test/7", PreferenceManager.getDefaultSharedPreferences(context).getString("Song", ""));
        // Opened again, the alarm shows its song.
        editor = Robolectric.buildActivity(ConfigureAlarmActivity.class, new Intent(context, ConfigureAlarmActivity.class)
                .putExtra("alarmNo", Integer.parseInt(row("SELECT _id FROM ALARMITEMS")))).setup().get();
        // Reopened by its _id, the editor reads the song's title from the provider again.
        assertEquals("Morning Song", ((TextView) editor.findViewById(R.id.soundName)).getText().toString());
    }

    /** A document provider with one song. */
    public static class Songs extends ContentProvider {
        /**
         * Any URI, selection or order gets the same single row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The five values fill the requested columns by position; MatrixCursor rejects a row
            // whose length differs from the projection.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {7, "/music/morning.mp3", "Morning Song", "Someone", "morning.mp3"});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider be created and used.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: nothing is stored, deleted or changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers

    private static void idle() {
        // Runs main-looper tasks due within the next two seconds, delayed posts included, not only
        // those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** An alarm as the editor stores it; on, it gets its weekday rows. Returns its _id. */
    private long seed(String time, String days, int status) {
        // Writes an alarm straight to the tables, without the editor or the scheduler.
        SQLiteDatabase db = new AlarmDbHelper(context).getWritableDatabase();
        // UUID is the time without its colon plus the days, e.g. "07:05" and "0111110" give
        // "07050111110".
        String uuid = time.replace(":", "") + days;
        ContentValues item = new ContentValues();
        item.put("TIME", time);
        item.put("UUID", uuid);
        item.put("TONE", "Go Bounce");
        item.put("SONG", "None");
        item.put("DAYSKEY", days);
        item.put("STATUS", status);
        // Only an alarm with at least one day repeats.
        item.put("RPT", days.equals("0000000") ? 0 : 1);
        // The _id of the new row, or -1 if the insert failed.
        long id = db.insert("ALARMITEMS", null, item);
        // The loop ends at once for an off alarm, so it gets no weekday rows.
        for (int day = 1; day <= 7 && status == 1; day++) {
            if (days.charAt(day - 1) == '1') {
                db.execSQL("INSERT INTO ALARMS (UUID, WEEKDAY, TIME) VALUES (?, ?, ?)", new Object[] {uuid, day, time});
            }
        }
        db.close();
        return id;
    }

    /**
     * Joins every column of every result row with single spaces, e.g. rows (2, 06:30) and (6,
     * 06:30) give "2 06:30 6 06:30"; no rows give "".
     */
    private String row(String sql) {
        SQLiteDatabase db = new AlarmDbHelper(context).getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                // The space goes only before values after the first; a NULL column appends "null".
                s.append(s.length() > 0 ? " " : "").append(c.getString(i));
            }
        }
        c.close();
        db.close();
        return s.toString();
    }

    private long count(String table) {
        // The table name is concatenated into the SQL, so only literal table names are passed.
        return Long.parseLong(row("SELECT count(*) FROM " + table));
    }

    private static Button button(View row) {
        return row.findViewById(R.id.btnOffOn);
    }

    /**
     * Joins time, AM/PM, days and the ON/OFF button text with single spaces; an empty field leaves
     * two spaces.
     */
    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.time)).getText() + " " + ((TextView) row.findViewById(R.id.ampm)).getText()
                + " " + ((TextView) row.findViewById(R.id.Days)).getText() + " " + button(row).getText();
    }
}
