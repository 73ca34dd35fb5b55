// Stand-in for the internal singleton behind MobileAds.getRewardedVideoAdInstance (ProGuard name bmw).
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.b;

public final class bmw {
    private static final bmw INSTANCE = new bmw();

    private bmw() {
    }

    public static bmw a() {
        return INSTANCE;
    }

    // getRewardedVideoAdInstance
    public b a(Context context) {
        return new b();
    }
}
