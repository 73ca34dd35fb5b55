// Stand-in for com.twitter.sdk.android.core.services.StatusesService: posts to the session's
// in-memory timeline; the callback gets success, error 187 for a text already posted, or
// error 89 when the session has no token.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.a.m;
import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.p;

import java.util.List;

public class StatusesService {
    // the tweets posted, oldest first
    public final List<m> timeline;
    private final String token;

    public StatusesService(List<m> timeline, String token) {
        this.timeline = timeline;
        this.token = token;
    }

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                       Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                       String mediaIds, final e<m> callback) {
        if (token == null || token.isEmpty()) {
            post(callback, new p(89, "Invalid or expired token."));
            return;
        }
        final m tweet;
        synchronized (timeline) {
            tweet = find(status) ? null : new m(status);
            if (tweet != null) {
                timeline.add(tweet);
            }
        }
        post(callback, tweet == null ? new p(187, "Status is a duplicate.") : null);
    }

    private static void post(final e<m> callback, final p error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.a(new l<m>());
                } else {
                    callback.a(error);
                }
            }
        });
    }

    private boolean find(String text) {
        for (m posted : timeline) {
            if (posted.text.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
