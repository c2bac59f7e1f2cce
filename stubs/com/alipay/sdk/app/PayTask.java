// Stand-in for Alipay's PayTask (billing). The served alipaysdk-android 15.8.40 has the same
// calls, but billing is not rebuilt here: pay() answers unpaid, the result string that the callers
// parse with resultStatus 6001 (the payment was not completed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
