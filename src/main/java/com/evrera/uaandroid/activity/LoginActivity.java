/*
 * Runs the login screen, which has three ways to sign in: phone plus password, phone plus SMS
 * code, or a QQ, WeChat or Weibo account. Each way checks its input and posts a request through
 * HttpUtil. A success saves the response cookie, stores the returned user in the application, may
 * start push and then leaves the screen. The isNormaLogin flag is switched by the title-bar right
 * button, and it decides which form is visible and which request the login button sends. Sending a
 * code starts a countdown and then registers an SMS observer that fills in the code; the observer
 * is removed when it is replaced and in onDestroy.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.CheckUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.SystemUtils;
import com.hw.common.web.ResponseEntity;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_FastLogin;
import com.evrera.uaandroid.bean.req.Req_Login;
import com.evrera.uaandroid.bean.req.Req_ThirdLogin;
import com.evrera.uaandroid.bean.req.Req_VerCode;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TimeCount;
import com.evrera.uaandroid.utils.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the password form is shown. setFastLogin and setNormalLogin set it, and onClick
     * reads it to choose between normalLogin and fastLogin.
     */
    private Boolean isNormaLogin;
    private LinearLayout ll_login_weixin, ll_login_qq, ll_login_weibo, ll_login_verify, ll_login_pwd;
    private Button btn_regist, btn_login;
    private TextView tv_login_vercode, btn_forget_pwd;
    private EditText et_login_username, et_login_password, et_login_verify_code;
    /**
     * Holds the share and third-party login helper. onActivityResult also uses it to reach the
     * Tencent instance and the Weibo SSO handler.
     */
    private AndroidShare AndroidShare;
    private TimeCount timeCount;
    /**
     * Value of the "activityType" extra, or 0 when the extra is absent. When it is 1, a successful
     * login opens MainActivity; any other value is returned to the caller as the result code.
     */
    private int activityType = 0;
    /**
     * The SMS observer that is currently registered, or null. A new one replaces the old in
     * sendVerCode, and onDestroy unregisters it.
     */
    private SystemUtils.SmsContent smsContent;

    @Override
    protected void init() {
        isNormaLogin = true;
        // qqLoginListener is a field initializer, so it already exists here. The same listener
        // gets QQ share callbacks, the loginByQQ result and the callbacks routed from
        // onActivityResult.
        AndroidShare = new AndroidShare(this, "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商", "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商", "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
        //支持qq分享
        AndroidShare.addQQSharePlatForm(MApplication.qqAppId, "", qqLoginListener);
        // 支持sina
        AndroidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");
        // Read once at setup, so every login path in this screen uses the same value.
        activityType = getIntent().getIntExtra("activityType", 0);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_login);
        ll_login_verify = (LinearLayout) findViewById(R.id.ll_login_verify);
        ll_login_pwd = (LinearLayout) findViewById(R.id.ll_login_pwd);
        ll_login_qq = (LinearLayout) findViewById(R.id.ll_login_qq);
        ll_login_weixin = (LinearLayout) findViewById(R.id.ll_login_weixin);
        ll_login_weibo = (LinearLayout) findViewById(R.id.ll_login_weibo);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_forget_pwd = (TextView) findViewById(R.id.btn_forget_pwd);
        tv_login_vercode = (TextView) findViewById(R.id.tv_login_vercode);

        et_login_username = (EditText) findViewById(R.id.et_login_username);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_login_verify_code = (EditText) findViewById(R.id.et_login_verify_code);
    }

    @Override
    protected void loadData() {
        //验证码计时器
        timeCount = new TimeCount(60000, 1000, tv_login_vercode, et_login_verify_code);
    }

    /**
     * Checks the phone number first and the password second, so only the first failing check shows
     * a toast and nothing is sent.
     */
    private void normalLogin() {
        final String userPhone = et_login_username.getText().toString().trim();
        String userPwd = et_login_password.getText().toString().trim();
        if (!CheckUtils.isMobile(userPhone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else if (StringUtils.isEmpty(userPwd)) {
            ToastUtil.showShort("请输入密码");
        } else {
            DialogUtil.showLoadingDialog(this, "登录中..");
            // The success flow is the same in fastLogin and thirdLogin, so a change to it should
            // be made in all three places.
            HttpUtil.post("login/login", new Req_Login(userPhone, userPwd), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(BaseAjaxCallBack.Res_BaseBean baseBean) {
                    // The other branch hands activityType back as the result code, for example 0
                    // when the screen was opened without the extra.
                    if (activityType == 1) {
                        startActivity(MainActivity.class);
                    } else {
                        setResult(activityType);
                    }
                    // The user is stored before finish so that the next screen can read it from
                    // the application.
                    MApplication.getApplication().setUser(baseBean.getData(Res_User.class));
                    // Push starts only when the "isMsgPushOn" preference is true.
                    if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgPushOn")) {
                        PushManager.getInstance().initialize(mContext.getApplicationContext());
                    }
                    finish();
                }

                @Override
                protected void getResponse(ResponseEntity response) {
                    // super runs first so the base callback can process the response before the
                    // cookie is saved under "Cookies".
                    super.getResponse(response);
                    //登录成功后会返回Cookie保存下来
                    SharedPreferenceUtil.saveSharedPreString(mContext, "Cookies", response.getCookie());
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    /**
     * Needs a valid phone number. With one, it starts the countdown and sends the code request;
     * only on a successful send does it listen for the incoming SMS.
     */
    private void sendVerCode() {
        String userPhone = et_login_username.getText().toString().trim();
        if (!CheckUtils.isMobile(userPhone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else {
            // The timer starts before the request, so the countdown begins right away. The failure
            // and exception paths reset it.
            timeCount.start();
            DialogUtil.showLoadingDialog(this, "发送中..");
            // The type argument 1 is passed as given to Req_VerCode.
            HttpUtil.post("common/sendmsg", new Req_VerCode(userPhone, 1), new BaseAjaxCallBack() {

                @Override
                public void onSuccess(BaseAjaxCallBack.Res_BaseBean baseBean) {
                    /* 注册短信内容监听器 */
                    try {
                        //读取短信内容，填入验证码框
                        if (smsContent != null) {
                            // Removing the earlier observer first means that repeated sends never
                            // leave two observers filling the same field.
                            mContext.getContentResolver().unregisterContentObserver(smsContent);
                        }
                        // The observer is given the code field to fill, a fixed sender string to
                        // match, and a listener that stops the countdown when a code is read.
                        smsContent = new SystemUtils.SmsContent(LoginActivity.this, new Handler(),
                                et_login_verify_code, "慧停车", new SystemUtils.onSmsListener() {
                            @Override
                            public void onSmsSuccess() {
                                //读取到短信，则直接关闭计时器
                                timeCount.cancel();
                                // After cancel stops the ticks, onFinish is called directly so the
                                // button returns to its finished state right away, without waiting
                                // out the 60 seconds.
                                timeCount.onFinish();
                            }

                            @Override
                            public void onSmsonFailure() {
                            }
                        });
                        // notifyForDescendants is true, so changes under child URIs of the SMS
                        // provider also reach the observer.
                        mContext.getContentResolver()
                                .registerContentObserver(
                                        Uri.parse("content://sms/"), true,
                                        smsContent);
                    } catch (Exception e) {
                        // If the observer cannot be built or registered, the countdown is reset so
                        // the user can ask for a new code.
                        timeCount.cancel();
                        timeCount.onFinish();
                    }
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                    //发送失败，则直接关闭计时器
                    timeCount.cancel();
                    timeCount.onFinish();
                }
            });
        }
    }

    /**
     * Same checks as normalLogin, except that a non-empty SMS code replaces the password, and it
     * posts to the fast-login endpoint.
     */
    private void fastLogin() {
        final String userPhone = et_login_username.getText().toString().trim();
        String verCode = et_login_verify_code.getText().toString().trim();
        if (!CheckUtils.isMobile(userPhone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else if (StringUtils.isEmpty(verCode)) {
            ToastUtil.showShort("请输入验证码");
        } else {
            HttpUtil.post("login/fastlogin", new Req_FastLogin(userPhone, verCode), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(BaseAjaxCallBack.Res_BaseBean baseBean) {
                    if (activityType == 1) {
                        startActivity(MainActivity.class);
                    } else {
                        setResult(activityType);
                    }
                    MApplication.getApplication().setUser(baseBean.getData(Res_User.class));
                    if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgPushOn")) {
                        PushManager.getInstance().initialize(mContext.getApplicationContext());
                    }
                    finish();
                }

                @Override
                protected void getResponse(ResponseEntity response) {
                    super.getResponse(response);
                    SharedPreferenceUtil.saveSharedPreString(mContext, "Cookies", response.getCookie());
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    /** 第三方登录 */
    private void thirdLogin(Req_ThirdLogin req_ThirdLogin) {
        // A null request shows a toast and sends nothing. Otherwise the request goes to the
        // third-party endpoint with the same success and cookie handling as the other logins.
        if (req_ThirdLogin == null) {
            ToastUtil.showShort("登录失效，请尝试其它登录方式");
        } else {
            DialogUtil.showLoadingDialog(this, "登录中..");
            HttpUtil.post("login/third_login", req_ThirdLogin, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(BaseAjaxCallBack.Res_BaseBean baseBean) {
                    if (activityType == 1) {
                        startActivity(MainActivity.class);
                    } else {
                        setResult(activityType);
                    }
                    MApplication.getApplication().setUser(baseBean.getData(Res_User.class));
                    if (SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgPushOn")) {
                        PushManager.getInstance().initialize(mContext.getApplicationContext());
                    }
                    finish();
                }

                @Override
                protected void getResponse(ResponseEntity response) {
                    super.getResponse(response);
                    SharedPreferenceUtil.saveSharedPreString(mContext, "Cookies", response.getCookie());
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    /**
     * Puts up a right button that switches to the SMS-code form. Its handler then calls
     * setNormalLogin, so the button always offers the mode that is not showing.
     */
    private void setFastLogin() {
        setRightButton("快捷登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code row is shown and the password row and forgot-password link are hidden.
                // onClick will now send fastLogin.
                ll_login_verify.setVisibility(View.VISIBLE);
                ll_login_pwd.setVisibility(View.GONE);
                btn_forget_pwd.setVisibility(View.GONE);
                isNormaLogin = false;
                setNormalLogin();

            }
        });
    }

    /**
     * The mirror of setFastLogin: the button switches back to the password form and then puts up
     * the fast-login button again.
     */
    private void setNormalLogin() {
        setRightButton("密码登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_login_verify.setVisibility(View.GONE);
                ll_login_pwd.setVisibility(View.VISIBLE);
                btn_forget_pwd.setVisibility(View.VISIBLE);
                isNormaLogin = true;
                setFastLogin();
            }
        });
    }

    @Override
    protected void setEvent() {
        // Puts up the right button that matches the current mode. Since init sets isNormaLogin to
        // true, the first screen offers the switch to fast login.
        if (isNormaLogin) {
            MLogUtil.e("普通登录");
            setFastLogin();
        } else {
            setNormalLogin();
            MLogUtil.e("快捷登录");
        }

        ll_login_qq.setOnClickListener(this);
        ll_login_weixin.setOnClickListener(this);
        ll_login_weibo.setOnClickListener(this);

        btn_regist.setOnClickListener(this);
        btn_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_login_vercode.setOnClickListener(this);
    }

    //qq登录
    IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            if (o != null) {
                try {
                    // A result that is not a JSONObject, or a missing key, throws here and ends in
                    // the failure toast below.
                    JSONObject jo = (JSONObject) o;
                    MLogUtil.e("jo ret " + jo.optInt("ret"));
                    int ret = jo.getInt("ret");
                    // Only ret 0 goes on. Any other value ends without a request or a message.
                    if (ret == 0) {
                        final Req_ThirdLogin req_ThirdLogin = new Req_ThirdLogin();
                        String openID = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        req_ThirdLogin.setAccountTypeId("qqKey");
                        req_ThirdLogin.setAccessToken(accessToken);
                        // The end date is sent as empty, and the QQ openid is used as the account
                        // identification.
                        req_ThirdLogin.setEndDate("");
                        req_ThirdLogin.setIdentification(openID);
                        // Setting the openid and token on the Tencent instance lets the UserInfo
                        // request below run with this login's QQToken.
                        AndroidShare.getTencent().setOpenId(openID);
                        AndroidShare.getTencent().setAccessToken(accessToken, expires);
                        // 使用所获得的信息得到一个用户信息类
                        UserInfo qqUserInfo = new UserInfo(mContext, AndroidShare.getTencent().getQQToken());
                        // 设置一个监听器用来监听你得到的数据信息并处理
                        qqUserInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object userInfo) {
                                if (userInfo != null) {
                                    try {
                                        JSONObject jo = (JSONObject) userInfo;
                                        MLogUtil.e("QQ用户信息 " + jo);
                                        String nickName = jo.getString("nickname");
                                        String gender = jo.getString("gender");
                                        String head = jo.getString("figureurl");
                                        // Turns the QQ gender text into a code: "男" becomes "1",
                                        // any other non-empty text (such as "女") becomes "2", and
                                        // an empty value becomes "0".
                                        if (!StringUtils.isEmpty(gender)) {
                                            if (gender.equals("男")) {
                                                gender = "1";
                                            } else {
                                                gender = "2";
                                            }
                                        } else {
                                            gender = "0";
                                        }

                                        req_ThirdLogin.setDisplayName(nickName);
                                        req_ThirdLogin.setSex(gender);
                                        req_ThirdLogin.setAvator(head);
                                        // Province and city are joined with no separator.
                                        req_ThirdLogin.setAddress(jo.getString("province") + jo.getString("city"));
                                        // The request is sent only after the profile arrives. A
                                        // profile error or cancel sends nothing.
                                        thirdLogin(req_ThirdLogin);
                                    } catch (Exception e) {
                                        // Covers a missing profile key or a value that is not a
                                        // JSONObject.
                                        ToastUtil.showShort("登录失败，请尝试其它登录方式");
                                    }
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                } catch (Exception e) {
                    ToastUtil.showShort("登录失败，请尝试其它登录方式");
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Shows the SDK's error message after a fixed prefix.
            ToastUtil.showShort("登录失败" + uiError.errorMessage);
            MLogUtil.e("onError" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    };

    private void loginByQQ() {
        // Starts QQ authorization. The result comes back through onActivityResult, which passes it
        // to qqLoginListener.
        AndroidShare.addQQLoginPlatForm(MApplication.qqAppId, qqLoginListener);
    }

    //微信登录
    private void loginByWeiXin() {
        // The WeChat profile values are copied unchanged: sex is not mapped as it is for QQ, the
        // openid is used as the identification, and the access token is sent empty.
        AndroidShare.loginByWX(new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                MLogUtil.e("微信用户信息=== " + map);
                Req_ThirdLogin req_ThirdLogin = new Req_ThirdLogin();
                req_ThirdLogin.setAccountTypeId("weixinKey");
                req_ThirdLogin.setAccessToken("");
                req_ThirdLogin.setEndDate("");
                req_ThirdLogin.setIdentification(map.get("openid"));
                req_ThirdLogin.setDisplayName(map.get("nickname"));
                req_ThirdLogin.setSex(map.get("sex"));
                req_ThirdLogin.setAvator(map.get("headimgurl"));
                // Country, province and city are joined with no separator.
                req_ThirdLogin.setAddress(map.get("country") + map.get("province") + map.get("city"));
                thirdLogin(req_ThirdLogin);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_vercode:
                sendVerCode();
                break;
            case R.id.btn_forget_pwd://忘记密码
                startActivity(ForgetPwdActivity.class);
                break;
            case R.id.btn_login://登录
                if (isNormaLogin) {
                    MLogUtil.e("普通登录");
                    normalLogin();
                } else {
                    fastLogin();
                    MLogUtil.e("快捷登录");
                }
                break;
            case R.id.btn_regist://注册
                // The login screen finishes once the register screen is started, so going back
                // from registration does not return here.
                startActivity(RegisterActivity.class);
                finish();
                break;
            case R.id.ll_login_qq://QQ登录
                loginByQQ();
                break;
            case R.id.ll_login_weixin://微信登录
                loginByWeiXin();
                break;
            case R.id.ll_login_weibo:
                loginBySina();
                break;
            default:
                break;
        }
    }

    private void loginBySina() {
        // On completion it reads an OAuth2 token from the result bundle. Only a valid session
        // sends a third-party login with the uid, the token and a fixed display name.
        AndroidShare.addSinaLoginPlatForm(MApplication.sinaAppId, "http://www.weibo.com", new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                MLogUtil.e("新浪values " + values.keySet());
                MLogUtil.e("新浪uid " + mAccessToken.getUid());
                if (mAccessToken.isSessionValid()) {
                    thirdLogin(new Req_ThirdLogin("weiboKey", mAccessToken.getUid(), mAccessToken.getToken(), "新浪微博用户"));
                } else {
                    // An invalid session only logs the returned code; the user sees no message.
                    String code = values.getString("code");
                    MLogUtil.e("新浪登录失败： " + code);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWeiboException(WeiboException e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录的请求码
        if (requestCode == 11101) {
            // QQ results go to Tencent's static handler with the shared listener. super is called
            // only in this branch.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Every other request code goes to the Weibo SSO handler when one exists.
            if (AndroidShare.getSsoHandler() != null) {
                AndroidShare.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops SMS callbacks from reaching a destroyed activity. Clearing the
        // field keeps a later null check from unregistering it again.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        super.onDestroy();
    }


}
