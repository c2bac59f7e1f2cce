// Stand-in for the BeiZi ad SDK's NativeAdListener (an ad service, not served).
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdLoaded(View view);

    void onAdFailed(int errorCode);

    void onAdShown();

    void onAdClick();

    void onAdClosed(View view);

    void onAdClosed();
}
