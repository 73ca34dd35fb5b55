// Stand-in for com.google.android.gms.analytics.Tracker: keeps what it is sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    // advertising id collection (set directly by the app)
    public boolean advertisingIdCollection;
    public boolean exceptionReporting;
    public final Map<String, String> params = new HashMap<String, String>();
    // every hit sent, merged with the tracker's params at sending time
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    /**
     * Only records the merged hit in memory; the real Tracker sends it to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        hits.add(sent);
    }
}
