/*
 * Shows a full-screen web page and records a screen view for it with the app-wide analytics
 * tracker. The page address is read from default shared preferences under the supportKey string.
 * When nothing is stored there, it falls back to the supportUrl resource. Pressing back plays a
 * custom exit animation.
 */
package com.caldatia.quotesalarm;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class AbP extends AppCompatActivity {
    WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        com.google.android.gms.analytics.Tracker mTracker = application.getTracker();
        mTracker.set("&cd", getString(R.string.aboutScreen));
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());


        webView = new WebView(this);
        // The WebView built here becomes the activity's whole content view once loading has
        // started.
        webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.supportKey), getString(R.string.supportUrl)));

        PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.supportKey), getString(R.string.supportUrl));

        setContentView(webView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

}
