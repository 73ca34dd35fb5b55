// Stand-in for com.twitter.sdk.android.core.TwitterCore: the user and guest session managers, and
// an in-memory timeline per user that the statuses service posts to.
package com.twitter.sdk.android.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwitterCore {
    private static TwitterCore instance;

    // the user session manager
    public final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>();
    // the guest session manager
    public final SessionManager<Session> guestSessionManager = new SessionManager<Session>();
    private final Map<Long, List<com.twitter.sdk.android.core.models.Tweet>> timelines = new HashMap<Long, List<com.twitter.sdk.android.core.models.Tweet>>();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public static void checkInitialized() {
        if (!io.fabric.sdk.android.Fabric.has(com.twitter.sdk.android.Twitter.class)) {
            throw new IllegalStateException("Must start Twitter Kit with Fabric.with() first");
        }
    }

    /**
     * Tweets go to an in-memory list kept per session id for the life of this singleton, while the
     * real TwitterApiClient sends them to Twitter's API.
     */
    public synchronized TwitterApiClient getApiClient(Session session) {
        List<com.twitter.sdk.android.core.models.Tweet> timeline = timelines.get(session.id);
        if (timeline == null) {
            timeline = new ArrayList<com.twitter.sdk.android.core.models.Tweet>();
            timelines.put(session.id, timeline);
        }
        return new TwitterApiClient(timeline, session.token);
    }
}
