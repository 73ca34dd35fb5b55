/*
 * Follows an alarm from AlarmManager firing StartupReceiver through LaunchWakeUpActivityService,
 * the WuA wake screen and the ApS sound service, then checks the player, vibration, flash,
 * notification 1336 and the Snooze, Dismiss and Show quote actions; it also covers a reboot and
 * the quote notification. Alarms are written with AlarmSchedulerTest.add and set with
 * AlarmScheduler.scheduleAlarm. ring() walks the chain step by step, because Robolectric starts no
 * service or activity from an intent, and leaves the screen in wake and the service controller in
 * sound for the later assertions. The DevicePlayer shadow makes each player start at volume 1 and
 * throw on a premature stop.
 */
package com.caldatia.quotesalarm;

import static com.caldatia.quotesalarm.AlarmSchedulerTest.scheduled;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The alarm from AlarmManager's broadcast to the wake screen and its buttons; a reboot; the quote notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AccountsTest.TextToast.class, AlarmRingTest.DevicePlayer.class})
public class AlarmRingTest {

    /** A player that starts at full volume, as on a device. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        /**
         * Starting every player at volume 1 lets the tests tell whether ApS lowered it (0) or left
         * it (1).
         */
        @Implementation
        @Override
        protected void __constructor__() {
            super.__constructor__();
            setVolume(1, 1);
        }

        /** stop() throws where a device's player throws: before it is prepared. */
        @Implementation
        @Override
        protected void _stop() {
            // IDLE, INITIALIZED and PREPARING throw, so a service stopped before its player is
            // prepared must survive the exception.
            if (java.util.EnumSet.of(State.IDLE, State.INITIALIZED, State.PREPARING).contains(getState())) {
                throw new IllegalStateException("stop() in " + getState());
            }
            super._stop();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // Set by ring(): the wake screen it built.
    private WuA wake;
    // Set by ring(): the ApS controller, so a test can destroy the service.
    private ServiceController<ApS> sound;

    @Before
    public void setUp() {
        // any data source plays; a tone is told by its offset in the APK
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each file descriptor becomes "fd@" plus its offset, the same string raw() builds, so the
        // data sources compare equal.
        DataSource.setFileDescriptorTransform((fd, offset) -> "fd@" + offset);
    }

    // Searches the active notifications for the id; null when none is posted.
    private Notification posted(int id) {
        for (android.service.notification.StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (n.getId() == id) {
                return n.getNotification();
            }
        }
        return null;
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** AlarmManager fires the alarm to StartupReceiver: the wakeful service opens WuA, which starts ApS. */
    private void ring() {
        // Fires the alarm set with request code 1; idling the looper delivers the broadcast.
        shadowOf(alarmManager()).fireAlarm(scheduled(StartupReceiver.class, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts LaunchWakeUpActivityService, which the test then creates and starts
        // with flags 0 and start id 1.
        Intent launch = shadowOf(app).getNextStartedService();
        assertEquals(LaunchWakeUpActivityService.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildService(LaunchWakeUpActivityService.class, launch).create().startCommand(0, 1);
        Intent[] screen = new Intent[1];
        // Polls until the service has started the wake screen.
        AppStartTest.waitFor(() -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(WuA.class.getName(), screen[0].getComponent().getClassName());
        wake = Robolectric.buildActivity(WuA.class, screen[0]).setup().get();
        // Set up, the wake screen starts ApS.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ApS.class.getName(), service.getComponent().getClassName());
        sound = Robolectric.buildService(ApS.class, service).create().startCommand(0, 1);
        // Waits until ApS has posted its notification 1336.
        AppStartTest.waitFor(() -> posted(1336) != null);
    }

    private MediaPlayer player(ApS service) {
        // Reads ApS's private mediaPlayer field by reflection.
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    private DataSource raw(int id) {
        // A bundled tone is identified by its raw resource's start offset in the APK, matching the
        // transform in setUp.
        return DataSource.toDataSource("fd@" + app.getResources().openRawResourceFd(id).getStartOffset());
    }

    @Test
    public void alarmPlaysItsToneVibratesAndFlashes() {
        // commit() writes at once, so the settings are in place before the alarm rings.
        prefs.edit().putBoolean("vibration", true).putBoolean("silentMode", true).putBoolean("flashScreen", true).commit();
        // A one-time alarm an hour ahead.
        AlarmSchedulerTest.add("Go Bounce", "None", System.currentTimeMillis() + 3600000, true);
        new AlarmScheduler(app).scheduleAlarm();
        ring();
        Notification n = posted(1336);
        assertEquals(app.getString(R.string.alarms), n.getChannelId());
        assertEquals(WuA.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        MediaPlayer mp = player(sound.get());
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
        assertEquals(raw(R.raw.gobounce), shadowOf(mp).getDataSource());
        // With these settings the player is at volume 0, where DevicePlayer started it at 1.
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // No delay, then one second on and one second off.
        assertArrayEquals(new long[] {0, 1000, 1000}, shadowOf(vibrator).getPattern());
        assertEquals(View.VISIBLE, wake.findViewById(R.id.btnFlashView).getVisibility());
        // stopped while its player still prepares: the vibration and the flag end all the same
        ApS early = Robolectric.buildService(ApS.class).create().get();
        early.onStartCommand(null, 0, 1);
        early.onDestroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        // Defaults to true so that a missing key fails the assertion.
        assertFalse(prefs.getBoolean("isAlarmServiceActive", true));
    }

    /** The clocks that the wake screen shows below API 17 stop observing the settings once removed. */
    @Test
    public void clocksStopObservingTheSettingsWhenRemoved() {
        WuA screen = Robolectric.buildActivity(WuA.class).setup().get();
        android.view.ViewGroup content = screen.findViewById(android.R.id.content);
        // Observers of the system settings before the clocks are attached; adding and removing
        // each clock must end at the same count.
        int before = shadowOf(app.getContentResolver()).getContentObservers(android.provider.Settings.System.CONTENT_URI).size();
        for (android.widget.TextView clock : new android.widget.TextView[] {new CustomDigitalClock(screen), new CustomDateClock(screen)}) {
            content.addView(clock);
            content.removeView(clock);
        }
        assertEquals(before, shadowOf(app.getContentResolver()).getContentObservers(android.provider.Settings.System.CONTENT_URI).size());
    }

    @Test
    public void alarmPlaysItsSongOrAcousticWhenTheSongFails() {
        // A MediaStore-style song URI, as stored in SONG.
        Uri song = Uri.parse("content://media/external/audio/media/7");
        AlarmSchedulerTest.add("Acoustic", song.toString(), System.currentTimeMillis() + 3600000, true);
        new AlarmScheduler(app).scheduleAlarm();
        ring();
        MediaPlayer mp = player(sound.get());
        assertTrue(mp.isPlaying());
        assertEquals(DataSource.toDataSource(app, song), shadowOf(mp).getDataSource());
        // Without the vibration and silent settings the volume stays at 1, nothing vibrates and no
        // flash shows.
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(View.GONE, wake.findViewById(R.id.btnFlashView).getVisibility());
        // a song that can no longer be read: the bundled Acoustic tone plays
        sound.destroy();
        // The next player to use the song's URI throws on setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, song), new java.io.IOException("gone"));
        // Built without an intent, the new service takes the song from what the scheduler stored.
        ApS again = Robolectric.buildService(ApS.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(again).isPlaying());
        // The bundled Acoustic tone is played instead of the unreadable song.
        assertEquals(raw(R.raw.acoustic), shadowOf(player(again)).getDataSource());
    }

    @Test
    public void longPressSnoozesForSnoozeTimeMinutesAndNotWhenOff() {
        AlarmSchedulerTest.add("Acoustic", "None", System.currentTimeMillis() + 3600000, true);
        new AlarmScheduler(app).scheduleAlarm();
        // The regular alarm, request code 1, before any long press.
        ScheduledAlarm alarm = scheduled(StartupReceiver.class, 1);
        WuA off = Robolectric.buildActivity(WuA.class).setup().get();
        // Drains the ApS start made by this screen, so the next check sees only what the long
        // press does.
        shadowOf(app).getNextStartedService();
        // Without a snooze time the snooze hint is hidden.
        assertEquals(View.GONE, off.findViewById(R.id.snoozeInfo).getVisibility());
        // The long press is consumed but stops no service, sets no snooze (request code 0) and
        // leaves the alarm as it was.
        assertTrue(off.findViewById(R.id.lblTap).performLongClick());
        assertNull(shadowOf(off).getNextStoppedService());
        assertNull(scheduled(StartupReceiver.class, 0));
        assertEquals(alarm.triggerAtTime, scheduled(StartupReceiver.class, 1).triggerAtTime);

        // Ten minutes, so the snooze must ring 10 * 60000 = 600000 ms after the press.
        prefs.edit().putString("snoozeTime", "10").commit();
        ring();
        assertEquals(View.VISIBLE, wake.findViewById(R.id.snoozeInfo).getVisibility());
        long before = System.currentTimeMillis();
        wake.findViewById(R.id.lblTap).performLongClick();
        long after = System.currentTimeMillis();
        assertEquals(ApS.class.getName(), shadowOf(wake).getNextStoppedService().getComponent().getClassName());
        ScheduledAlarm snooze = scheduled(StartupReceiver.class, 0);
        // The snooze time is bracketed by the clock read before and after the press.
        assertTrue(snooze.triggerAtTime >= before + 600000 && snooze.triggerAtTime <= after + 600000);
        // While snoozed, the regular alarm under request code 1 is cancelled.
        assertNull(scheduled(StartupReceiver.class, 1));
        // the snooze rings the same way
        assertNull(shadowOf(snooze.operation).getSavedIntent().getAction());
    }

    /** Rings the first of two alarms and, its time passed, presses the button: the sound stops, the second is set. */
    private void ringAndPress(String button) {
        // The first alarm a minute ahead, the second two hours after it, each with its own tone.
        long first = System.currentTimeMillis() + 60000;
        AlarmSchedulerTest.add("Acoustic", "None", first, true);
        AlarmSchedulerTest.add("Go Bounce", "None", first + 7200000, true);
        new AlarmScheduler(app).scheduleAlarm();
        ring();
        // its time passes: it rang a minute ago
        SQLiteDatabase db = new AlarmDbHelper(app).getWritableDatabase();
        // Moves the first REFTIME back two minutes, so the scheduler passes it over and sets the
        // second.
        db.execSQL("UPDATE ALARMONCE SET REFTIME = ? WHERE REFTIME = ?", new Object[] {first - 120000, first});
        db.close();
        // Presses the wake screen's button with the given text.
        MainScreenTest.click(wake, button);
        assertEquals(ApS.class.getName(), shadowOf(wake).getNextStoppedService().getComponent().getClassName());
        MediaPlayer mp = player(sound.get());
        // Destroying the service runs onDestroy, which must stop the player.
        sound.destroy();
        assertFalse(mp.isPlaying());
        assertFalse(prefs.getBoolean("isAlarmServiceActive", true));
        assertTrue(wake.isFinishing());
        assertNull(posted(1336));
        // The second alarm is set, and its tone is stored for ApS to play.
        assertEquals(first + 7200000, scheduled(StartupReceiver.class, 1).triggerAtTime);
        assertEquals("Go Bounce", prefs.getString("Tone", null));
    }

    @Test
    public void dismissStopsTheSoundAndSetsTheNextAlarm() {
        ringAndPress("Dismiss");
        // Dismiss opens no other screen.
        assertNull(shadowOf(wake).getNextStartedActivity());
    }

    @Test
    public void showMeTheQuoteStopsTheSoundSetsTheNextAlarmAndOpensTheMainScreen() throws Exception {
        ringAndPress("Show quote");
        Intent main = shadowOf(wake).getNextStartedActivity();
        assertEquals(MaiA.class.getName(), main.getComponent().getClassName());
        // CLEAR_TOP together with the singleTop launch mode reuses a main screen already open
        // instead of stacking another.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
        MaiA shown = Robolectric.buildActivity(MaiA.class, main).setup().get();
        // Waits until the main screen has shown its controls.
        AppStartTest.settle(shown, R.id.controlsView);
        assertTrue(shown.findViewById(R.id.controlsView).isShown());
        // the alarm has stopped, so the main screen does not open the wake screen again
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void rebootOrTimeChangeSchedulesTheAlarmAndTheQuoteNotification() {
        long at = System.currentTimeMillis() + 3600000;
        AlarmSchedulerTest.add("Acoustic", "None", at, true);
        // Idling the looper delivers the boot broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The alarm is set at its REFTIME and the quote notification under request code 2.
        assertEquals(at, scheduled(StartupReceiver.class, 1).triggerAtTime);
        assertNotNull(scheduled(qotdBR.class, 2));
    }

    @Test
    public void quoteNotificationOpensTheMainScreenAndSchedulesTheNext() {
        // Starting the app sets the quote alarm under request code 2.
        AppStartTest.start();
        ScheduledAlarm quote = scheduled(qotdBR.class, 2);
        shadowOf(alarmManager()).fireAlarm(quote);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The broadcast enqueues job 13373 for QuoteNotificationService; the test then runs its
        // work directly.
        assertEquals(QuoteNotificationService.class.getName(), jobs.getPendingJob(13373).getService().getClassName());
        QuoteNotificationService service = Robolectric.buildService(QuoteNotificationService.class).create().get();
        service.onHandleWork(new Intent(app, QuoteNotificationService.class));
        Notification n = posted(1414);
        // The notification's channel must exist before the notification can show.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        assertEquals(app.getString(R.string.qotdid), n.getChannelId());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MaiA.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromQuoteNotification", false));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // set again for the next 07:00 (AlarmManager's own repeat would be a day later)
        assertEquals(quote.triggerAtTime, scheduled(qotdBR.class, 2).triggerAtTime);
    }
}
