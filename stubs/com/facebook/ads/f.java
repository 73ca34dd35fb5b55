// Stand-in for Audience Network's internal ad size (0 by 0 fills the screen).
package com.facebook.ads;

public class f extends AdSize {

    /** The interstitial (full-screen) size. */
    public static final f b = new f(0, 0);

    public f(int width, int height) {
        super(width, height);
    }
}
