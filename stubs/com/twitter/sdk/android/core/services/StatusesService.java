// Stand-in for com.twitter.sdk.android.core.services.StatusesService: posts to the session's
// in-memory timeline; the callback gets the new tweet, or error 187 for a text already posted.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.a.m;
import com.twitter.sdk.android.core.e;
import com.twitter.sdk.android.core.l;
import com.twitter.sdk.android.core.p;

import java.util.List;

public class StatusesService {
    private final List<m> timeline;

    public StatusesService(List<m> timeline) {
        this.timeline = timeline;
    }

    public void update(String status, Long inReplyToStatusId, Boolean possiblySensitive, Double latitude,
                       Double longitude, String placeId, Boolean displayCoordinates, Boolean trimUser,
                       String mediaIds, final e<m> callback) {
        final m tweet;
        synchronized (timeline) {
            tweet = find(status) ? null : new m(timeline.size() + 1, status);
            if (tweet != null) {
                timeline.add(tweet);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tweet != null) {
                    callback.a(new l<m>(tweet));
                } else {
                    callback.a(new p(187, "Status is a duplicate."));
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
