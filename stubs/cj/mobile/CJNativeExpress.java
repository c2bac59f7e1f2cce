// Stand-in for the CJ ad SDK's CJNativeExpress (an ad service, not served). No ad network can be
// reached here, so a load always ends in onError (no fill), on the main looper.
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cj.mobile.listener.CJNativeExpressListener;

public class CJNativeExpress {

    public void loadAd(Activity activity, int width, int height, String adId, CJNativeExpressListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no_fill", "no ad for " + adId));
    }

    public void destroy() {
    }
}
