/*
 * Stand-in for Google Play services' analytics Tracker, which can't be had here. It keeps every
 * event it was sent, oldest first, so a test can see them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    public final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        sent.add(new HashMap<String, String>(params));
    }

    @Override
    public String toString() {
        return "Tracker[" + trackingId + "]";
    }
}
