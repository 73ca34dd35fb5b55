/*
 * Screen for disconnecting linked Twitter and Buffer accounts, shown over a background that keeps
 * fading through seven color drawables. Each button's enabled state and label are set once at
 * creation. Twitter depends on an active session and Buffer on an "access_token" entry in default
 * shared preferences. The logout methods take a View and serve as click handlers: each clears
 * WebView cookies, removes its session or token, shows a centered toast and disables its button.
 * The fade handler is kept in a field so onDestroy can cancel its pending posts.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class CaA extends AppCompatActivity {

    Button twitterLogoutButton;
    Button bufferLogoutButton;
    SharedPreferences prefs;
    Handler gradientHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        com.google.android.gms.analytics.Tracker mTracker = application.getTracker();
        mTracker.set("&cd", getString(R.string.connectedAccountsScreen));
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_connected_accounts);

        final ImageView view = (ImageView) findViewById(R.id.theBacImage);

        // Drawable resource ids in fade order; the indices below wrap at its length, so adding
        // entries needs no other change.
        final int[] colors = new int[]{R.drawable.color1,R.drawable.color2,R.drawable.color3,R.drawable.color4,R.drawable.color5,R.drawable.color6,R.drawable.color7};

        final Handler handler = gradientHandler = new Handler();
        // One-element arrays let the anonymous runnables change the indices while the variables
        // stay final.
        final int[] currentIndex = {0};
        final int[] nextIndex = {1};

        // The first fade runs immediately, and each run reposts itself 8000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each transition fades from the current color to the next one.
                        final Drawable[] drawables = new Drawable[2];
                        drawables[0] = ContextCompat.getDrawable(CaA.this, colors[currentIndex[0]]);
                        drawables[1] = ContextCompat.getDrawable(CaA.this, colors[nextIndex[0]]);

                        TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);

                        // setBackground exists from API 16; older versions use
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            view.setBackground(transitionDrawable);
                        else
                            view.setBackgroundDrawable(transitionDrawable);

                        // A 4000 ms fade within an 8000 ms cycle holds each color for about 4000
                        // ms.
                        transitionDrawable.startTransition(4000);
                        currentIndex[0]++;
                        nextIndex[0]++;

                        // The indices wrap separately: from (5, 6) a tick gives (6, 0), and the
                        // next gives (0, 1), so the last color fades back to the first.
                        if (nextIndex[0] == colors.length) {
                            nextIndex[0] = 0;
                        }
                        if (currentIndex[0] == colors.length) {
                            currentIndex[0] = 0;
                        }
                        handler.postDelayed(this, 8000);
                    }
                });
            }
        }, 0);


        // Setting up Twitter button
        twitterLogoutButton = (Button) findViewById(R.id.btnTwitterLogout);


        TwitterCore twitterCore = TwitterCore.getInstance();
        // Fails if Twitter Kit is not initialized; App initializes it in onCreate.
        TwitterCore.checkInitialized();
        TwitterSession session = (TwitterSession) twitterCore.sessionManager.getActiveSession();

        if (session != null){
            twitterLogoutButton.setEnabled(true);
            twitterLogoutButton.setText("DISCONNECT TWITTER");
        }
        else {
            twitterLogoutButton.setEnabled(false);
            twitterLogoutButton.setText("TWITTER NOT CONNECTED");
        }


        // Setting up Buffer button
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        bufferLogoutButton = (Button) findViewById(R.id.btnBufferLogout);

        // Only the presence of the key is checked, not its value.
        if (prefs.contains("access_token")) {
            bufferLogoutButton.setEnabled(true);
            bufferLogoutButton.setText("DISCONNECT BUFFER");
        }
        else {
            bufferLogoutButton.setEnabled(false);
            bufferLogoutButton.setText("BUFFER NOT CONNECTED");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Does nothing when no session is active, so a stale click leaves the button unchanged.
     */
    public void logoutTwitter(View v) {

        TwitterCore twitterCore = TwitterCore.getInstance();
        TwitterCore.checkInitialized();
        TwitterSession session = (TwitterSession) twitterCore.sessionManager.getActiveSession();

        if (session != null) {

            // Cookies are cleared first so the next sign-in page starts without a stored login.
            clearCookies(getApplicationContext());

            com.twitter.sdk.android.Twitter.getSessionManager().clearActiveSession();
            com.twitter.sdk.android.Twitter.logOut();

            Toast toast = Toast.makeText(this, "Successfully Logged Out from Twitter", Toast.LENGTH_LONG);
            // The toast's message view is looked up by the platform id to center its text; if it
            // is not found, the toast shows as it is.
            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);

            if (tv != null) {
                tv.setGravity(Gravity.CENTER);
            }

            toast.show();

            twitterLogoutButton.setEnabled(false);
            twitterLogoutButton.setText("TWITTER NOT CONNECTED");

        }
    }

    public void logoutBuffer(View v) {

        if (prefs.contains("access_token")) {

            // apply() writes asynchronously, but the in-memory preferences lose the key at once,
            // so a later contains() check already sees it gone.
            prefs.edit().remove("access_token").apply();

            clearCookies(getApplicationContext());

            Toast toast = Toast.makeText(this, "Successfully Logged Out from Buffer", Toast.LENGTH_LONG);
            TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);

            if (tv != null) {
                tv.setGravity(Gravity.CENTER);
            }

            toast.show();

            bufferLogoutButton.setEnabled(false);
            bufferLogoutButton.setText("BUFFER NOT CONNECTED");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background fade reposts itself; it ends with the screen.
        gradientHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears cookies the same way as BoA.clearCookies, kept private to this screen.
     */
    private static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
