// Stand-in for Audience Network's AdListener.
package com.facebook.ads;

public interface d {

    /** onError */
    void a(c error);

    /** onAdLoaded */
    void a(a_2 ad);
}
