// Stand-in for com.twitter.sdk.android.core.TwitterCore (ProGuard name t): the user and guest session
// managers, and an in-memory timeline per user that the statuses service posts to.
package com.twitter.sdk.android.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class t {
    private static t instance;

    // the user session manager
    public final SessionManager<x> a = new SessionManager<x>();
    // the guest session manager
    public final SessionManager<m> b_3 = new SessionManager<m>();
    private final Map<Long, List<com.twitter.sdk.android.core.a.m>> timelines = new HashMap<Long, List<com.twitter.sdk.android.core.a.m>>();

    // getInstance
    public static synchronized t c() {
        if (instance == null) {
            instance = new t();
        }
        return instance;
    }

    // checkInitialized
    public static void g() {
        if (!io.a.a.a.c.has(com.twitter.sdk.android.a.class)) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
    }

    // getApiClient(Session)
    public synchronized TwitterApiClient a(m session) {
        List<com.twitter.sdk.android.core.a.m> timeline = timelines.get(session.id);
        if (timeline == null) {
            timeline = new ArrayList<com.twitter.sdk.android.core.a.m>();
            timelines.put(session.id, timeline);
        }
        return new TwitterApiClient(timeline, session.token);
    }
}
