// Stand-in for Tencent Bugly's CrashReport (crash reporting with native libraries): a no-op start.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
