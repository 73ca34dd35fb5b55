/*
 * Lets the user create or edit one alarm by choosing a time, weekday toggles and a tone or song,
 * then saving, deleting or cancelling. onCreate reads the "alarmNo" extra: "new" starts from the
 * current time, and any other value is the _id of an ALARMITEMS row that fills the screen. Saving
 * deletes any old rows for the alarm's UUID from ALARMITEMS, ALARMS and ALARMONCE, writes fresh
 * rows under a new UUID and reschedules through AlarmScheduler. A short animation then plays and
 * the screen leaves through exitScreen. The shared calendar field holds the chosen time, and the
 * day buttons' view tags ("purple" or "empty") hold the weekday choices until save reads them.
 */
package com.caldatia.quotesalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.ads.internal.AdTemplate;
import com.facebook.ads.internal.AdTemplates;
import com.facebook.ads.internal.DisplayAdController;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the View-taking handlers below, so the order matters: onCreate
 * fills the fields, toggles and dialogs change them, and saveAlarm reads them once.
 */
public class ConfigureAlarmActivity extends AppCompatActivity
{

    Button deleteButton;
    ImageView crossImageView, tickImageView,deleteImageView,sunButton, monButton, tueButton, wedButton, thuButton, friButton, satButton, backgroundView;
    TextView timeLabel, amPmLabel;
    /**
     * alarmId is either "new" or an ALARMITEMS _id as text. alarmUuid is set only when an existing
     * row loads, and save and delete use it as the key for removing rows in all three tables.
     */
    String alarmId="", alarmUuid;
    private PendingIntent pendingIntent = null;
    private AlarmManager alarmManager = null;
    /**
     * Day flags are 0 or 1 and only ever go from 0 to 1, inside saveAlarm. A one-time save also
     * raises the flag for the weekday on which the alarm will ring.
     */
    int sunOn = 0, monOn = 0, tueOn = 0, wedOn = 0, thuOn = 0, friOn = 0, satOn = 0;
    /**
     * The date part is fixed when the activity is built. Loading and the time picker change only
     * hour, minute and second, and a one-time save may move it forward one day.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Both saveAlarm and deleteAlarm use this one scheduler, always cancelling and then scheduling
     * again.
     */
    AlarmScheduler alarmScheduler = new AlarmScheduler(this);
    /**
     * songStatus 1 means a media-store song, with songUri holding its URI and song its shown name.
     * 0 means a built-in tone named by tone, and then song and songUri are both "None". Save
     * stores tone and songUri.
     */
    int songStatus = 0;
    String songUri = "None", tone = "Acoustic", song = "None";
    boolean adsRemoved=false;
    boolean subscribed=false;
    // Set by the first save; the screen is closing then, and a second tap saves nothing.
    boolean saved=false;
    /**
     * Kept so onDestroy can remove the self-reposting background runnable.
     */
    Handler gradientHandler;
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * The 12-hour pattern is paired with the "aa" marker: 19:30 shows "07:30" and "PM", while the
     * 24-hour pattern shows "19:30".
     */
    SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");
    SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm");
    SimpleDateFormat amPmFormat = new SimpleDateFormat("aa");
    Animation dayAnimation;
    AnalyticsTracker alarmLogger;

    // Used to play sounds to give user some feedback on button presses
    private SoundPool soundPool;
    /**
     * Maps a view id to a SoundPool sound id. A lookup of an unmapped id returns 0, which
     * playClickSound treats as "no sound".
     */
    private SparseIntArray soundIds;
    private AudioManager audioManager;

    // Called when the user picks a time in the time dialog
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
    {
        // Seconds are zeroed so a saved alarm starts on the minute. The labels are refreshed from
        // calendar right away.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            updateTimeDisplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Sends a screen view tagged with this screen's name to the app's Analytics tracker. The
        // same tracker and name go to AnalyticsTracker for the save events later.
        String screenConfig=getString(R.string.alarmConfiguration);
        Tracker tracker = ((App)getApplication()).getTracker();
        tracker.set("&cd", screenConfig);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_configure_alarm);
        alarmLogger = new AnalyticsTracker(this, tracker, screenConfig);


        backgroundView= (ImageView) findViewById(R.id.cfgImageView);
        // Seven backgrounds; the runnable below fades each one into the next and wraps around.
        final int[] colors = { R.drawable.color1,  R.drawable.color2,   R.drawable.color3,   R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7  };
        final Handler handler = gradientHandler = new Handler();
        // One-element arrays let the anonymous runnable change the indices, since locals it
        // captures must be final.
        final int[] currentIndex = {0};
        final int[] nextIndex = {1};
        // Cycle the background through the colours, fading from one to the next
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Builds a two-layer fade from the current colour to the next. It lasts
                        // 4000 ms and is reposted every 8000 ms, so each colour holds for about
                        // four seconds after its fade.
                        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                                ContextCompat.getDrawable(ConfigureAlarmActivity.this, colors[currentIndex[0]]),
                                ContextCompat.getDrawable(ConfigureAlarmActivity.this, colors[nextIndex[0]])});
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        {
                            backgroundView.setBackground(drawable);
                        }
                        else
                        {
                            backgroundView.setBackgroundDrawable(drawable);
                        }
                        drawable.startTransition(4000);
                        currentIndex[0]++;
                        nextIndex[0]++;
                        // Wrap trace: with current 5 and next 6, the step fades 5 to 6 and moves
                        // to 6 and 7, and 7 wraps to 0. The next step fades 6 to 0, then current
                        // becomes 7, which wraps to 0, and next becomes 1.
                        if (nextIndex[0] == colors.length)
                        {
                            nextIndex[0] = 0;
                        }
                        if (currentIndex[0] == colors.length)
                        {
                            currentIndex[0] = 0;
                        }
                        // Reposts itself with no end condition; only the removal in onDestroy
                        // stops it.
                        handler.postDelayed(this, 8000L);
                    }
                });
            }
        }, 0L);

        dayAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2);

        sunButton  = (ImageView) findViewById(R.id.buttonSun);
        monButton = (ImageView) findViewById(R.id.buttonMon);
        tueButton  = (ImageView) findViewById(R.id.buttonTue);
        wedButton = (ImageView) findViewById(R.id.buttonWed);
        thuButton  = (ImageView) findViewById(R.id.buttonThu);
        friButton = (ImageView) findViewById(R.id.buttonFri);
        satButton  = (ImageView) findViewById(R.id.buttonSat);

        ListView soundListView = (ListView) findViewById(R.id.soundListView);
        // A single "SOUND" row acts as the button that opens the sound picker.
        String[] sound = {"SOUND"};

        ArrayAdapter<?> itemAdapterSound = new ArrayAdapter<String>(this, R.layout.sound_name_layout, sound);
        soundListView.setAdapter(itemAdapterSound);

        soundListView.setOnItemClickListener
                (
                        new AdapterView.OnItemClickListener()
                        {

                            public void onItemClick(AdapterView<?> arg0, View soundListView,int arg2, long arg3)
                            {
                                playClickSound(R.id.soundListView);
                                // Passes the current choice to StA so it can show it. The result
                                // returns to onActivityResult under request code 0.
                                Intent intent = new Intent(ConfigureAlarmActivity.this, StA.class);
                                intent.putExtra("Tone", tone);
                                intent.putExtra("Song", song);
                                intent.putExtra("SongStatus", songStatus);
                                intent.putExtra("URIString", songUri);
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                            }
                        }
                );

        timeLabel = (TextView) findViewById(R.id.lblTime);
        amPmLabel = (TextView) findViewById(R.id.lblAmPm);
        // The extra must be present, because get(...).toString() is called on it directly.
        alarmId = getIntent().getExtras().get("alarmNo").toString();
        crossImageView  = (ImageView) findViewById(R.id.crossImage);
        tickImageView = (ImageView) findViewById(R.id.tickImage);
        deleteButton =(Button) findViewById(R.id.btnDelete);
        deleteImageView =(ImageView) findViewById(R.id.deleteImage);

        //If the alarm is New just update time to current time.
        //Else fill in the parameters of the selected alarm
        if (alarmId.equals("new"))
        {
            // A new alarm has nothing to delete, so the delete button is disabled and its image
            // dimmed to alpha 0.49.
            deleteButton.setEnabled(false);
            deleteImageView.setAlpha((float) 0.49);


            updateTimeDisplay();
        }
        else
        {
            //Attempt to open database and retrieve alarm data
            try
            {
                SQLiteOpenHelper alarmDatabaseHelper = new AlarmDbHelper(ConfigureAlarmActivity.this);
                SQLiteDatabase db = alarmDatabaseHelper.getReadableDatabase();
                // Looks up one row by _id. Columns are read by position below, so 0 to 4 must stay
                // in the order of this array.
                Cursor cursor = db.query("ALARMITEMS", new String[] {"TIME", "UUID", "TONE", "SONG", "DAYSKEY"}, "_id = ?" , new String[] {alarmId}, null, null, null);
                //Move to the first record in the Cursor
                if (cursor.moveToFirst())
                {
                    //Get the alarm details from the Cursor
                    String time = cursor.getString(0);
                    String uuid = cursor.getString(1);
                    String storedTone = cursor.getString(2);
                    String storedSong = cursor.getString(3);
                    String  dayKey= cursor.getString(4);

                    // "None" in SONG marks a tone alarm. Any other value is the content URI string
                    // of a song.
                    if(storedSong.equals("None"))
                    {
                        songStatus = 0;tone = storedTone; song ="None";songUri="None";
                        TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                        soundNameTextView.setText(tone);
                    }
                    else
                    {
                        songUri = storedSong;
                        Uri parsedSongUri = Uri.parse(songUri);
                        ContentResolver contentResolver  = getContentResolver();
                        Cursor songCursor;
                        try
                        {
                            String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,   MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME};
                            // Resolves the stored URI to get a name to show. An exception, a null
                            // cursor or an empty cursor each falls back to the "Acoustic" tone, so
                            // the label always shows a sound.
                            songCursor = contentResolver.query(parsedSongUri, projection, null, null, null);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            songStatus = 0;tone = "Acoustic";song ="None";songUri="None";
                            TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                            soundNameTextView.setText(tone);
                            songCursor =null;
                        }
                        if(songCursor==null)
                        {
                            songStatus = 0;tone = "Acoustic";song ="None";songUri="None";
                            TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                            soundNameTextView.setText(tone);

                        }
                        else
                        {
                            if (songCursor.moveToFirst() )
                            {
                                String currentTrack;
                                String currentTrackName;
                                // Reads every row and keeps the last one's title and display name.
                                do {
                                    currentTrack       =  songCursor.getString(songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                                    currentTrackName = songCursor.getString(songCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                                } while (songCursor.moveToNext());
                                // Prefer the title, fall back to the file's display name
                                String soundName = currentTrack == null || currentTrack.isEmpty() ? currentTrackName : currentTrack;
                                // Records a song alarm and keeps songUri as stored, so saving
                                // again writes the same URI back.
                                songStatus=1;song = soundName;tone= "Acoustic";
                                TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                                soundNameTextView.setText(song);
                            }
                            else
                            {
                                // The URI resolved but returned no rows, which is treated like a
                                // missing song.
                                songStatus = 0;tone = "Acoustic";song ="None";songUri="None";
                                TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                                soundNameTextView.setText(tone);

                            }
                            songCursor.close();
                        }

                    }


                    // Set the time
                    String[] pieces=time.split(":");
                    // TIME is the "HH:mm" text saveAlarm writes: "07:05" splits into 7 and 5. A
                    // part that fails to parse leaves 0 and only prints the error.
                    int hour=0;
                    try
                    {
                        hour = Integer.parseInt(pieces[0]);
                    }
                    catch (NumberFormatException e)
                    {
                        System.out.println("Could not parse " + e);
                    }
                    int minute=0;
                    try
                    {
                        minute = Integer.parseInt(pieces[1]);
                    }
                    catch (NumberFormatException e)
                    {
                        System.out.println("Could not parse " + e);
                    }

                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    SimpleDateFormat timeFormat;
                    // Same formatting as updateTimeDisplay, but it formats the Date, where that
                    // method passes the millisecond value.
                    if (DateFormat.is24HourFormat(getApplicationContext())) {timeFormat=timeFormat24;} else{ timeFormat=timeFormat12;  }
                    timeLabel.setText(timeFormat.format(calendar.getTime()));
                    amPmLabel.setText(amPmFormat.format(calendar.getTimeInMillis()));
                    alarmUuid = uuid;

                    // DAYSKEY is seven '0'/'1' characters starting with Sunday: "0100010" lights
                    // Monday and Friday. Only '1' days are changed; the others keep the tag they
                    // already have.
                    if(dayKey.charAt(0)=='1'){sunButton.setImageResource(R.drawable.purple_button); sunButton.setTag("purple");}
                    if(dayKey.charAt(1)=='1'){monButton.setImageResource(R.drawable.purple_button); monButton.setTag("purple");}
                    if(dayKey.charAt(2)=='1'){tueButton.setImageResource(R.drawable.purple_button); tueButton.setTag("purple");}
                    if(dayKey.charAt(3)=='1'){wedButton.setImageResource(R.drawable.purple_button); wedButton.setTag("purple");}
                    if(dayKey.charAt(4)=='1'){thuButton.setImageResource(R.drawable.purple_button); thuButton.setTag("purple");}
                    if(dayKey.charAt(5)=='1'){friButton.setImageResource(R.drawable.purple_button); friButton.setTag("purple");}
                    if(dayKey.charAt(6)=='1'){satButton.setImageResource(R.drawable.purple_button); satButton.setTag("purple");}

                }
                cursor.close();
                db.close();
            }
            catch(SQLiteException e)
            {
                // On a database error the screen keeps its defaults, so saving then still takes
                // the "new"-style values except for alarmId.
                Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        //Initialise SoundPool
        audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        // One stream means at most one click sound plays at a time, on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new SparseIntArray();
        // Each button gets its own sound. All seven day toggles share the buttonSun entry.
        soundIds.put(R.id.btnCancel, soundPool.load(this, R.raw.cancel, 1) );
        soundIds.put(R.id.btnDelete, soundPool.load(this, R.raw.delete, 1));
        soundIds.put(R.id.btnSave, soundPool.load(this, R.raw.save, 1));
        soundIds.put(R.id.buttonSun, soundPool.load(this, R.raw.sun_mon, 1));
        soundIds.put(R.id.soundListView, soundPool.load(this, R.raw.transition, 1));


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Ads count as removed only when the stored value equals the "purchased" string. With
        // nothing stored the default "ok" string is used, so ads stay on.
        String adsString = prefs.getString(getString(R.string.ads), getString(R.string.ok));
        adsRemoved = adsString.equals(getString(R.string.purchased));
        subscribed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.usersub), false);

        // This is the same condition exitScreen tests. interstitialAd is non-null only on this
        // path, and exitScreen reads it only on that same path.
        if ((!adsRemoved )&&(!subscribed))
        {
            interstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_PLACEMENT_ID");
            interstitialAd.adListener = new com.facebook.ads.InterstitialAdListener()
            {
                @Override
                public void onInterstitialDismissed() {
                    // Dismissing the ad finishes the activity, so an exit that shows the ad closes
                    // the screen only after the ad is gone.
                    finish();
                }

                @Override
                public void onError(com.facebook.ads.AdError error) {
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }
            };

            // Load the interstitial
            com.facebook.ads.InterstitialAd interstitial = interstitialAd;
            com.facebook.ads.CacheFlag cacheFlag = com.facebook.ads.CacheFlag.NONE;
            EnumSet<com.facebook.ads.CacheFlag> enumSet = EnumSet.of(cacheFlag);
            // Before loading, the loaded flag is reset, loading during display throws
            // IllegalStateException, and any earlier controller is destroyed so that only one
            // exists.
            interstitial.adLoaded = false;
            if (interstitial.displaying) {
                throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
            }

            if (interstitial.controller != null) {
                interstitial.controller.destroy(false);
                interstitial.controller = null;
            }

            com.facebook.ads.internal.InternalAdSize adSize = com.facebook.ads.internal.InternalAdSize.INTERSTITIAL;
            AdTemplate adConfig = AdTemplates.forSize(com.facebook.ads.internal.InternalAdSize.INTERSTITIAL);
            // The controller is built with the interstitial size template and only the NONE cache
            // flag.
            interstitial.controller = new DisplayAdController(interstitial.context, interstitial.placementId, adConfig, com.facebook.ads.internal.AdPlacementType.INTERSTITIAL, adSize, com.facebook.ads.InterstitialAd.REFRESH_INTERVAL, true, enumSet);

            interstitial.controller.setListener(new com.facebook.ads.internal.InterstitialAdLoadListener(interstitial));

            interstitial.controller.loadAd();
        }
    }

    /**
     * Three outcomes: with ads off it finishes at once; with a loaded ad it shows the ad and
     * finishes later from onInterstitialDismissed; with an ad not yet loaded it finishes without
     * one. Callers also set the back transition after this returns.
     */
    public final void exitScreen()
    {
        if ((adsRemoved )||(subscribed))
        {
            finish();
        }
        // Show the interstitial if it has loaded
        else
        {
            // The inner adLoaded test repeats this one, so in practice only the show branch runs
            // inside it.
            if (interstitialAd.adLoaded)
            {

                com.facebook.ads.InterstitialAd interstitial = interstitialAd;
                if (!interstitial.adLoaded) {
                    if (interstitial.adListener != null)
                    {
                        interstitial.adListener.onError(com.facebook.ads.AdError.INTERNAL_ERROR);
                    }


                }
                else
                {
                    // Marks the ad as displaying and no longer loaded, so another exit call will
                    // not show it again.
                    interstitial.controller.showAd();
                    interstitial.displaying = true;
                    interstitial.adLoaded = false;
                }
            }
            // Otherwise close the activity
            else
            {
                // The ad has not loaded yet, so the screen closes without waiting for it.
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The override must come right after finishing, via super, to replace the default back
        // animation.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    public void onDestroy()
    {
        // The ad controller is destroyed first, then the SoundPool is released and the background
        // loop stopped.
        if (interstitialAd != null)
        {
            com.facebook.ads.InterstitialAd interstitial = interstitialAd;
            if (interstitial.controller != null)
            {
                interstitial.controller.destroy(true);
                interstitial.controller = null;
            }
        }

        super.onDestroy();
        // soundPool is nulled after release; a playClickSound call after this point would fail.
        soundPool.release();
        soundPool = null;
        // The background fade reposts itself; it ends with the screen.
        gradientHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0) // Identifies sound selection result.
        {
            if (resultCode == RESULT_OK) // This means the user picked sound, otherwise they pressed back button or gave no input.
            {
                // Set flag indicating if this is music or not depending on value from SoundPicker Intent.
                songStatus = data.getIntExtra("SongStatus", 0);

                // If music has been selected then set tone to acoustic and change sound name display text.
                if (songStatus==1)
                {
                    // Update the song label with the name of the song.
                    song = data.getStringExtra("Song");
                    // Picking a song resets tone to "Acoustic", matching what the load path does
                    // for song alarms.
                    tone = "Acoustic";
                    songUri = data.getStringExtra("URIString");
                    TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                    soundNameTextView.setText(song);

                }

                // If alarm is an alarm tone set song to none and update the tone label with the name of the tone.
                else
                {
                    // A tone clears both song fields to "None", which is the marker onCreate and
                    // save use for a tone alarm.
                    tone = data.getStringExtra("Tone");
                    song = "None";
                    songUri="None";
                    TextView soundNameTextView = (TextView) findViewById(R.id.soundName);
                    soundNameTextView.setText(tone);
                }
            }
        }
    }


    /**
     * The device's 12/24-hour setting is read on every call, so a change in settings shows at the
     * next refresh.
     */
    private void updateTimeDisplay()
    {


        SimpleDateFormat timeFormat;
        if (DateFormat.is24HourFormat(getApplicationContext())) {timeFormat=timeFormat24;} else{ timeFormat=timeFormat12;  }
        timeLabel.setText(timeFormat.format(calendar.getTimeInMillis()));
        amPmLabel.setText(amPmFormat.format(calendar.getTimeInMillis()));
    }


    /**
     * The dialog opens at the calendar's current hour and minute. timeSetListener writes the pick
     * back into calendar.
     */
    public void chooseTime(View view)
    {

        // Get hour and min from time and create timePicked dialog with default starting time set to latter.
        // Also check if device is configured for 24 hour time, this parameter is passed to the timePicker dialog.

        new TimePickerDialog(ConfigureAlarmActivity.this, timeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getApplicationContext())).show();


    }


    //When user presses save button
    public void saveAlarm(View view)
    {
        if (saved) return;
        saved = true;

        // Past the guard, the save path runs once per screen. This is why the day flags, which
        // never reset, are built from 0 only once.
        playClickSound(view.getId());

        // The tags set by onCreate and the press handlers are the only record of which days are
        // on.
        if (sunButton.getTag().toString().equals("purple")) {
            sunOn=1;
        }
        if (monButton.getTag().toString().equals("purple")) {
            monOn = 1;
        }
        if (tueButton.getTag().toString().equals("purple")) {
            tueOn = 1;
        }
        if (wedButton.getTag().toString().equals("purple")) {
            wedOn = 1;
        }
        if (thuButton.getTag().toString().equals("purple")) {
            thuOn = 1;
        }
        if (friButton.getTag().toString().equals("purple")) {
            friOn = 1;
        }
        if (satButton.getTag().toString().equals("purple")) {
            satOn = 1;
        }
        // Integer.toString makes the expression string concatenation rather than int addition. For
        // example, Sunday and Wednesday on gives "1001000".
        String dayKey = Integer.toString(sunOn)+ monOn+ tueOn+ wedOn+ thuOn+ friOn+ satOn;
        int repeatFlag;
        // No day selected means a one-time alarm, stored with RPT 0. Any selected day means
        // repeating, with RPT 1.
        if (dayKey.equals("0000000"))
        {
            repeatFlag = 0;
        }
        else {
            repeatFlag = 1;
        }


        SQLiteOpenHelper alarmDatabaseHelper = new AlarmDbHelper(ConfigureAlarmActivity.this);



        //Delete the old alarm from the ALARMITEMS, ALARMS & ALARMONCE database tables
        if (!alarmId.equals("new"))
        {
            // Editing replaces the alarm: every row under the old UUID is removed, and new rows
            // below use a fresh UUID. If this delete fails, only a toast shows and the insert
            // still goes ahead.
            try
            {

                SQLiteDatabase db = alarmDatabaseHelper.getWritableDatabase();
                db.delete("ALARMITEMS", "UUID = ?", new String[] {alarmUuid});
                db.delete("ALARMS", "UUID = ?", new String[] {alarmUuid});
                db.delete("ALARMONCE", "UUID = ?", new String[] {alarmUuid});


                db.close();
            }
            catch(SQLiteException e)
            {
                Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        //Get all the information from the screen
        String uuid = UUID.randomUUID().toString().replaceAll("\\-","");


        // The new UUID is a random UUID with its four hyphens removed, giving 32 hex characters,
        // and it links the rows in all three tables.
        ContentValues alarmValues = new ContentValues();
        // "%02d" pads to two digits: 7:05 becomes "07:05", the form onCreate splits on ':'.
        alarmValues.put("TIME", String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))+":" +String.format("%02d", calendar.get(Calendar.MINUTE)));
        alarmValues.put("UUID", uuid);
        alarmValues.put("TONE", tone);
        alarmValues.put("SONG", songUri);
        alarmValues.put("DAYSKEY", dayKey );


        // A saved or edited alarm is always stored as switched on.
        alarmValues.put("STATUS", "1");

        alarmValues.put("RPT", repeatFlag);


        //Insert the alarm into the ALARMITEMS database table
        try
        {
            SQLiteOpenHelper alarmDatabaseHelper2 = new AlarmDbHelper(this);
            SQLiteDatabase db = alarmDatabaseHelper2.getWritableDatabase();
            db.insert("ALARMITEMS", null, alarmValues);



            db.close();

        }
        catch(SQLiteException e)
        {
            Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT);
            toast.show();



        }

        // A one-time alarm also stores the time it will next ring in ALARMONCE
        if (repeatFlag == 0)
        {
            // Picks the next ring time. If the time is still ahead today it rings today; otherwise
            // calendar moves one day on. For example, at 22:00 a 07:00 alarm goes to tomorrow at
            // 07:00.
            Calendar now = Calendar.getInstance();

            long reftime;
            if(now.before(calendar))
            {
                reftime= calendar.getTimeInMillis();
            }
            else
            {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                reftime= calendar.getTimeInMillis();
            }

            // Raises the flag for the ring day's weekday, so the ALARMS loop below writes exactly
            // one row for a one-time alarm. The stored DAYSKEY stays "0000000".
            int nextDayInt= calendar.get(Calendar.DAY_OF_WEEK);

            if (nextDayInt == Calendar.SUNDAY) {sunOn = 1;}
            if (nextDayInt == Calendar.MONDAY) {monOn = 1;}
            if (nextDayInt == Calendar.TUESDAY) {tueOn = 1;}
            if (nextDayInt == Calendar.WEDNESDAY) {wedOn = 1;}
            if (nextDayInt == Calendar.THURSDAY) {thuOn = 1;}
            if (nextDayInt == Calendar.FRIDAY) {friOn = 1;}
            if (nextDayInt == Calendar.SATURDAY) {satOn = 1;}


            ContentValues alarmOnceValues = new ContentValues();
            alarmOnceValues.put("UUID", uuid);
            // REFTIME is the ring moment in epoch milliseconds, including any one-day advance.
            alarmOnceValues.put("REFTIME", calendar.getTimeInMillis());
            try
            {
                SQLiteOpenHelper alarmDatabase = new AlarmDbHelper(this);
                SQLiteDatabase db = alarmDatabase.getWritableDatabase();
                db.insert("ALARMONCE", null, alarmOnceValues);

                db.close();

            }
            catch(SQLiteException e)
            {
                Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT);
                toast.show();
            }


        }


        // Built after the possible day advance. Adding a day changes neither hour nor minute, so
        // this matches the ALARMITEMS TIME.
        String timeString = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY))+":" +String.format("%02d", calendar.get(Calendar.MINUTE));
        // Store one ALARMS row per selected weekday
        try
        {
            SQLiteOpenHelper alarmDatabaseHelperMon = new AlarmDbHelper(this);
            SQLiteDatabase db = alarmDatabaseHelperMon.getWritableDatabase();

            // WEEKDAY numbers run from 1 for Sunday to 7 for Saturday, the same values as
            // Calendar.SUNDAY through Calendar.SATURDAY used above.
            if (sunOn == 1)
            {
                ContentValues sundayValues = new ContentValues();
                sundayValues.put("UUID", uuid); sundayValues.put("WEEKDAY",1); sundayValues.put("TIME",timeString);
                db.insert("ALARMS", null, sundayValues);
            }
            if (monOn == 1)
            {
                ContentValues mondayValues = new ContentValues();
                mondayValues.put("UUID", uuid); mondayValues.put("WEEKDAY",2); mondayValues.put("TIME",timeString);
                db.insert("ALARMS", null, mondayValues);
            }
            if (tueOn == 1)
            {ContentValues tuesdayValues = new ContentValues();
                tuesdayValues.put("UUID", uuid); tuesdayValues.put("WEEKDAY",3); tuesdayValues.put("TIME",timeString);
                db.insert("ALARMS", null, tuesdayValues);
            }
            if (wedOn == 1)
            {ContentValues wednesdayValues = new ContentValues();
                wednesdayValues.put("UUID", uuid); wednesdayValues.put("WEEKDAY",4); wednesdayValues.put("TIME",timeString);
                db.insert("ALARMS", null, wednesdayValues);
            }
            if (thuOn == 1)
            {ContentValues thursdayValues = new ContentValues();
                thursdayValues.put("UUID", uuid); thursdayValues.put("WEEKDAY",5); thursdayValues .put("TIME",timeString);
                db.insert("ALARMS", null, thursdayValues);
            }
            if (friOn == 1)
            {ContentValues fridayValues = new ContentValues();
                fridayValues.put("UUID", uuid); fridayValues.put("WEEKDAY",6); fridayValues.put("TIME",timeString);
                db.insert("ALARMS", null, fridayValues);
            }
            if (satOn == 1)
            {ContentValues saturdayValues = new ContentValues();
                saturdayValues.put("UUID", uuid); saturdayValues.put("WEEKDAY",7); saturdayValues.put("TIME",timeString);
                db.insert("ALARMS", null, saturdayValues);
            }

            db.close();

        }
        catch(SQLiteException e)
        {
            Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT); toast.show();
        }


        // Reschedule the alarms in the background
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // Runs off the UI thread after all rows above are written, so the scheduler reads
                // the updated tables.
                alarmScheduler.cancelAlarm();
                alarmScheduler.scheduleAlarm();
                return null;
            }
        }.execute();


        // A fresh animation gets this listener, so the exit happens once the tick animation ends.
        dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );
        dayAnimation.setAnimationListener
                (
                        new Animation.AnimationListener()
                        {
                            public void onAnimationEnd(Animation animation)
                            {
                                // Delay to let sound finish
                                SystemClock.sleep(300);
                                exitScreen();
                                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                            }

                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationStart(Animation animation) {}
                        }
                );

        // Starting the animation is what leads to exitScreen; saveAlarm itself returns right away.
        tickImageView.startAnimation(dayAnimation);


        // Report the saved alarm to analytics
        String sound = song;
        // The reported sound is the song name, or the tone name when no song is set.
        if (song.equals("None")){sound = tone;}
        String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
        // Only when alarmLogger.enabled is set are the same fields sent to Answers, Firebase,
        // Branch and the Analytics tracker.
        if (alarmLogger.enabled)
        {
            Answers.getInstance().logCustom(new CustomEvent(alarmLogger.context.getString(R.string.alarm_Saved))
                    .putCustomAttribute(alarmLogger.context.getString(R.string.hour), hour)
                    .putCustomAttribute(alarmLogger.context.getString(R.string.min), minute)
                    .putCustomAttribute("Sun", sunOn)
                    .putCustomAttribute("Mon", monOn)
                    .putCustomAttribute("Tue", tueOn)
                    .putCustomAttribute("Wed", wedOn)
                    .putCustomAttribute("Thu", thuOn)
                    .putCustomAttribute("Fri", friOn)
                    .putCustomAttribute("Sat", satOn)
                    .putCustomAttribute("Repeat", repeatFlag)
                    .putCustomAttribute("Tone", sound)
                    .putCustomAttribute("Time", hour + ":" + minute));

            // Firebase gets every value as text, so the 0/1 flags are turned into strings here.
            Bundle bundle = new Bundle();
            bundle.putString(alarmLogger.context.getString(R.string.hour), hour);
            bundle.putString(alarmLogger.context.getString(R.string.min), minute);
            bundle.putString("Sun", String.valueOf(sunOn));
            bundle.putString("Mon", String.valueOf(monOn));
            bundle.putString("Tue", String.valueOf(tueOn));
            bundle.putString("Wed", String.valueOf(wedOn));
            bundle.putString("Thu", String.valueOf(thuOn));
            bundle.putString("Fri", String.valueOf(friOn));
            bundle.putString("Sat", String.valueOf(satOn));
            bundle.putString("Repeat", String.valueOf(repeatFlag));
            bundle.putString("Tone", sound);
            bundle.putString("Time", hour + ":" + minute);
            FirebaseAnalytics.getInstance(alarmLogger.context)
                    .logEvent(alarmLogger.context.getString(R.string.alarm_Saved), bundle);

            // If a put throws JSONException, the error is ignored and Branch still receives the
            // object with the keys added before it.
            JSONObject metadata = new JSONObject();
            try
            {
                metadata.put(alarmLogger.context.getString(R.string.hour), hour);
                metadata.put(alarmLogger.context.getString(R.string.min), minute);
                metadata.put("Sun", sunOn);
                metadata.put("Mon", monOn);
                metadata.put("Tue", tueOn);
                metadata.put("Wed", wedOn);
                metadata.put("Thu", thuOn);
                metadata.put("Fri", friOn);
                metadata.put("Sat", satOn);
                metadata.put("Repeat", repeatFlag);
                metadata.put("Tone", sound);
                metadata.put("Time", hour + ":" + minute);
            }
            catch (JSONException e) {}
            // Branch and the Analytics event use the alarmSaved string, while Answers and Firebase
            // above use alarm_Saved.
            Branch.getInstance().userCompletedAction(alarmLogger.context.getString(R.string.alarmSaved), metadata);
            alarmLogger.sendGaEvent(alarmLogger.context.getString(R.string.alarmSaved), hour + ":" + minute);
        }

    }



    //When user presses back button
    public void cancelBack(View view)
    {
        // Cancelling changes no data; it plays the cross sound, animates and exits.
        playClickSound(view.getId());
        //Exit the screen

        dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );
        dayAnimation.setAnimationListener
                (
                        new Animation.AnimationListener()
                        {
                            public void onAnimationEnd(Animation animation)
                            {
                                exitScreen();
                                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                            }

                            public void onAnimationRepeat(Animation animation) {}
                            public void onAnimationStart(Animation animation) {}
                        }
                );

        crossImageView.startAnimation(dayAnimation);
    }


    /**
     * For a new alarm only the click sound plays and the screen stays open. For a saved alarm, its
     * rows in all three tables are removed, and the scheduler is then cancelled and rerun on this
     * thread, unlike saveAlarm's background task.
     */
    public void deleteAlarm(View view)
    {
        playClickSound(view.getId());

        // Delete the alarm if it is not a new alarm

        if (!alarmId.equals("new"))
        {
            // Deletion is keyed by alarmUuid, which is set only when onCreate loaded the row.
            try
            {
                SQLiteOpenHelper alarmDatabaseHelper = new AlarmDbHelper(ConfigureAlarmActivity.this);
                SQLiteDatabase db = alarmDatabaseHelper.getWritableDatabase();
                db.delete("ALARMITEMS", "UUID = ?", new String[] {alarmUuid});

                db.delete("ALARMS", "UUID = ?", new String[] {alarmUuid});
                db.delete("ALARMONCE", "UUID = ?", new String[] {alarmUuid});
                db.close();
            }
            catch(SQLiteException e)
            {
                Toast toast = Toast.makeText(ConfigureAlarmActivity.this, "Database unavailable", Toast.LENGTH_SHORT);
                toast.show();
            }

            // Reschedule the alarms to reflect the deleted alarm
            alarmScheduler.cancelAlarm();alarmScheduler.scheduleAlarm();

            // Exits only after the delete animation ends, the same way as save and cancel.
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );
            dayAnimation.setAnimationListener
                    (
                            new Animation.AnimationListener()
                            {
                                public void onAnimationEnd(Animation animation)
                                {
                                    exitScreen();
                                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                                }

                                public void onAnimationRepeat(Animation animation) {}
                                public void onAnimationStart(Animation animation) {}
                            }
                    );

            deleteImageView.startAnimation(dayAnimation);
        }
    }


    // When wednesday button is pressed, toggle its tag and change the button background
    public void pressWed(View view)
    {
        // Change the flag depending on current status

        if (wedButton.getTag().toString().equals("purple"))
        {
            // Turning a day off plays no sound or animation; turning it on plays the shared day
            // sound and animates both the button and its label.
            wedButton.setImageResource(R.drawable.day_empty);
            wedButton.setTag("empty");
        }
        else
        {
            // Every day toggle uses the buttonSun sound entry, because only that id is mapped in
            // soundIds.
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextWed);
            dayLabel.startAnimation(dayAnimation);

            wedButton.startAnimation(dayAnimation);
            wedButton.setImageResource(R.drawable.purple_button);
            wedButton.setTag("purple");


        }

    }

    // When sunday button is pressed, toggle its tag and change the button background
    public void pressSun(View view)
    {
        // Change the flag depending on current status

        if (sunButton.getTag().toString().equals("purple"))
        {
            // Same toggle as the other days: the tag changes together with the image, and
            // saveAlarm reads only the tag.
            sunButton.setImageResource(R.drawable.day_empty);
            sunButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextSun);
            dayLabel.startAnimation(dayAnimation);

            sunButton.startAnimation(dayAnimation);
            sunButton.setImageResource(R.drawable.purple_button);
            sunButton.setTag("purple");


        }

    }


    // When monday button is pressed, toggle its tag and change the button background
    public void pressMon(View view)
    {
        // Change the flag depending on current status

        if (monButton.getTag().toString().equals("purple"))
        {
            // Turning Monday off changes only the image and the tag.
            monButton.setImageResource(R.drawable.day_empty);
            monButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextMon);
            dayLabel.startAnimation(dayAnimation);

            monButton.startAnimation(dayAnimation);
            monButton.setImageResource(R.drawable.purple_button);
            monButton.setTag("purple");
        }

    }


    // When tuesday button is pressed, toggle its tag and change the button background
    public void pressTue(View view)
    {
        // Change the flag depending on current status

        if (tueButton.getTag().toString().equals("purple"))
        {
            // Turning Tuesday off changes only the image and the tag.
            tueButton.setImageResource(R.drawable.day_empty);
            tueButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextTue);
            dayLabel.startAnimation(dayAnimation);

            tueButton.startAnimation(dayAnimation);
            tueButton.setImageResource(R.drawable.purple_button);
            tueButton.setTag("purple");
        }

    }


    // When thursday button is pressed, toggle its tag and change the button background
    public void pressThu(View view)
    {
        // Change the flag depending on current status

        if (thuButton.getTag().toString().equals("purple"))
        {
            // Turning Thursday off changes only the image and the tag.
            thuButton.setImageResource(R.drawable.day_empty);
            thuButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextThu);
            dayLabel.startAnimation(dayAnimation);

            thuButton.startAnimation(dayAnimation);
            thuButton.setImageResource(R.drawable.purple_button);
            thuButton.setTag("purple");
        }

    }


    // When friday button is pressed, toggle its tag and change the button background
    public void pressFri(View view)
    {
        // Change the flag depending on current status

        if (friButton.getTag().toString().equals("purple"))
        {
            // Turning Friday off changes only the image and the tag.
            friButton.setImageResource(R.drawable.day_empty);
            friButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);
            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );

            final TextView dayLabel = (TextView) findViewById(R.id.TextFri);
            dayLabel.startAnimation(dayAnimation);


            friButton.startAnimation(dayAnimation);
            friButton.setImageResource(R.drawable.purple_button);
            friButton.setTag("purple");
        }

    }


    // When saturday button is pressed, toggle its tag and change the button background
    public void pressSat(View view)
    {
        // Change the flag depending on current status

        if (satButton.getTag().toString().equals("purple"))
        {
            // Turning Saturday off changes only the image and the tag.
            satButton.setImageResource(R.drawable.day_empty);
            satButton.setTag("empty");
        }
        else
        {
            playClickSound(R.id.buttonSun);

            dayAnimation =  AnimationUtils.loadAnimation(getApplicationContext(),R.anim.day_anim2 );


            final TextView dayLabel = (TextView) findViewById(R.id.TextSat);
            dayLabel.startAnimation(dayAnimation);


            satButton.startAnimation(dayAnimation);
            satButton.setImageResource(R.drawable.purple_button);
            satButton.setTag("purple");
        }

    }



    /**
     * The "interfaceSounds" preference defaults to true, so sounds play until the user turns them
     * off. Ids with no mapped sound return 0 from soundIds and play nothing.
     */
    public final void playClickSound(int viewID)
    {
        // Only play the sound if the user hasn't turned interface sounds off in settings.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("interfaceSounds", true))
        {
            //Get the soundID depending on what button has been clicked
            int soundID = soundIds.get(viewID);

            // If we actually found a sound to play then play it.
            if (soundID > 0)
            {
                //determine the volume
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Scales playback to the current music volume: at level 5 of 15 both channels play
                // at about 0.33, with priority 1, no loop and normal rate.
                float volumeRatio = streamVolumeCurrent / streamVolumeMax;

                //Play the sound
                soundPool.play(soundID, volumeRatio, volumeRatio, 1, 0, 1f);
            }
        }
    }

}
