// Stand-in for com.google.android.gms.analytics.GoogleAnalytics.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // a tracker with no configuration resource
    public Tracker newTracker() {
        // Takes no argument; the real newTracker needs a tracking id or a configuration resource.
        return new Tracker();
    }
}
