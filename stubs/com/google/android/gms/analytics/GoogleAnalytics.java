// Stand-in for Google Analytics (not served here): makes Trackers that keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private GoogleAnalytics() { }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) { instance = new GoogleAnalytics(); }
        return instance;
    }

    public Tracker newTracker(String trackingId) { return new Tracker(trackingId); }
}
