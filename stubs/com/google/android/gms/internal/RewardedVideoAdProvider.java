// Stand-in for the internal singleton behind MobileAds.getRewardedVideoAdInstance.
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class RewardedVideoAdProvider {
    private static final RewardedVideoAdProvider INSTANCE = new RewardedVideoAdProvider();

    private RewardedVideoAdProvider() {
    }

    public static RewardedVideoAdProvider getInstance() {
        return INSTANCE;
    }

    public RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
