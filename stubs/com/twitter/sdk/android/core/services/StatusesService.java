// Stand-in for com.twitter.sdk.android.core.services.StatusesService: posts to the session's
// in-memory timeline; the callback gets success, error 187 for a text already posted, or
// error 89 when the session has no token.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiException;

import java.util.List;

public class StatusesService {
    // the tweets posted, oldest first
    public final List<Tweet> timeline;
    private final String token;

    public StatusesService(List<Tweet> timeline, String token) {
        this.timeline = timeline;
        this.token = token;
    }

    /**
     * Only status is used here; the reply id, sensitivity, coordinates, place, trim and media
     * arguments are ignored, where the real API applies them.
     */
    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                       Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                       String mediaIds, final Callback<Tweet> callback) {
        if (token == null || token.isEmpty()) {
            post(callback, new TwitterApiException(89, "Invalid or expired token."));
            return;
        }
        final Tweet tweet;
        synchronized (timeline) {
            tweet = find(status) ? null : new Tweet(status);
            if (tweet != null) {
                timeline.add(tweet);
            }
        }
        post(callback, tweet == null ? new TwitterApiException(187, "Status is a duplicate.") : null);
    }

    private static void post(final Callback<Tweet> callback, final TwitterApiException error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    // Success gets an empty Result, while the library's Result carries the posted
                    // Tweet in data.
                    callback.success(new Result<Tweet>());
                } else {
                    callback.failure(error);
                }
            }
        });
    }

    private boolean find(String text) {
        for (Tweet posted : timeline) {
            if (posted.text.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
