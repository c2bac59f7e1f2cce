// Stand-in for the Baidu Map SDK's SDKInitializer (not served; the real one loads native libraries).
// It keeps the application context for the other stand-ins of the SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, else the running application. */
    public static Context getContext() {
        if (context != null) return context;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void setCoordType(CoordType type) {
    }

    public static void setHttpsEnable(boolean enable) {
    }
}
