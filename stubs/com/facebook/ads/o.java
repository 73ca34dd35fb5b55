// Stand-in for Audience Network's NativeAdViewAttributes: b is the background colour.
package com.facebook.ads;

import android.graphics.Color;

public class o {
    public int b = Color.WHITE;
}
