// Stand-in for Audience Network's NativeAd load listener (synthetic class m$1): it tells the ad's
// listener that the ad has loaded.
package com.facebook.ads;

import com.facebook.ads.internal.AdControllerListener;

import java.util.EnumSet;

public class m$1 extends AdControllerListener {

    private final m ad;

    /** The media cache flags are kept by the caller only: the blank ad has no media. */
    public m$1(m ad, EnumSet<m.b> mediaCacheFlags) {
        this.ad = ad;
    }

    @Override
    public void onLoaded() {
        if (ad.d_3 != null) {
            ad.d_3.a((a_2) ad);
        }
    }
}
