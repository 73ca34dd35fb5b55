// Stand-in for com.twitter.sdk.android.core.TwitterApiClient: the API of one session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

import java.util.List;

public class TwitterApiClient {
    private final StatusesService statuses;

    /**
     * The real client is built from a session.
     */
    TwitterApiClient(List<com.twitter.sdk.android.core.models.Tweet> timeline, String token) {
        statuses = new StatusesService(timeline, token);
    }

    public StatusesService getStatusesService() {
        return statuses;
    }
}
