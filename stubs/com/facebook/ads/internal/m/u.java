// Stand-in for Audience Network's internal size-to-template mapping.
package com.facebook.ads.internal.m;

import com.facebook.ads.f;
import com.facebook.ads.internal.h_2;

public final class u {

    /** The template for an ad size: full screen is the interstitial, 50 dp high the banner. */
    public static h_2 a(f size) {
        if (size.getWidth() == 0 && size.getHeight() == 0) {
            return h_2.INTERSTITIAL;
        }
        return size.getHeight() == 50 ? h_2.BANNER_HEIGHT_50 : h_2.NATIVE_UNKNOWN;
    }

    private u() {
    }
}
