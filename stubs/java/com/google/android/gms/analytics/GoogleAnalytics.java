// Stand-in for Google Analytics (not served here): nothing is sent; hits are logged and kept for tests.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<>());

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(sentHits);
    }

    /** Test hook: every hit sent by any Tracker, oldest first (live list; tests may clear it). */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
