// Stand-in for Audience Network's NativeAdsManager controller (class m of the internal package):
// loading gives the requested number of native ads at once. b turns the refresh on, c and d are
// its handler and runnable.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.m;

import java.util.ArrayList;
import java.util.List;

public class m_2 {

    public boolean b = true;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final Runnable d = new Runnable() {
        @Override
        public void run() {
            a();
        }
    };
    public AdControllerListener e_3;

    private final Context context;
    private final String placementId;
    private final h_2 template;
    private final int refreshMillis;
    private final int count;

    public m_2(Context context, String placementId, h_2 template, int refreshMillis, int count) {
        this.context = context;
        this.placementId = placementId;
        this.template = template;
        this.refreshMillis = refreshMillis;
        this.count = count;
    }

    /** Loads the ads. */
    public void a() {
        List<m> ads = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            m ad = new m(context, placementId);
            ad.k = System.currentTimeMillis();
            ad.f = true;
            ad.e = new b_2(context, placementId, template, com.facebook.ads.internal.l.a.NATIVE, null, refreshMillis, true);
            ad.e.b();
            ads.add(ad);
        }
        if (e_3 != null) {
            e_3.onAdsLoaded(ads);
        }
        if (b && refreshMillis > 0) {
            c.removeCallbacks(d);
            c.postDelayed(d, refreshMillis);
        }
    }
}
