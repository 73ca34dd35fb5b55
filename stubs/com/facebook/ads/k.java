// Stand-in for Audience Network's InterstitialAdListener.
package com.facebook.ads;

public interface k extends d {

    /** onInterstitialDismissed */
    void a();
}
