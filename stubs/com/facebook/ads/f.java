// Stand-in for Audience Network's internal ad size (0 by 0 fills the screen).
package com.facebook.ads;

public class f {

    /** The interstitial (full-screen) size. */
    public static final f b = new f(0, 0);

    private final int width;
    private final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
