/*
 * Application object that sets up the third-party SDKs once per process and hands out one shared
 * analytics tracker. Twitter Kit gets a key and secret read from resources, Firebase offline
 * persistence is turned on, and Branch and OneSignal are started. A nested handler reacts to
 * opened push notifications by copying values from their extra data into default shared
 * preferences and opening MaiA. It does this only when the wakeUpScreenIsOn preference is false.
 */
package com.caldatia.quotesalarm;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import org.json.JSONObject;

public class App extends Application {

    private com.google.android.gms.analytics.Tracker analytics;

    @Override
    public void onCreate() {

        super.onCreate();

        // Initializing Twitter Kit
        String consumerKey = this.getResources().getString(R.string.tk);
        // Every occurrence of the musicid string is removed from the stored key before use; the
        // secret below is treated the same way.
        consumerKey = consumerKey.replace(this.getResources().getString(R.string.musicid), "");

        String consumerSecret = this.getResources().getString(R.string.ts);
        consumerSecret = consumerSecret.replace(this.getResources().getString(R.string.musicid), "");

        TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
        // Crashlytics is registered in the same Fabric call as Twitter Kit.
        io.fabric.sdk.android.Fabric.with(this, new com.twitter.sdk.android.Twitter(authConfig), new Crashlytics());

        // Setting up Firebase
        com.google.firebase.database.FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        // Setting up Branch
        io.branch.referral.Branch.getAutoInstance(this);

        // Setting up OneSignal
        OneSignal.Builder builder = OneSignal.startInit(this);
        int option = OneSignal.OSInFocusDisplayOption.Notification;
        // Turns off display-option carry-over on the current builder; the new builder then shows
        // in-focus notifications as system notifications.
        OneSignal.getCurrentOrNewInitBuilder().displayOptionCarryOver = false;
        builder.inFocusDisplayOption = option;
        // All builder fields are assigned before OneSignal.init(builder), so the init call receives
        // them.
        builder.notificationOpenedHandler = new NotificationHandler();
        OneSignal.init(builder);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls from screens share one tracker instead
     * of building several.
     */
    public final synchronized com.google.android.gms.analytics.Tracker getTracker() {
        if (analytics == null) {
            analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker();
            analytics.enableExceptionReporting(true);
            analytics.advertisingIdCollection = true;
        }

        return analytics;
    }

    private final class NotificationHandler implements OneSignal.NotificationOpenedHandler {

        private NotificationHandler() {

        }

        @Override
        public final void notificationOpened(OSNotificationOpenResult result) {

            JSONObject data = result.notification.payload.additionalData;
            if (data != null) {

                // When this flag is true, an opened notification changes nothing.
                boolean isScreenOn = PreferenceManager.getDefaultSharedPreferences(App.this.getApplicationContext()).getBoolean(App.this.getString(R.string.wakeUpScreenIsOn), false);
                if (!isScreenOn) {

                    // optString with a null fallback returns null when the key is absent, which
                    // the check below relies on.
                    String quoteToUse = data.optString(App.this.getString(R.string.signalKey), null);
                    if (quoteToUse != null) {
                        // Each value is written through its own editor. If both the quote key and
                        // the special key are present, both branches run, MaiA is started twice
                        // and signalSpecial ends up true.
                        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean(App.this.getString(R.string.signalStatus), true).apply();
                        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putString(App.this.getString(R.string.signalKey), quoteToUse).apply();
                        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean(App.this.getString(R.string.signalSpecial), false).apply();

                        Intent startActivity = new Intent(App.this, MaiA.class);
                        // NEW_TASK is required to start an activity from the application context;
                        // CLEAR_TOP reuses an existing MaiA by clearing the activities above it.
                        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        App.this.startActivity(startActivity);
                    }

                    String specialSignal = data.optString(App.this.getString(R.string.signalSpecial), null);
                    if (specialSignal != null) {
                        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean(App.this.getString(R.string.signalStatus), true).apply();
                        PreferenceManager.getDefaultSharedPreferences(App.this).edit().putBoolean(App.this.getString(R.string.signalSpecial), true).apply();

                        Intent startActivity = new Intent(App.this, MaiA.class);
                        startActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        App.this.startActivity(startActivity);

                    }

                }
            }
        }
    }

}
