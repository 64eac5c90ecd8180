// Stand-in for Google Analytics (not served here): logs each hit and records it in GoogleAnalytics.getSentHits().
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final List<Map<String, String>> sentHits;

    Tracker(List<Map<String, String>> sentHits) {
        this.sentHits = sentHits;
    }

    public void send(Map<String, String> params) {
        Log.d("GoogleAnalytics", "send " + params);
        sentHits.add(new HashMap<>(params));
    }
}
