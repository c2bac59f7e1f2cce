// Stand-in for the CJ ad SDK's CJInitListener (an ad service, not served).
package cj.mobile.listener;

public interface CJInitListener {
    void initSuccess();

    void initFailed(String message);
}
