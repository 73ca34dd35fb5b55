// Stand-in for com.google.android.gms.ads.reward.RewardedVideoAdListener (ProGuard name c).
package com.google.android.gms.ads.reward;

public interface c {
    // onRewardedVideoAdLoaded
    void g();

    // onRewardedVideoAdOpened
    void h();

    // onRewardedVideoStarted
    void i();

    // onRewardedVideoAdClosed
    void j();

    // onRewarded
    void a(a rewardItem);

    // onRewardedVideoAdLeftApplication
    void k();

    // onRewardedVideoAdFailedToLoad
    void c(int errorCode);
}
