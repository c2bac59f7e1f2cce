// Stand-in for the BeiZi ad SDK's splash AdListener (an ad service, not served).
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
