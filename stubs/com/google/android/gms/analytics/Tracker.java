/*
 * Stand-in for Google Play services' analytics Tracker (play-services-analytics). There is no
 * server, so it keeps the hits it was sent, for a run to read through getHits(). Each hit is the
 * sent map plus "tid", the tracking id, and "cd", the screen name set last (when one was set).
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    /**
     * Kept as set: with no crash reports and no activity screens sent here, nothing else reads them.
     */
    boolean exceptionReporting;
    boolean autoActivityTracking;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    /**
     * The screen name goes with every hit sent after this.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tid", trackingId);
        if (screenName != null) {
            hit.put("cd", screenName);
        }
        hits.add(hit);
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
