// Stand-in for the CJ ad SDK's CJSplash (an ad service, not served). No ad network can be reached here,
// so a load always ends in onError (no fill), on the main looper.
package cj.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {

    public void loadAd(Activity activity, String adId, int width, int height, CJSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("no_fill", "no ad for " + adId));
    }

    public void showAd(Activity activity, ViewGroup container) {
    }

    public void destroy() {
    }
}
