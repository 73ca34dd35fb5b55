/*
 * Shows the terms-of-use page in a full-screen WebView after sending a terms screen view to Google
 * Analytics. The address is read from the termsKey preference and falls back to the termsUrl
 * resource.
 */
package com.caldatia.quotesalarm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ToU extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = ((App) getApplication()).getTracker();
        t.set("&cd", getString(R.string.termsScreen));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        webView = new WebView(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String web = settings.getString(getString(R.string.termsKey), getString(R.string.termsUrl));
        webView.loadUrl(web);
        setContentView(webView);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back transition is applied after super.onBackPressed has started finishing the
        // activity.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
