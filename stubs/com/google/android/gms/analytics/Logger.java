package com.google.android.gms.analytics;

/** Stand-in for Google Analytics' logger (see GoogleAnalytics): holds its level. */
public final class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        // The level is stored only; nothing here logs.
        logLevel = level;
    }
}
