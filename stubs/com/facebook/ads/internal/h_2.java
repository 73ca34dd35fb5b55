// Stand-in for Audience Network's internal ad template type (class h of the internal package).
package com.facebook.ads.internal;

public enum h_2 {
    NATIVE_UNKNOWN, BANNER_HEIGHT_50, INTERSTITIAL
}
