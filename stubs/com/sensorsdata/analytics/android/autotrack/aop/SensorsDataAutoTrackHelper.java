// Stand-in for SensorsDataAutoTrackHelper of the Sensors SDK's newer autotrack module (not served at
// this package): hands on to the served SensorsAnalyticsSDK 6.0.0, which has it in its sdk package.
package com.sensorsdata.analytics.android.autotrack.aop;

import android.view.View;

public class SensorsDataAutoTrackHelper {

    public static void trackViewOnClick(View view) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void trackTabLayoutSelected(Object listener, Object tab) {
        com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackTabLayoutSelected(listener, tab);
    }
}
