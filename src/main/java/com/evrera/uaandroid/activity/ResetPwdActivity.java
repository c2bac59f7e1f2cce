/*
 * Resets a password for the phone number passed in the "phone" intent extra. The user asks for an
 * SMS code, which posts to common/sendmsg; on success, an observer on the SMS content provider is
 * registered to fill the code field. A 60-second TimeCount is started when the screen sets up its
 * events and again on each send, and it is ended early when the send fails or the observer reports
 * success. updatePwd checks the inputs in order and posts to user/forget_password, closing the
 * screen on success. smsContent holds the one registered observer until it is replaced or
 * onDestroy unregisters it.
 */
package com.evrera.uaandroid.activity;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.CheckUtils;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.SystemUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_UpdatePwd;
import com.evrera.uaandroid.bean.req.Req_VerCode;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TimeCount;
import com.evrera.uaandroid.utils.ToastUtil;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_reset_pwd_verify_code;
    private Button btn_reset_pwd_ok;
    private TextView btn_reset_pwd_get_verify_code;
    private EditText et_reset_pwd_pwd1;
    private EditText et_reset_pwd_pwd2;
    /**
     * Wherever the countdown is ended early, cancel() is followed by an explicit onFinish(), so
     * the end-of-countdown handling runs then too.
     */
    private TimeCount timeCount;
    /**
     * Holds at most one observer: the previous one is unregistered before a new one is registered,
     * and the field is cleared in onDestroy.
     */
    private SystemUtils.SmsContent smsContent;

    private String phone = "";

    @Override
    protected void init() {
        this.phone = this.getIntent().getStringExtra("phone");
        MLogUtil.e("phone " + phone);
        // Both sending the code and resetting the password depend on this number, so the screen
        // closes without it.
        if (StringUtils.isEmpty(phone)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_reset_pwd);
        setTitle("忘记密码");

        btn_reset_pwd_ok = (Button) findViewById(R.id.btn_reset_pwd_ok);
        btn_reset_pwd_get_verify_code = (TextView) findViewById(R.id.btn_reset_pwd_get_verify_code);
        et_reset_pwd_verify_code = (EditText) findViewById(R.id.et_reset_pwd_verify_code);
        et_reset_pwd_pwd1 = (EditText) findViewById(R.id.et_reset_pwd_pwd1);
        et_reset_pwd_pwd2 = (EditText) findViewById(R.id.et_reset_pwd_pwd2);

        // 60000 ms total in 1000 ms ticks, which gives 60 ticks. The button and the code field are
        // passed in for TimeCount to work on.
        timeCount = new TimeCount(60000, 1000, btn_reset_pwd_get_verify_code, et_reset_pwd_verify_code);
    }

    /*修改密码*/
    private void updatePwd() {
        // Inputs are trimmed, so outer spaces are not part of the password. For example, " abc123
        // " is sent as "abc123".
        final String pass1 = et_reset_pwd_pwd1.getText().toString().trim();
        String pass2 = et_reset_pwd_pwd2.getText().toString().trim();
        final String verCode = et_reset_pwd_verify_code.getText().toString().trim();

        // Checks run in order and only the first failure is shown; the request is sent only when
        // all of them pass.
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.showShort("手机号不能为空，请返回重试");
        } else if (StringUtils.isEmpty(verCode)) {
            ToastUtil.showShort("请输入验证码");
        } else if (StringUtils.isEmpty(pass1) || StringUtils.isEmpty(pass2) || pass1.length() < 6 || pass1.length() > 20) {
            ToastUtil.showShort("密码格式错误，请输入密码");
        } else if (!pass1.equals(pass2)) {
            ToastUtil.showShort("密码输入不一致");
        } else {
            // The phone comes from the intent, not from an input field.
            HttpUtil.post("user/forget_password", new Req_UpdatePwd(phone, pass1, verCode), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(Res_BaseBean t) {
                    ToastUtil.showShort("恭喜您，修改成功");
                    finish();
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        }
    }

    /*发送验证码*/
    private void sendVerCode() {
        // The number validated is the one from the intent, since this screen has no phone input.
        if (!CheckUtils.isMobile(phone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else {
            // The countdown starts before the request is sent, and onFailure ends it if the send
            // fails.
            timeCount.start();
            DialogUtil.showLoadingDialog(this, "发送中..");
            HttpUtil.post("common/sendmsg", new Req_VerCode(phone, 4), new BaseAjaxCallBack() {
                @Override
                public void onSuccess(Res_BaseBean t) {
                    //设置短信监听
                    try {
                        // The code field is passed so the observer can write into it. The Handler
                        // is bound to the thread running this callback.
                        SystemUtils.SmsContent content = new SystemUtils.SmsContent(ResetPwdActivity.this, new Handler(), et_reset_pwd_verify_code, "慧停车", new SystemUtils.onSmsListener() {
                            @Override
                            public void onSmsSuccess() {
                                timeCount.cancel();
                                timeCount.onFinish();
                            }

                            @Override
                            public void onSmsonFailure() {

                            }
                        });
                        // Unregistering the earlier observer stops repeated sends from stacking
                        // observers on the SMS provider.
                        if (smsContent != null) {
                            mContext.getContentResolver().unregisterContentObserver(smsContent);
                        }
                        smsContent = content;
                        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
                    } catch (Exception e) {
                        // Any exception while building or registering the observer ends the
                        // countdown early.
                        timeCount.cancel();
                        timeCount.onFinish();
                    }
                }

                @Override
                public void onFailure(int status, String msg) {
                    ToastUtil.showShort(msg);
                    timeCount.cancel();
                    timeCount.onFinish();
                }
            });
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered before super.onDestroy(), and the field is nulled so it
        // cannot be unregistered twice.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setEvent() {
        // The countdown starts when the screen sets up its events, before any tap. This relies on
        // initView having created timeCount.
        timeCount.start();

        btn_reset_pwd_ok.setOnClickListener(this);
        btn_reset_pwd_get_verify_code.setOnClickListener(this);
    }

    /**
     * 获取验证码与确认修改按钮点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_pwd_get_verify_code:
                sendVerCode();
                break;
            case R.id.btn_reset_pwd_ok:
                updatePwd();
                break;
        }
    }
}
