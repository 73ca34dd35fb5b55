// Stand-in for Audience Network's NativeAdsManager load listener (synthetic class p$1): it keeps
// the loaded ads in the manager and tells the manager's listener.
package com.facebook.ads;

import com.facebook.ads.internal.AdControllerListener;

import java.util.EnumSet;
import java.util.List;

public class p$1 extends AdControllerListener {

    private final p manager;

    /** The media cache flags are kept by the caller only: the blank ads have no media. */
    public p$1(p manager, EnumSet<m.b> mediaCacheFlags) {
        this.manager = manager;
    }

    @Override
    public void onAdsLoaded(List<m> ads) {
        manager.e = ads;
        manager.f = 0;
        manager.j = true;
        if (manager.g != null) {
            manager.g.a();
        }
    }
}
