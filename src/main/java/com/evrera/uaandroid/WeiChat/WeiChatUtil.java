package com.evrera.uaandroid.WeiChat;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.wxapi.WXPayEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds WeChat login, pay and share state for one activity, as SinaUtil does for Weibo. register
 * must run first: it keeps the activity and the app's id and secret, and registers the app with
 * WeChat. Login, pay and share are requests to the WeChat app, which answers them itself; a
 * request it cannot take is shown, and a payment that cannot be sent is unpaid (WXPayEvent).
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

    public void weiChatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        send(req);
    }

    /** signature: the order's signed fields as JSON (appid, partnerid, prepayid, noncestr, timestamp, package, sign). */
    public void pay(String signature) {
        boolean sent = false;
        try {
            JSONObject order = new JSONObject(signature);
            PayReq req = new PayReq();
            req.appId = order.optString("appid", appId);
            req.partnerId = order.optString("partnerid");
            req.prepayId = order.optString("prepayid");
            req.nonceStr = order.optString("noncestr");
            req.timeStamp = order.optString("timestamp");
            req.packageValue = order.optString("package");
            req.sign = order.optString("sign");
            sent = send(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!sent) {
            EventBus.getDefault().post(new WXPayEvent());
        }
    }

    /** Shares a web page with the app's icon as thumb (logo is not read); type is the scene: 0 a chat, 1 the moments. */
    public void weiChatShareWeb(String url, String logo, String title, String des, int type) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = des;
        message.setThumbImage(BitmapFactory.decodeResource(_activity_.getResources(), R.mipmap.icon));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = type;
        send(req);
    }

    private boolean send(BaseReq req) {
        boolean sent = api.sendReq(req);
        if (!sent) {
            ToastUtil.showShort("未安装微信客户端");
        }
        return sent;
    }
}
