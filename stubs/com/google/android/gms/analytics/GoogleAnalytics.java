package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics, whose implementation library is not served here: hands out
 * trackers and a logger, and sends nothing.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Logger getLogger() {
        return logger;
    }

    /** A tracker for a tracking id. */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId, 0);
    }

    /** A tracker configured by an XML resource. */
    public Tracker newTracker(int configResId) {
        // The XML is never read here; the library configures the tracker from it.
        return new Tracker(null, configResId);
    }
}
