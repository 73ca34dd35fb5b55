/*
 * Runs the wake-up screen shown when an alarm fires. onCreate starts the ApS service, shows the
 * window over the lock screen, and picks the layout with ads or the ad-free one from the purchase
 * and subscription preferences. It then starts the looping background fade and sets up the
 * optional flash and the long-press snooze. The snooze path and both button handlers stop the same
 * serviceIntent and cancel the alarms through the shared alarmScheduler. dismiss and showMeQuote
 * also schedule the next alarm and cancel the notification. The wakeUpScreenIsOn preference is set
 * true in onStart and false in showMeQuote and onDestroy.
 */
package com.caldatia.quotesalarm;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.internal.DebugSettings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class WuA extends AppCompatActivity {

    Intent serviceIntent;
    String label;
    String message;
    boolean adsRemoved;
    Boolean enabled;
    boolean userSubscribed;
    /**
     * The notification with this id is cancelled by dismiss and showMeQuote, but not by snoozing.
     */
    private final int notificationId = 1336;
    ImageView flashView;
    ImageView backgroundImage;
    Animation flashAnimation;
    TextView snoozeInfo;
    TextView tapLabel;
    AlarmScheduler alarmScheduler;
    /**
     * Set by startGradientAnimation. onDestroy uses it to stop the repeating fade.
     */
    Handler gradientHandler;

    public WuA() {
        label = "";
        message = "";
        adsRemoved = false;
        enabled = false;
        // The same scheduler serves snoozing, dismiss and showMeQuote. Its context field also
        // provides the context for the snooze alarm.
        alarmScheduler = new AlarmScheduler(WuA.this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The service starts even before super.onCreate, and every exit path stops it through this
        // same intent.
        serviceIntent = new Intent(this, ApS.class);
        startService(serviceIntent);

        super.onCreate(savedInstanceState);

        Tracker t = ((App) getApplication()).getTracker();
        t.set("&cd", getString(R.string.wakeUpScreen));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // These flags let the window appear over the lock screen, dismiss a non-secure keyguard
        // and turn the screen on.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String setStored = settings.getString(getString(R.string.ads),
                getString(R.string.ok));
        // Ads count as removed only when the stored value equals the purchased string. The default
        // ok value means ads are shown.
        adsRemoved = setStored.equals(getString(R.string.purchased));

        userSubscribed = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.usersub),false);

        // The ad layout is used only when the user has neither purchased ad removal nor
        // subscribed. Otherwise adView stays null.
        if (!adsRemoved && !userSubscribed) {
            setContentView(R.layout.activity_wake_up);

            this.adView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            final LinearLayout layout = (LinearLayout) findViewById(R.id.banner_container);
            layout.addView(adView);

            // If the Facebook banner fails, the container's contents are replaced with a Google
            // smart banner that uses the wake-screen ad unit.
            adView.setAdListener(new com.facebook.ads.AdListener() {

                @Override
                public void onError(com.facebook.ads.AdError error) {
                    final AdView adViewG = new AdView(WuA.this);
                    adViewG.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                    adViewG.setAdUnitId(getString(R.string.banner_ad_unit_id_wake));

                    final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .build();

                    // Removes the failed Facebook view so that only the Google banner stays in the
                    // container.
                    layout.removeAllViews();
                    layout.addView(adViewG);
                    adViewG.loadAd(adRequest);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                }
            });

            // Request an ad on first load, otherwise reload it
            if (!adView.adRequested) {
                adView.controller.loadAd();
                adView.adRequested = true;
            } else if (adView.controller != null) {
                adView.controller.dropAd();
                adView.controller.loadAd();
            }
        } else {
            setContentView(R.layout.activity_wake_up_adless);
        }

        backgroundImage = (ImageView) findViewById(R.id.theBacImage);
        startGradientAnimation(backgroundImage);

        Typeface font = Typeface.createFromAsset(getAssets(), "Lato-Light.ttf");
        // TextClock exists only from API 17, so older devices cast the same view ids to the custom
        // clock classes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final CustomDigitalClock timeClock = (CustomDigitalClock) findViewById(R.id.timeClock);
            timeClock.setTypeface(font);

            final CustomDateClock dateClock = (CustomDateClock) findViewById(R.id.dateClock);
            dateClock.setTypeface(font);
        } else {
            final TextClock timeClock = (TextClock) findViewById(R.id.timeClock);
            timeClock.setTypeface(font);

            final TextClock dateClock = (TextClock) findViewById(R.id.dateClock);
            dateClock.setTypeface(font);
        }

        flashView = (ImageView) findViewById(R.id.btnFlashView);
        flashAnimation = AnimationUtils.loadAnimation(this, R.anim.flash_anim);

        // The flash is off unless the flashScreen preference is true. flashButton stops it.
        boolean flashScreen = settings.getBoolean("flashScreen",
                false);

        if (flashScreen) {
            flashView.setVisibility(View.VISIBLE);

            flashView.startAnimation(flashAnimation);
        }

        tapLabel = (TextView) findViewById(R.id.lblTap);
        tapLabel.setLongClickable(true);
        // A long press snoozes only when snoozeTime is not "OFF"; otherwise it does nothing but
        // still consumes the press. The screen stays open after snoozing.
        tapLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(WuA.this);
                String snoozeTime = settings.getString("snoozeTime", "OFF");

                if (!snoozeTime.equals("OFF")) {
                    // Stops the service and cancels both pending alarms before the snooze alarm is
                    // set.
                    stopService(serviceIntent);

                    alarmScheduler.cancelAlarm();
                    alarmScheduler.cancelSnoozeAlarm();

                    // Schedule the snooze alarm the configured number of minutes from now
                    String snoozeMinutes = PreferenceManager.getDefaultSharedPreferences(alarmScheduler.context.getApplicationContext())
                            .getString("snoozeTime", "OFF");
                    if (!snoozeMinutes.equals("OFF")) {
                        Intent alarmIntent = new Intent(alarmScheduler.context, StartupReceiver.class);
                        // Broadcast to StartupReceiver with request code 0 and no flags. This is
                        // the intent fired when the snooze time is reached.
                        PendingIntent broadcast = PendingIntent.getBroadcast(alarmScheduler.context, 0, alarmIntent, 0);
                        Calendar calendar = Calendar.getInstance();
                        // The preference holds whole minutes: "10" sets the trigger ten minutes
                        // from now. Text that is not a number makes parseInt throw.
                        calendar.add(Calendar.MINUTE, Integer.parseInt(snoozeMinutes));
                        long triggerAtMillis = calendar.getTimeInMillis();
                        AlarmManager alarmManager = (AlarmManager) alarmScheduler.context.getSystemService(Context.ALARM_SERVICE);
                        // Before KitKat, set fires at the exact time. KitKat uses setExact to get
                        // the same timing. Lollipop and later use setAlarmClock, which also needs
                        // an intent for the alarm-info display.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, broadcast);
                        } else {
                            Intent infoIntent = new Intent(alarmScheduler.context, MaiA.class);
                            infoIntent.putExtra("fromAlarmInfoIntent", true);
                            // The alarm-info intent opens MaiA with fromAlarmInfoIntent, using
                            // request code 17 and FLAG_UPDATE_CURRENT.
                            PendingIntent showIntent = PendingIntent.getActivity(alarmScheduler.context, 17, infoIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, showIntent), broadcast);
                        }
                    }

                    Toast toast = Toast.makeText(WuA.this, "Snoozed for " + PreferenceManager.getDefaultSharedPreferences(WuA.this).getString("snoozeTime", "OFF") + " Minutes", Toast.LENGTH_LONG);
                    // Centers the toast text when the default toast view holds the standard
                    // message TextView.
                    TextView v2 = (TextView) toast.getView().findViewById(android.R.id.message);
                    if (v2 != null) v2.setGravity(Gravity.CENTER);
                    toast.show();
                }
                return true;
            }
        });

        snoozeInfo = (TextView) findViewById(R.id.snoozeInfo);

        // The snooze hint is shown only when snoozing is enabled, matching the condition in the
        // long-press handler.
        if(!PreferenceManager.getDefaultSharedPreferences(this).getString("snoozeTime", "OFF").equals("OFF")) {
            snoozeInfo.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Stays null when the ad-free layout is chosen, which is why onDestroy checks it first.
     */
    private com.facebook.ads.AdView adView;

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // Marks the wake-up screen as showing. onDestroy and showMeQuote set the flag back to
        // false.
        editor.putBoolean(getString(R.string.wakeUpScreenIsOn), true);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // The Facebook banner is torn down by hand: the controller is destroyed and cleared, the
        // debug overlay is hidden if enabled, and the child views are removed.
        if (this.adView != null) {
            // Release the banner's controller and views
            if (adView.controller != null) {
                adView.controller.destroy(true);
                adView.controller = null;
            }
            if (adView.debugOverlay != null && DebugSettings.isOverlayEnabled(adView.getContext())) {
                adView.debugOverlay.hide();
                adView.contentView.getOverlay().remove(adView.debugOverlay);
            }
            adView.removeAllViews();
            adView.contentView = null;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(R.string.wakeUpScreenIsOn), false);
        editor.apply();
        // The background fade reposts itself; it ends with the screen.
        gradientHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Called from the flash view's click. It ends the flash animation and removes the view from
     * the layout.
     */
    public void flashButton(View v) {
        flashView.clearAnimation();
        flashView.setVisibility(View.GONE);
    }

    /**
     * Back is ignored. Within this class, only dismiss and showMeQuote call finish.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Like showMeQuote, stops ApS and sets the next alarm, but opens no other screen.
     */
    public void dismiss(View v) {
        stopService(serviceIntent);
        alarmScheduler.cancelAlarm();
        alarmScheduler.cancelSnoozeAlarm();
        alarmScheduler.scheduleAlarm();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The wakeUpScreenIsOn flag is cleared later by onDestroy, after finish.
        nm.cancel(notificationId);

        finish();
    }

    public void showMeQuote(View v) {
        stopService(serviceIntent);
        alarmScheduler.cancelAlarm();
        alarmScheduler.cancelSnoozeAlarm();
        // Sets the next alarm before opening MaiA, the same way dismiss does.
        alarmScheduler.scheduleAlarm();

        final Intent mainIntent;
        mainIntent = new Intent(this, MaiA.class);
        mainIntent.putExtra("isFromWake", true);
        // With CLEAR_TOP, if MaiA is already in the task, the activities above it are closed and
        // that instance receives the intent, along with isFromWake.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getString(R.string.wakeUpScreenIsOn), false);
        editor.apply();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
        finish();
    }

    public void startGradientAnimation(final View backgroundView) {

        // One-element arrays act as counters the anonymous Runnable can change. They hold the
        // indexes of the color fading out and the color fading in.
        final int[] currentColor = {0};
        final int[] nextColor = {1};

        final int[] colors = new int[]{
                R.drawable.color1, R.drawable.color2, R.drawable.color3,
                R.drawable.color4, R.drawable.color5, R.drawable.color6,
                R.drawable.color7
        };

        // The handler is bound to the calling thread's looper. From onCreate that is the main
        // thread, so runOnUiThread runs the inner block at once.
        final Handler handler = gradientHandler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransitionDrawable trans = new TransitionDrawable(new Drawable[]{
                                ContextCompat.getDrawable(WuA.this, colors[currentColor[0]]),
                                ContextCompat.getDrawable(WuA.this, colors[nextColor[0]]),
                        });

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundView.setBackground(trans);
                        } else {
                            backgroundView.setBackgroundDrawable(trans);
                        }
                        // Each step starts a 4000 ms crossfade and then holds the new color until
                        // the next post, 8000 ms after the step began.
                        trans.startTransition(4000);

                        // Both indexes move forward one place and wrap at seven: the pairs run
                        // (0,1), (1,2) up to (6,0), then return to (0,1).
                        currentColor[0]++;
                        nextColor[0]++;

                        if (nextColor[0] == colors.length) {
                            nextColor[0] = 0;
                        }

                        if (currentColor[0] == colors.length) {
                            currentColor[0] = 0;
                        }

                        // this is the inner Runnable, so later steps are posted straight to the
                        // handler and the outer Runnable runs only once.
                        handler.postDelayed(this, 8000);
                    }
                });
            }
        }, 0);
    }
}
