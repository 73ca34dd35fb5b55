/*
 * Plays a looping alarm sound, and a repeating vibration if enabled, while the service runs. It
 * flags its running state in default shared preferences under "isAlarmServiceActive". When "Song"
 * is "None", the sound is a bundled raw resource chosen by the stored "Tone" name; otherwise it is
 * the "Song" value parsed as a URI, with a bundled fallback if that setup throws. Each player is
 * prepared asynchronously and starts in onPrepared, and onDestroy undoes all of it.
 */
package com.caldatia.quotesalarm;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public class ApS extends Service implements MediaPlayer.OnPreparedListener {
    String song = "";
    String tone = "";
    Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        // commit() writes synchronously, so the flag is stored before any start command is
        // handled.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isAlarmServiceActive", true).commit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A player is built only when none exists, so repeated start commands keep the current
        // sound instead of stacking players.
        if (mediaPlayer == null) {

            song = PreferenceManager.getDefaultSharedPreferences(this).getString("Song", null);
            tone = PreferenceManager.getDefaultSharedPreferences(this).getString("Tone", null);

            try{
                if(song.equals("None")) {
                    // The tone name is lowercased and its spaces removed to form a raw resource
                    // name; for example "Soft Bells" becomes "softbells".
                    AssetFileDescriptor afd = getResources().openRawResourceFd(getResources().getIdentifier(tone.toLowerCase().replace(" ", ""), "raw", getPackageName()));
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mediaPlayer.setLooping(true);
                    // Silent mode keeps the player running at zero volume rather than skipping it.
                    if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("silentMode", false)) mediaPlayer.setVolume(0, 0);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.prepareAsync();
                } else {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                        mediaPlayer.setDataSource(ApS.this, Uri.parse(song));
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.setLooping(true);
                        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("silentMode", false)) mediaPlayer.setVolume(0, 0);
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The song's player is released before the fallback takes its place.
                        if (mediaPlayer != null) mediaPlayer.release();
                        // The fallback plays the bundled acoustic resource with the same stream,
                        // looping and volume settings.
                        AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.acoustic);

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                        mediaPlayer.setLooping(true);
                        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("silentMode", false)) mediaPlayer.setVolume(0, 0);
                        mediaPlayer.setOnPreparedListener(this);
                        mediaPlayer.prepareAsync();
                    }
                }
            } catch (Exception e){
                // An exception from either branch, including one thrown by the fallback, is logged
                // here and the start command goes on to the vibration step.
                e.printStackTrace();
            }

        }
        // The null check keeps a repeated start from restarting the pattern.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("vibration", false) && vibrator == null){

            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            // The pattern waits 0 ms, vibrates 1000 ms and pauses 1000 ms; repeat index 0 loops it
            // from the start until cancel().
            long[] pattern = {0, 1000, 1000};
            vibrator.vibrate(pattern, 0);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs once asynchronous preparation completes, so playback never starts on an unprepared
        // player.
        mp.start();
    }

    @Override
    public void onDestroy() {
        // Nulling the field lets a later start command build a fresh player. stop() throws while the
        // player is still preparing or was never prepared; reset and release still run then.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }

        // Cleared last, after the sound and the vibration have been stopped.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isAlarmServiceActive", false).commit();
    }
}
