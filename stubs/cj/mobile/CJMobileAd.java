// Stand-in for the CJ ad SDK's CJMobileAd (an ad service, not served): the start succeeds locally on
// the main looper.
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cj.mobile.listener.CJInitListener;

public class CJMobileAd {

    public static void init(Activity activity, String appKey, CJInitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::initSuccess);
    }

    public static void setAppUserId(String userId) {
    }
}
