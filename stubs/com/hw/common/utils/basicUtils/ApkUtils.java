// Stand-in for the in-house library com.hw.common (not served): device vibration.
package com.hw.common.utils.basicUtils;

import android.content.Context;
import android.os.Vibrator;

public class ApkUtils {

    /** Vibrates in the pattern (off/on times in ms), repeating it from the start when isRepeat. */
    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(pattern, isRepeat ? 0 : -1);
    }
}
