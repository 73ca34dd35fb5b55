/*
 * Shows the preference screen loaded from R.xml.preferences over a background that fades through
 * seven colour drawables, and reschedules alarms whenever the screen stops. onCreate records a
 * screen view, saves the stored notificationTime and starts the fade by posting GradientCycle on a
 * Handler. GradientStep then changes the background every 8 seconds until onDestroy clears that
 * handler. onStop compares the stored time with the saved value and, when tracking is enabled,
 * reports a change to several analytics services. startActivity and onBackPressed add this
 * screen's enter and exit animations.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Created at construction with the activity as its context, before onCreate runs.
     */
    AlarmScheduler alarmScheduler = new AlarmScheduler(this);

    /**
     * Time saved at onCreate, as text with a colon between hour and minute, which onStop splits;
     * "07:00" when nothing is stored.
     */
    String notificationTime;

    /**
     * Milliseconds before the first fade; 0 starts it at once.
     */
    int delay = 0;
    int position = 0;

    /**
     * Its enabled flag decides whether onStop logs anything, and its context supplies the string
     * lookups there.
     */
    AnalyticsTracker notificationLogger;

    /**
     * Kept so onDestroy can remove the fade callbacks, which keep posting themselves.
     */
    Handler gradientHandler;

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String SCREEN_NAME = getString(R.string.settingsScreen);

        com.google.android.gms.analytics.Tracker mTracker = ((App) getApplication()).getTracker();
        mTracker.set("&cd", SCREEN_NAME);
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        notificationLogger = new AnalyticsTracker(this, mTracker, SCREEN_NAME);

        // Read before the preferences load, so onStop can tell whether the time changed during
        // this visit.
        notificationTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("notificationTime", "07:00");

        addPreferencesFromResource(R.xml.preferences);

        // Pads the list for the system bars so its content is not drawn under them.
        getListView().setFitsSystemWindows(true);

        View listView = getListView();

        // Seven backgrounds cycled by GradientCycle; the first fade goes from color1 to
        // color2.
        int[] colorResources = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4, R.drawable.color5, R.drawable.color6, R.drawable.color7};

        final Handler handler = gradientHandler = new Handler();
        // One-element arrays give the runnables shared, mutable indices; GradientStep advances
        // these same cells on each tick.
        final int[] currentIndex = {0};
        final int[] nextIndex = {1};

        handler.postDelayed(new GradientCycle(this, this, colorResources, currentIndex, nextIndex, listView, handler), delay);

    }

    @Override
    @SuppressWarnings("deprecation")
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Replaces the default transition for every activity this screen starts through
        // startActivity.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onStop() {

        // Runs on every stop, whether or not a setting changed: cancelAll first, then both
        // schedule calls.
        alarmScheduler.cancelAll();

        alarmScheduler.scheduleAlarm();

        alarmScheduler.scheduleQuoteNotification();

        String updatedNotificationTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getString("notificationTime", "07:00");

        // Example: saved "07:00" and stored "06:30" give hour "06", min "30" and Time "06:30".
        if (!notificationTime.equals(updatedNotificationTime)){

            String[] splitTime = updatedNotificationTime.split(":");
            String hour = splitTime[0];
            String min = splitTime[1];

            // When tracking is disabled nothing is logged, but the saved value below still moves
            // to the new time.
            if (notificationLogger.enabled) {
                // The same hour, minute and combined time go to Answers, Firebase, Branch and the
                // tracker's GA event, keyed by string resources.
                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent(notificationLogger.context.getString(R.string.notificationTime))
                        .putCustomAttribute(notificationLogger.context.getString(R.string.hour), hour)
                        .putCustomAttribute(notificationLogger.context.getString(R.string.min), min)
                        .putCustomAttribute("Time", hour + ":" + min));

                Bundle bundle = new Bundle();
                bundle.putString(notificationLogger.context.getString(R.string.hour), hour);
                bundle.putString(notificationLogger.context.getString(R.string.min), min);
                bundle.putString("Time", hour + ":" + min);
                FirebaseAnalytics.getInstance(notificationLogger.context).logEvent(notificationLogger.context.getString(R.string.notification_time), bundle);

                JSONObject metadata = new JSONObject();
                // If a JSONException is thrown, the metadata may be only partly filled, and Branch
                // still receives the action.
                try {
                    metadata.put(notificationLogger.context.getString(R.string.hour), hour);
                    metadata.put(notificationLogger.context.getString(R.string.min), min);
                    metadata.put("Time", hour + ":" + min);
                } catch (JSONException e) {
                }
                io.branch.referral.Branch.getInstance().userCompletedAction(notificationLogger.context.getString(R.string.notificationTime), metadata);

                notificationLogger.sendGaEvent(notificationLogger.context.getString(R.string.notificationTime), hour + ":" + min);
            }
            // The logged time is the new snapshot, so the next stop logs only a new change.
            notificationTime = updatedNotificationTime;
        }
        super.onStop();
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background fade reposts itself; it ends with the screen.
        gradientHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The framework's own view takes precedence; the AppCompat fallback runs only when it
        // returns null.
        final View view = super.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }

        // Below Lollipop, supply AppCompat widgets for views the framework did not create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (name) {
                case "Spinner":
                    return new AppCompatSpinner(this, attrs);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "TextView":
                    return new AppCompatTextView(this, attrs);
            }
        }
        // Returning null lets the layout inflater create the view itself.
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Back uses the reverse pair of the animations that startActivity uses.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Carries the state shared by the colour cycle. run only hands off to GradientStep on the
     * UI thread; that runnable re-posts itself, not this one.
     */
    static final class GradientCycle implements Runnable {

        final SettingsActivity activity;
        final Context context;
        /**
         * colors holds drawable resource ids; currentIndex and nextIndex are the same arrays
         * onCreate created.
         */
        final int[] colors;
        final int[] currentIndex;
        final int[] nextIndex;
        final View view;
        final Handler handler;

        GradientCycle(SettingsActivity settingsActivity, Context ctx, int[] colorResources, int[] current, int[] next, View target, Handler postHandler){

            activity=settingsActivity;
            context=ctx;
            colors=colorResources;
            currentIndex=current;
            nextIndex=next;
            view=target;
            handler=postHandler;
        }

        public final void run() {

            activity.runOnUiThread(new GradientStep(this));
        }
    }

    /**
     * Each tick fades the view's background from the current colour to the next over 4 seconds,
     * moves both indices forward with wraparound, then posts itself again 8 seconds later.
     */
    static final class GradientStep implements Runnable {

        final GradientCycle parent;

        GradientStep(GradientCycle outer){

            parent =outer;
        }

        public final void run() {

            // Both drawables are fetched anew on every tick, and the TransitionDrawable starts
            // showing the first layer.
            TransitionDrawable mTransition = new TransitionDrawable(new Drawable[]{android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.currentIndex[0]]), android.support.v4.content.ContextCompat.getDrawable(parent.context, parent.colors[parent.nextIndex[0]])});

            // setBackground exists from API 16 on; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                parent.view.setBackground(mTransition);
            } else {
                parent.view.setBackgroundDrawable(mTransition);
            }

            // The fade takes 4 s of each 8 s tick, so the new colour then stays for about 4 s.
            mTransition.startTransition(4000);

            parent.currentIndex[0]++;
            parent.nextIndex[0]++;

            // Worked example with 7 colours: tick 6 fades index 5 to 6, leaving current 6 and next
            // 7, which wraps to 0. Tick 7 then fades color7 to color1, and current wraps to 0.
            if (parent.nextIndex[0] == parent.colors.length) {
                parent.nextIndex[0] = 0;
            }

            if (parent.currentIndex[0] == parent.colors.length) {
                parent.currentIndex[0] = 0;
            }

            // Posts this same GradientStep again, not GradientCycle, so later ticks skip
            // runOnUiThread; the handler was created on the UI thread in onCreate.
            parent.handler.postDelayed(this, 8000);
        }
    }
}
