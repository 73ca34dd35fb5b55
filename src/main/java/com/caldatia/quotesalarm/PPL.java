/*
 * Activity that reports a screen view for the policy screen to the analytics tracker. It shows a
 * full-screen WebView loading the URL stored under privacyKey, falling back to the
 * privacyPolicyUrl resource. Leaving it with back plays the back animations.
 */
package com.caldatia.quotesalarm;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PPL extends android.support.v7.app.AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = ((App) getApplication()).getTracker();
        tracker.set("&cd", getString(R.string.policyScreen));
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        webView = new WebView(this);
        webView.loadUrl(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.privacyKey), getString(R.string.privacyPolicyUrl)));
        setContentView(webView);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, so this transition applies to that
        // exit.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
