/*
 * Keeps one process-wide holder of Google Analytics trackers. It is created once by initialize and
 * then fetched through getInstance. Calling getInstance first, or calling initialize twice, throws
 * IllegalStateException. get builds a tracker per Target on first request from the app_tracker XML
 * configuration and caches it, so later calls return the same Tracker. Every entry point is
 * synchronized, so concurrent first use still creates a single instance and a single tracker.
 */
package com.calrotor.matrimony;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.calrotor.kerala.matrimony.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to facilitate functionality of Google Analytics on our app.
 */
public final class AnalyticsTrackers {

    public static enum Target {
        APP
    }

    /**
     * Set exactly once by initialize and never cleared afterwards.
     */
    private static AnalyticsTrackers sInstance;

    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    /**
     * Don't instantiate directly - use {@link #getInstance()} instead.
     */
    private AnalyticsTrackers(Context context) {
        // Holds the application context rather than the one passed in, because this instance lives
        // as long as the process.
        mContext = context.getApplicationContext();
    }

    public synchronized Tracker get(Target target) {
        // A cache miss builds the tracker; a hit skips straight to the map lookup below.
        if (!mTrackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                	
					GoogleAnalytics analytics = GoogleAnalytics
							.getInstance(mContext);
					tracker = analytics.newTracker(R.xml.app_tracker);

                    mTrackers.put(target, tracker);
                    break;
                // Only reachable if Target gains a constant without a matching case here.
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return mTrackers.get(target);
    }
}
