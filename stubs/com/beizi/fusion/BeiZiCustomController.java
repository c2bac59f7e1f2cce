// Stand-in for the BeiZi ad SDK's BeiZiCustomController (an ad service, not served): which device data
// the SDK may use; all allowed by default.
package com.beizi.fusion;

public class BeiZiCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }

    public boolean isCanUseGaid() {
        return true;
    }
}
