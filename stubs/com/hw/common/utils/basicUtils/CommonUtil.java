// Stand-in for the in-house library com.hw.common (not served): the installed app's version.
package com.hw.common.utils.basicUtils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /** The versionName of an installed package, or "" when it is not found. */
    public static String getVerName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The versionCode of an installed package, or -1 when it is not found. */
    public static int getVerCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
