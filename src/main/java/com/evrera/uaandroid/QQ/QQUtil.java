package com.evrera.uaandroid.QQ;

import android.app.Activity;
import android.os.Bundle;

import com.cydevel.ShareAndPayByThirdParty.ThirdLoginEvent;
import com.evrera.uaandroid.utils.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds QQ login and share state for one activity, as SinaUtil does for Weibo. register must run
 * first: it keeps the activity and makes the QQ SDK instance for the app id. A login that QQ
 * grants is posted as a ThirdLoginEvent ("qqKey") with the user's profile; a refused one is shown.
 */
public class QQUtil {

    private static QQUtil qqUtil = null;

    private Activity _activity_;

    private Tencent mTencent;

    private QQUtil() {}

    public static QQUtil getInstance() {
        if (qqUtil == null) {
            qqUtil = new QQUtil();
        }
        return qqUtil;
    }

    public void register(Activity activity, String appId) {
        _activity_ = activity;
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
    }

    public void QQLogin() {
        mTencent.login(_activity_, "all", new Listener("登录失败") {
            @Override
            public void onComplete(Object response) {
                JSONObject token = (JSONObject) response;
                final ThirdLoginEvent event = new ThirdLoginEvent();
                event.accountTypeId = "qqKey";
                event.openId = event.identification = token.optString("openid");
                event.accessToken = token.optString("access_token");
                event.endDate = "";
                mTencent.setOpenId(event.openId);
                mTencent.setAccessToken(event.accessToken, token.optString("expires_in"));
                new UserInfo(_activity_, mTencent.getQQToken()).getUserInfo(new Listener("登录失败") {
                    @Override
                    public void onComplete(Object userInfo) {
                        JSONObject user = (JSONObject) userInfo;
                        event.displayName = user.optString("nickname");
                        event.sex = "男".equals(user.optString("gender")) ? "1" : "2";
                        event.avator = user.optString("figureurl");
                        event.address = user.optString("province") + user.optString("city");
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }

    /** Shares a web page to QQ. logo and type are not read: QQ shows its own picture of the page. */
    public void shareWeb(String url, String logo, String title, String des, int type) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", des);
        params.putString("targetUrl", url);
        mTencent.shareToQQ(_activity_, params, new Listener("分享失败：") {
            @Override
            public void onComplete(Object response) {
            }
        });
    }

    /** Shows why QQ refused a request; a cancelled one is left alone. */
    private abstract static class Listener implements IUiListener {
        private final String failure;

        Listener(String failure) {
            this.failure = failure;
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.showShort(failure + error.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }
}
