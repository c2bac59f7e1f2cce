/*
 * Registers a new account with a mobile number, a password and an SMS verification code. setEvent
 * wires the buttons, prefills the phone number and creates the 60-second countdown that
 * sendVerCode uses. That is safe because the send button gets its listener in the same method.
 * sendVerCode checks the number, starts the countdown and requests a code; on success it watches
 * incoming SMS so the code field can be filled. regist checks all three fields, posts the
 * registration, stores the returned user and cookie, may start push, and finishes. smsContent
 * holds at most one registered observer, which is replaced on each resend and released in
 * onDestroy.
 */
package com.evrera.uaandroid.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.CheckUtils;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.SystemUtils;
import com.hw.common.web.ResponseEntity;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_Regist;
import com.evrera.uaandroid.bean.req.Req_VerCode;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TimeCount;
import com.evrera.uaandroid.utils.ToastUtil;

/**
 * 类描述： 注册
 */
public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Button btn_regist;
    private TextView tv_regist_vercode;
    private TextView btn_agreement;
    private EditText edt_regist_username;
    private EditText edt_regist_pwd;
    private EditText et_regist_vercode;
    private CheckBox chk_register_toggle_pwd;
    private TimeCount timeCount;
    private SystemUtils.SmsContent smsContent;
    /**
     * 0 by default; 1 makes a successful registration open MainActivity before this screen
     * finishes.
     */
    private int activityType=0;

    @Override
    protected void init() {
        // A missing extra gives 0, so the screen just closes after registering.
        activityType=getIntent().getIntExtra("activityType", 0);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_register);
        btn_regist = (Button) findViewById(R.id.btn_regist);
        tv_regist_vercode = (TextView) findViewById(R.id.tv_regist_vercode);
        btn_agreement = (TextView) findViewById(R.id.btn_agreement);
        edt_regist_username = (EditText) findViewById(R.id.edt_regist_username);
        et_regist_vercode = (EditText) findViewById(R.id.et_regist_vercode);
        edt_regist_pwd = (EditText) findViewById(R.id.edt_regist_pwd);
        chk_register_toggle_pwd = (CheckBox) findViewById(R.id.chk_register_toggle_pwd);
    }

    @Override
    protected void loadData() {

    }

    /**
     * The checks run in order, and the first failure shows a toast and returns before any request
     * is sent.
     */
    private void regist() {
        String username = edt_regist_username.getText().toString().trim();
        String password = edt_regist_pwd.getText().toString().trim();
        String vercode = et_regist_vercode.getText().toString().trim();

        if (!CheckUtils.isMobile(username)) {
            ToastUtil.showShort("请输入正确的手机号");
            return;
        }
        // The trimmed password must be 6 to 20 characters long. 12345 is rejected and 123456
        // passes.
        if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            ToastUtil.showShort("密码格式错误，请输入密码");
            return;
        }
        if (StringUtils.isEmpty(vercode)) {
            ToastUtil.showShort("请输入验证码");
            return;
        }
        DialogUtil.showLoadingDialog(this, "注册中..");

        HttpUtil.post("register/regist_by_mobile", new Req_Regist(username, password, vercode), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(BaseAjaxCallBack.Res_BaseBean t) {
                // The user parsed from the response data becomes the application-wide user that
                // other screens read.
                MApplication.getApplication().setUser(t.getData(Res_User.class));
                if(activityType==1){
                    startActivity(MainActivity.class);
                }
                //注册成功，如果允许，打开推送
                if(SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgPushOn")){
                    PushManager.getInstance().initialize(mContext.getApplicationContext());
                }
               finish();
            }
            @Override
            protected void getResponse(ResponseEntity response) {
                super.getResponse(response);
                // super runs first, then the cookie from the registration response is saved under
                // Cookies for later requests.
                SharedPreferenceUtil.saveSharedPreString(mContext,"Cookies", response.getCookie());
            }
            @Override
            public void onFailure( int status,String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * The countdown starts before the request is sent. Every failure path calls cancel and then
     * onFinish directly, so the end-of-countdown handling runs at once rather than after 60
     * seconds.
     */
    private void sendVerCode() {
        String username = edt_regist_username.getText().toString().trim();
        if (!CheckUtils.isMobile(username)) {
            ToastUtil.showShort("请输入正确的手机号");
            return;
        }
        timeCount.start();
        DialogUtil.showLoadingDialog(this, "发送中..");
        HttpUtil.post("common/sendmsg", new Req_VerCode(username, 2), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(BaseAjaxCallBack.Res_BaseBean t) {
                try {
                    // 注册短信读取
                    SystemUtils.SmsContent content = new SystemUtils.SmsContent(RegisterActivity.this,
                            new Handler(), et_regist_vercode, "慧停车", new SystemUtils.onSmsListener() {

                        @Override
                        public void onSmsSuccess() {
                            // 读取成功，即倒计时取消
                            timeCount.cancel();
                            timeCount.onFinish();
                        }

                        @Override
                        public void onSmsonFailure() {

                        }
                    });
                    // The previous observer is released before it is replaced, so sending again
                    // still leaves only one observer registered.
                    if (smsContent != null) {
                        mContext.getContentResolver().unregisterContentObserver(smsContent);
                    }
                    smsContent = content;
                    mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
                } catch (Exception ex) {
                    // 读取失败，即倒计时取消
                    timeCount.cancel();
                    timeCount.onFinish();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
                // 请求失败，则立即完成
                timeCount.cancel();
                timeCount.onFinish();
            }
        });
    }

    @Override
    protected void setEvent() {
        setTitle("注册");
        btn_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();

                bundle.putString("title","注册协议");

                // The agreement is a local HTML asset shown in WebViewActivity, so it needs no
                // network.
                bundle.putString("url", "file:///android_asset/content/erviceProvision.html");
                startActivity(WebViewActivity.class, bundle);
            }
        });
        // Prefills the number field with the device's own number as reported by SystemUtils.
        edt_regist_username.setText(SystemUtils.getPhoneNumber(mContext));
        // 60000 ms in total with a 1000 ms tick gives 60 one-second updates. It must exist before
        // the send button can be clicked.
        timeCount = new TimeCount(60000, 1000, tv_regist_vercode, et_regist_vercode);

        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });

        chk_register_toggle_pwd.setOnCheckedChangeListener(this);
        tv_regist_vercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerCode();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (smsContent != null) {
            // Unregistering stops SMS callbacks from writing into a destroyed activity's views.
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            //显示密码
           edt_regist_pwd.setTransformationMethod(null);

        }else{
            //隐藏密码
            edt_regist_pwd.setTransformationMethod(new PasswordTransformationMethod());

        }

    }
}
