// Stand-in for com.google.android.gms.common.api.internal.LifecycleActivity.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public class LifecycleActivity {
    private final Activity activity;

    public LifecycleActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity asActivity() {
        return activity;
    }
}
