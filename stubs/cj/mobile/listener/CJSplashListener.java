// Stand-in for the CJ ad SDK's CJSplashListener (an ad service, not served).
package cj.mobile.listener;

public interface CJSplashListener {
    void onError(String code, String message);

    void onLoad();

    void onShow();

    void onClick();

    void onClose();
}
