// Stand-in for the BeiZi ad SDK's SplashAd (an ad service, not served). No ad network can be reached
// here, so a load always ends in onAdFailedToLoad (no fill), on the main looper.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {

    public static final int NO_FILL = 3;

    private final AdListener listener;

    public SplashAd(Context context, View skipView, String adId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(NO_FILL));
    }

    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
    }
}
