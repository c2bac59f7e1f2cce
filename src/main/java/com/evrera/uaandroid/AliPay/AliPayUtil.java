package com.evrera.uaandroid.AliPay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.evrera.uaandroid.pay.alipayResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays a signed Alipay order. PayTask blocks until the user leaves Alipay, so it runs on its own
 * thread; the outcome is posted as a PayResultEvent (paid only for resultStatus 9000).
 */
public class AliPayUtil {

    private static AliPayUtil aliPayUtil = null;

    private AliPayUtil() {}

    public static AliPayUtil getInstance() {
        if (aliPayUtil == null) {
            aliPayUtil = new AliPayUtil();
        }
        return aliPayUtil;
    }

    public void pay(final String orderInfo, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                boolean success = "9000".equals(new alipayResult(result).getResultStatus());
                EventBus.getDefault().post(new PayResultEvent(success));
            }
        }).start();
    }

    /** Whether the order was paid. */
    public static class PayResultEvent {
        public boolean success;

        public PayResultEvent(boolean success) {
            this.success = success;
        }
    }
}
