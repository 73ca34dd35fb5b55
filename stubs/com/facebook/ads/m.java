// Stand-in for Audience Network's NativeAd. Its loadAd is inlined by the app: f marks the load as
// started, k is the request time, e the controller, b_3 and c the context and placement id, a_4
// the refresh interval (none). No anonymous classes here: the name m$1 is taken.
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.b_2;

public class m implements a_2 {

    /** MediaCacheFlag */
    public enum b {
        NONE
    }

    public static final int a_4 = 0;

    public final Context b_3;
    public final String c;
    public d d_3;
    public b_2 e;
    public boolean f;
    public long k;

    public m(Context context, String placementId) {
        b_3 = context;
        c = placementId;
    }

    /** A new instance of a loaded ad, as the ads manager hands out for reuse. */
    public m(m ad) {
        this(ad.b_3, ad.c);
        e = ad.e;
        f = ad.f;
        k = ad.k;
    }

    /** isAdLoaded */
    public boolean b() {
        return e != null && e.isLoaded();
    }
}
