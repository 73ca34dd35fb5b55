// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (ProGuard name c).
package com.google.android.gms.analytics;

import android.content.Context;

public final class c {
    private static c instance;

    private c() {
    }

    // getInstance
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    // newTracker (its configuration resource id was dropped by ProGuard)
    public Tracker b() {
        return new Tracker();
    }
}
