/*
 * Forwards named analytics events, with or without a Bundle of parameters, to one
 * FirebaseAnalytics instance created on the first getInstance call.
 */
package com.michael.next_business_tycoon_3.classes;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private FirebaseAnalytics analytics;

    private AnalyticsTracker() {
        // Needs MyApplication's context to be set before the first getInstance call.
        analytics = FirebaseAnalytics.getInstance(MyApplication.getAppContext());
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void logEvent(String event) {
        analytics.logEvent(event, null);
    }

    public void logEventWithParams(String event, Bundle params) {
        analytics.logEvent(event, params);
    }
}
