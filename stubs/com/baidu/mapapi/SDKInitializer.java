// Stand-in for the Baidu Map SDK's SDKInitializer (not served; the real one loads native libraries).
// A plain no-op that lets the app start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
