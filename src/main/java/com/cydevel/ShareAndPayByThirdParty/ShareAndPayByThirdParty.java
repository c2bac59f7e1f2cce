/*
 * Routes JavaScript actions to the login, payment and share helpers (WeiChatUtil, QQUtil,
 * SinaUtil, AliPayUtil), and to system intents for SMS and a URI-based payment flow. Login and
 * payment results do not come back from execute. Each such action stores its CallbackContext in
 * its own field, the result later reaches this plugin as an event on the EventBus default
 * instance, and the matching @Subscribe handler replies through that stored field. The plugin
 * registers on the bus in initialize and unregisters in onDestroy, so events reach it only between
 * those two calls. The share and SMS actions store no context and send no reply.
 */
package com.cydevel.ShareAndPayByThirdParty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evrera.uaandroid.AliPay.AliPayUtil;
import com.evrera.uaandroid.AliPay.AvoidResultEvent;
import com.evrera.uaandroid.QQ.QQUtil;
import com.evrera.uaandroid.Sina.SinaUtil;
import com.evrera.uaandroid.WeiChat.WeiChatUtil;
import com.evrera.uaandroid.wxapi.WXPayEvent;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndPayByThirdParty extends CordovaPlugin {

    /**
     * Each of these fields holds the context from the latest call of one action, and the next call
     * of that action replaces it. The event handlers below answer through these fields.
     */
    private CallbackContext _WX_LoginCallbackContext;           // 微信登录回调

    private CallbackContext _WXPay_CallbackContext;             // 微信支付回调

    private CallbackContext _AliPay_CallbackContext;            // 支付宝支付回调

    private CallbackContext _QQ_LoginCallbackContext;           // QQ

    private CallbackContext _WB_LoginCallbackContext;           // 微博

    private CallbackContext _Ali_SecretPaymentCallbackContext;  // 支付宝免密支付回调

    //EventBus
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // This is an echo action. args[0] is required, because getString throws JSONException when
        // index 0 is missing.
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }

        if (action.equals("weiChatLogin")) {

            // The context is stored before login starts, so the ThirdLoginEvent handler can reply
            // to this call.
            _WX_LoginCallbackContext = callbackContext;

            WeiChatUtil util = WeiChatUtil.getInstance();
            util.weiChatLogin();
            return true;
        }

        if (action.equals("QQChatLogin")) {

            _QQ_LoginCallbackContext = callbackContext;

            QQUtil util = QQUtil.getInstance();
            util.QQLogin();

            return true;
        }

        if (action.equals("sinaLogin")) {

            _WB_LoginCallbackContext = callbackContext;

            SinaUtil util = SinaUtil.getInstance();
            util.login();

            return true;
        }


        if (action.equals("weiChatPay")) {

            _WXPay_CallbackContext = callbackContext;

            // The package check comes first. If the package is missing, the error is sent at once
            // and no pay request is started.
            boolean hasInstall = isAppInstalled(cordova.getActivity(), "com.tencent.mm");
            if (hasInstall) {

                // args[0] must be an object with a string signature field. A missing field throws
                // JSONException out of execute.
                JSONObject json = args.getJSONObject(0);
                String str = json.getString("signature");

                WeiChatUtil util = WeiChatUtil.getInstance();
                util.pay(str);

            } else {
                _WXPay_CallbackContext.error("未安装微信客户端");
            }

            // Returns true in both branches, so the action counts as accepted even after an error
            // has already been sent.
            return true;

        }

        if (action.equals("aliPay")) {

            // Unlike weiChatPay, no install check is made here. The reply comes from the
            // PayResultEvent handler.
            _AliPay_CallbackContext = callbackContext;

            JSONObject json = args.getJSONObject(0);
            String str = json.getString("signature");

            AliPayUtil util = AliPayUtil.getInstance();
            util.pay(str, cordova.getActivity());

            return true;

        }

        if (action.equals("weiChatShare")) {

            // The share payload has the shape args[0] = {type: int, data: {webUrl, title, des}}.
            // The same shape is used by QQChatShare and sinaShare, and each of the three passes
            // null as the helper's second argument.
            JSONObject json = args.getJSONObject(0);
            JSONObject data = json.getJSONObject("data");

            WeiChatUtil.getInstance().weiChatShareWeb(data.getString("webUrl"), null, data.getString("title"),
                    data.getString("des"), json.getInt("type"));
            return true;

        } else if (action.equals("QQChatShare")) {

            JSONObject json = args.getJSONObject(0);
            JSONObject data = json.getJSONObject("data");

            QQUtil.getInstance().shareWeb(data.getString("webUrl"), null, data.getString("title"),
                    data.getString("des"), json.getInt("type"));
            return true;

        } else if (action.equals("sinaShare")) {

            JSONObject json = args.getJSONObject(0);
            JSONObject data = json.getJSONObject("data");

            SinaUtil.getInstance().shareWeb(data.getString("webUrl"), null, data.getString("title"),
                    data.getString("des"), json.getInt("type"));
            return true;


        } else if (action.equals("avoidCloseToPay")) {

            // The context is stored here so the AvoidResultEvent handler can reply. It is also
            // passed in directly, so a missing app can be reported immediately.
            _Ali_SecretPaymentCallbackContext = callbackContext;

            String url = args.getString(0);
            openAliSecretPayment(url, callbackContext);
            return true;

        } else if (action.equals("smsShare")) {

            JSONObject json = args.getJSONObject(0);
            String body = json.getString("body"); //短信内容
            // Phone numbers are joined with commas. For example, [111, 222] becomes "111,222",
            // with each element turned into text by String.valueOf. An empty array gives an empty
            // string, and the intent then uses "smsto:" with no number.
            JSONArray phoneArr = json.getJSONArray("phones"); //存放电话号码的数组
            StringBuilder str = new StringBuilder();

            for (int i = 0; i < phoneArr.length(); i++) {

                String item = String.valueOf(phoneArr.get(i));
                str.append(item);

                // This check leaves out the comma after the last element, so the list has no
                // trailing separator.
                if (i < phoneArr.length() - 1) //判断最后1个元素时要用
                {
                    str.append(",");
                }
            }

            String phones = String.valueOf(str);
            doSendSMSTo(phones, body);
            return true;
        }

        return false;
    }

    /**
     * A null or zero-length message goes to error. Any other message is echoed back as success.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }


    /**
     * Looks up the package with flags 0. NameNotFoundException is printed and not rethrown, so a
     * missing package simply returns false.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    /**
     * 微信支付回调
     */
    @Subscribe
    public void onEventMainThread(WXPayEvent event) {
        // Replies to the latest weiChatPay call with an empty string in both cases. Only the
        // success/error status carries the outcome.
        if (event.success == true) {
            _WXPay_CallbackContext.success("");
        } else {
            _WXPay_CallbackContext.error("");
        }
    }

    @Subscribe
    public void onEventMainThread(AliPayUtil.PayResultEvent event) {
        // Same pattern as the pay handler above, but it answers the latest aliPay call.
        if (event.success == true) {
            _AliPay_CallbackContext.success("");
        } else {
            _AliPay_CallbackContext.error("");
        }
    }

    // 支付宝免密支付
    private void openAliSecretPayment(String url, CallbackContext callbackContext) {
        boolean hasInstall = isAppInstalled(cordova.getActivity(), "com.eg.android.AlipayGphone");
        if (hasInstall) {

            // url is appended as is, without encoding, after url=, so any & or # inside it becomes
            // part of the outer URI's structure.
            Uri uri = Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The reply to JavaScript does not come from an activity result. It comes from the
            // AvoidResultEvent handler.
            cordova.getActivity().startActivityForResult(intent, 1000);
        } else {
            callbackContext.error("NO_ALI_APP");
        }
    }

    @Subscribe
    public void onEventMainThread(AvoidResultEvent event) {
        // If no avoidCloseToPay call has stored a context yet, the event is dropped.
        if (_Ali_SecretPaymentCallbackContext != null) {

            // The reply is {isSucc, signNo, bankId}, always sent with OK status whatever isSucc
            // holds. The JavaScript side has to read isSucc to learn the outcome.
            Map<String, Object> map = new HashMap<>();
            map.put("isSucc", event.isSucc);
            map.put("signNo", event.signNo);
            map.put("bankId", event.bankId);

            JSONObject jspn = new JSONObject(map);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jspn);
            _Ali_SecretPaymentCallbackContext.sendPluginResult(pluginResult);
        }
    }

    /**
     * 第三方登录回调
     */
    @Subscribe
    public void onEventMainThread(ThirdLoginEvent event) {

        // Builds one JSON object from the event's ten fields. It then picks the context by
        // accountTypeId: "weixinKey" goes to the weiChatLogin context, "qqKey" to the QQChatLogin
        // context, and any other value to the sinaLogin context.
        JSONObject json = new JSONObject();
        try {
            json.put("accountTypeId", event.accountTypeId);
            json.put("identification", event.identification);
            json.put("accessToken", event.accessToken);
            json.put("endDate", event.endDate);
            json.put("displayName", event.displayName);
            json.put("avator", event.avator);
            json.put("sex", event.sex);
            json.put("address", event.address);
            json.put("loginSource", event.loginSource);
            json.put("openId", event.openId);

            if(event.accountTypeId.equals("weixinKey")){
                _WX_LoginCallbackContext.success(json);
            } else if(event.accountTypeId.equals("qqKey")){
                _QQ_LoginCallbackContext.success(json);
            }else{
                _WB_LoginCallbackContext.success(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            // When building the JSON fails, the error goes to a context chosen by comparing
            // accountTypeId with "1", "2" or any other value.
            if(event.accountTypeId.equals("1")){
                _WX_LoginCallbackContext.error("native 异常");
            } else if(event.accountTypeId.equals("2")){
                _QQ_LoginCallbackContext.error("native 异常");
            }else{
                _WB_LoginCallbackContext.error("native 异常");
            }

        }
    }

    private void doSendSMSTo(String phoneNumber, String message) {
        // Opens the SMS composer, with recipients taken from the smsto: URI and the text from the
        // sms_body extra. It is launched with request code 10086, and the smsShare call itself is
        // never answered.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        cordova.getActivity().startActivityForResult(intent,10086);
    }

}
