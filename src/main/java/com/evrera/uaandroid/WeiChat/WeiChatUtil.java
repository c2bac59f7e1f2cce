package com.evrera.uaandroid.WeiChat;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Holds WeChat login, pay and share state for one activity, as SinaUtil does for Weibo. register
 * must run first: it keeps the activity and the app's id and secret, and registers the app with
 * WeChat.
 */
public class WeiChatUtil {

    private static WeiChatUtil weiChatUtil = null;

    private Activity _activity_;

    private IWXAPI api;

    private String appId, appSecret;

    private WeiChatUtil() {}

    public static WeiChatUtil getInstance() {
        if (weiChatUtil == null) {
            weiChatUtil = new WeiChatUtil();
        }
        return weiChatUtil;
    }

    public void register(Activity activity, String appId, String appSecret) {
        _activity_ = activity;
        this.appId = appId;
        this.appSecret = appSecret;
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }
}
