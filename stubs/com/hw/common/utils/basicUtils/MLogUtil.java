// Stand-in for the in-house library com.hw.common (not served): logging to logcat.
package com.hw.common.utils.basicUtils;

import android.util.Log;

public class MLogUtil {

    private static final String TAG = "MLogUtil";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
