// Stand-in for the measurement library's entry point: starts the app's measurement runtime once per process.
package com.google.firebase.analytics;

import android.content.Context;

import app.analytics.InitParams;
import app.analytics.MeasurementCore;

/**
 * Offers only getInstance, while the library's class also logs events and sets user properties.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            new MeasurementCore(context, new InitParams(System.currentTimeMillis(), null));
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
