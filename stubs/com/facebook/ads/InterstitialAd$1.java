// Stand-in for Audience Network's interstitial load listener (synthetic class InterstitialAd$1):
// it marks the ad loaded or no longer displayed and tells the ad's listener.
package com.facebook.ads;

import com.facebook.ads.internal.AdControllerListener;

public class InterstitialAd$1 extends AdControllerListener {

    private final InterstitialAd ad;

    public InterstitialAd$1(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onLoaded() {
        ad.e = true;
        if (ad.g != null) {
            ad.g.a((a_2) ad);
        }
    }

    @Override
    public void onDismissed() {
        ad.f = false;
        if (ad.g != null) {
            ad.g.a();
        }
    }
}
