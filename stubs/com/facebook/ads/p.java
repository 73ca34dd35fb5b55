// Stand-in for Audience Network's NativeAdsManager. Its internals are used by the app: g is the
// listener, j isLoaded, e the loaded ads and f how many were handed out (nextNativeAd), h the
// controller, b_3, c and d the context, placement id and number of ads, i disables the refresh, a
// the refresh interval (none). No anonymous classes here: the name p$1 is taken.
package com.facebook.ads;

import android.content.Context;

import com.facebook.ads.internal.m_2;

import java.util.ArrayList;
import java.util.List;

public class p {

    /** NativeAdsManager.Listener */
    public interface a {

        /** onAdsLoaded */
        void a();

        /** onAdError */
        void a(c error);
    }

    public static final int a = 0;

    public final Context b_3;
    public final String c;
    public final int d;
    public List<m> e = new ArrayList<>();
    public int f;
    public a g;
    public m_2 h;
    public boolean i;
    public boolean j;

    public p(Context context, String placementId, int numAdsRequested) {
        b_3 = context;
        c = placementId;
        d = numAdsRequested;
    }
}
