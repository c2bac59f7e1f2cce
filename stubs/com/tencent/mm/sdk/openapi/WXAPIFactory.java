// Stand-in for the older WeChat SDK's WXAPIFactory (not served; the served wechat-sdk-android has
// only the newer com.tencent.mm.opensdk API). WeChat is not on this device: a request is not
// sent, so a payment stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
