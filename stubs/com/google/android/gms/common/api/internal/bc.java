// Stand-in for com.google.android.gms.common.api.internal.LifecycleActivity (ProGuard name bc).
package com.google.android.gms.common.api.internal;

import android.app.Activity;

public class bc {
    private final Activity activity;

    public bc(Activity activity) {
        this.activity = activity;
    }

    public Activity a() {
        return activity;
    }
}
