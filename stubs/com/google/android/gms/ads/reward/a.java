// Stand-in for com.google.android.gms.ads.reward.RewardItem (ProGuard name a).
package com.google.android.gms.ads.reward;

public class a {
    a() {
    }
}
