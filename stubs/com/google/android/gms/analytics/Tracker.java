package com.google.android.gms.analytics;

/** Stand-in for a Google Analytics tracker (see GoogleAnalytics): holds what made it and sends nothing. */
public final class Tracker {
    private final String trackingId;
    private final int configResId;
    private boolean advertisingIdCollection;

    Tracker(String trackingId, int configResId) {
        this.trackingId = trackingId;
        this.configResId = configResId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        // Only stores the flag; nothing is ever collected or sent.
        advertisingIdCollection = enabled;
    }
}
