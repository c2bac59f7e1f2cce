// Stand-in for the BeiZi ad SDK's NativeAd (an ad service, not served). No ad network can be reached
// here, so a load always ends in onAdFailed (no fill), on the main looper.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {

    private final NativeAdListener listener;

    public NativeAd(Context context, String adId, NativeAdListener listener, long timeout, int count) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed(SplashAd.NO_FILL));
    }

    public void resume() {
    }

    public void destroy() {
    }
}
