// Stand-in for com.twitter.sdk.android.core.TwitterApiClient: the API of one session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

import java.util.List;

public class TwitterApiClient {
    private final StatusesService statuses;

    TwitterApiClient(List<com.twitter.sdk.android.core.a.m> timeline, String token) {
        statuses = new StatusesService(timeline, token);
    }

    // getStatusesService
    public StatusesService c() {
        return statuses;
    }
}
