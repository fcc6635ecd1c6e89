/*
 * Creates the Firebase Analytics instance in onCreate and forwards named events and their
 * parameter bundles to it, so logEvent relies on onCreate having run.
 */
package com.brilara.rigy.fllpzzl.aplications;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsApplication extends Application {
    private FirebaseAnalytics analytics;

    public final void logEvent(String eventName, Bundle bundle) {
        analytics.logEvent(eventName, bundle);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
    }
}
