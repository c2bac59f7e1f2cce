/*
 * Runs one phone-number login through PhoneNumberAuthHelper and hands the outcome back to Flutter
 * through the static OneKeyLoginPlugin.mLoginResult. onCreate passes the "secret" extra to
 * oneKeyLogin, which registers a token listener, configures the SDK, applies the page style chosen
 * by the "type" extra and requests a token. The token callbacks and onPause share one teardown:
 * reply once to the pending result, null it, detach the listener, remove custom layouts and quit
 * the auth page. Code 600000 replies with the token; failures, exceptions and the activity
 * finishing reply with an empty string if no reply was sent yet.
 */
package com.torbevan.one_key_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.torbevan.one_key_login.config.BaseUIConfig;

public class OneKeyLoginActivity extends Activity {
    private static final String TAG = "OneKeyLoginActivity";
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "secret" extra yields null, which is passed unchanged to setAuthSDKInfo.
        String sk = getIntent().getStringExtra("secret");
        oneKeyLogin(sk);

    }

    /**
     * The listener is handed to getInstance before any request, so the outcome of getLoginToken
     * has somewhere to arrive; the page style is applied before getLoginToken raises the page.
     */
    public void oneKeyLogin(String sk) {

        // SDK 初始化创建，传入 TokenResultListener 为 随后的监听接收方法。
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Per the log messages, 600001 is the auth page opening and only logs, keeping
                    // the activity open; 600000 carries the token; any other code here is ignored.
                    if ("600001".equals(tokenRet.getCode())) {
                        Log.i("TAG", "唤起授权页成功：" + s);
                    } else if ("600000".equals(tokenRet.getCode())) {
                        Log.i("TAG", "获取token成功：");
                        // Flutter allows one reply per Result, so the reply is null-guarded and
                        // the field cleared at once; onPause, reached when finish() takes effect,
                        // then finds it null and sends no second reply.
                        if (OneKeyLoginPlugin.mLoginResult != null) {
                            OneKeyLoginPlugin.mLoginResult.success(tokenRet.getToken());
                        }

                        OneKeyLoginPlugin.mLoginResult = null;
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig(); //清除xml自定义布局
                        mPhoneNumberAuthHelper.removeAuthRegisterViewConfig(); //清除view自定义布局
                        mPhoneNumberAuthHelper.quitLoginPage(); //退出页面

                        finish();

                        // Passing 0, 0 removes the exit animation.
                        overridePendingTransition(0, 0);
                    }
                } catch (Exception e) {
                    // A parse error or any other exception still ends the flow, so Flutter gets an
                    // empty string instead of waiting.
                    e.printStackTrace();
                    if (OneKeyLoginPlugin.mLoginResult != null) {
                        OneKeyLoginPlugin.mLoginResult.success("");
                    }
                    OneKeyLoginPlugin.mLoginResult = null;
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig(); //清除xml自定义布局
                    mPhoneNumberAuthHelper.removeAuthRegisterViewConfig(); //清除view自定义布局
                    mPhoneNumberAuthHelper.quitLoginPage(); //退出页面

                    finish();

                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onTokenFailed(String s) {
                Log.e(TAG, "获取token失败：" + s);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 700000 is only logged as a user cancel; it and every other failure code take
                    // the same path below.
                    if ("700000".equals(tokenRet.getCode())) {
                        Log.e(TAG, "700000 >>> 用户取消操作");
                    }

                    if (OneKeyLoginPlugin.mLoginResult != null) {
                        OneKeyLoginPlugin.mLoginResult.success("");
                    }

                    OneKeyLoginPlugin.mLoginResult = null;
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig(); //清除xml自定义布局
                    mPhoneNumberAuthHelper.removeAuthRegisterViewConfig(); //清除view自定义布局
                    mPhoneNumberAuthHelper.quitLoginPage(); //退出页面

                    finish();

                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (OneKeyLoginPlugin.mLoginResult != null) {
                        OneKeyLoginPlugin.mLoginResult.success("");
                    }
                    OneKeyLoginPlugin.mLoginResult = null;
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig(); //清除xml自定义布局
                    mPhoneNumberAuthHelper.removeAuthRegisterViewConfig(); //清除view自定义布局
                    mPhoneNumberAuthHelper.quitLoginPage(); //退出页面

                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        //日志打印开关
        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        //将密钥信息传入SDK中
        mPhoneNumberAuthHelper.setAuthSDKInfo(sk);
        //校验当前网络环境是否可以进行一键登录操作
        mPhoneNumberAuthHelper.checkEnvAvailable();
        // BaseUIConfig.init picks the style from "type"; when it returns null, configAuthPage is
        // skipped here and onResume skips its call too. getLoginToken then raises the page with
        // 5000 as its timeout argument.
        final String type = getIntent().getStringExtra("type");
        mUIConfig = BaseUIConfig.init(type, this, mPhoneNumberAuthHelper);
        //设置授权界面样式
        if (mUIConfig != null) {
            mUIConfig.configAuthPage();
        }

        //拉起授权页
        mPhoneNumberAuthHelper.getLoginToken(this, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUIConfig != null) {
            mUIConfig.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a finishing activity is torn down, which covers the user leaving before any token
        // callback; Flutter then receives an empty string. After a callback already tore down, the
        // cleanup calls repeat but no reply is sent.
        if (isFinishing()) {

            if (OneKeyLoginPlugin.mLoginResult != null) {
                OneKeyLoginPlugin.mLoginResult.success("");
            }

            OneKeyLoginPlugin.mLoginResult = null;
            mPhoneNumberAuthHelper.setAuthListener(null);
            mPhoneNumberAuthHelper.removeAuthRegisterXmlConfig(); //清除xml自定义布局
            mPhoneNumberAuthHelper.removeAuthRegisterViewConfig(); //清除view自定义布局
            mPhoneNumberAuthHelper.quitLoginPage(); //退出页面
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes intents delivered to this running activity to the Sensors Data push tracker.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
