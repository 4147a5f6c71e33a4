/*
 * Application subclass that lazily builds and caches one Google Analytics Tracker per TrackerType,
 * so repeated getTracker calls for the same type return the same instance.
 */
package jp.ne.veltenia.Panecal;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class AnalyticsApp extends Application {
    
	HashMap<TrackerType, Tracker> trackers = new HashMap<>();
	public static int trackerCount = 0;
    
	/**
	 * Synchronized so two threads asking for the same type cannot both miss the cache and create
	 * duplicate trackers.
	 */
	public final synchronized Tracker getTracker(TrackerType trackerType) {
		if (!trackers.containsKey(trackerType)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.getLogger().setLogLevel(0);
            Tracker t = null;
            if(trackerType == TrackerType.APP_TRACKER) {
                t = analytics.newTracker("UA-XXXXXXXX-X");
            } else if(trackerType == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else{
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            trackers.put(trackerType, t);

        }
        return trackers.get(trackerType);
    }
}
