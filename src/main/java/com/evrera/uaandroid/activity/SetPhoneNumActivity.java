/*
 * Binds a new mobile number to the account in two steps: request an SMS code, then submit the
 * number and the code. sendVerCode checks the number and stores it. It then starts a 60-second
 * countdown on the code button. Once the send succeeds, it registers an SMS observer that can fill
 * the code field and end the countdown early. updatePhone sends the stored number with the typed
 * code and closes the screen on success. The observer is kept in a field so a later request or
 * onDestroy can unregister it.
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
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.SystemUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_ForgetPwd;
import com.evrera.uaandroid.bean.req.Req_VerCode;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.TimeCount;
import com.evrera.uaandroid.utils.ToastUtil;

public class SetPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_set_phone_num;
    private EditText et_set_phone_verify_code;
    private TextView tv_bind_phone_vercode;
    private Button btn_set_phone_num_ok;
    private TimeCount timeCount;
    /**
     * Set only by sendVerCode, so updatePhone submits the number captured at the last code
     * request, not the field's current text.
     */
    private String phone;
    /**
     * At most one observer is registered at a time; it is replaced on each successful send and
     * unregistered in onDestroy.
     */
    private SystemUtils.SmsContent smsContent;

    @Override
    protected void init() {
        setTitle("绑定手机");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_set_phone_num);
        et_set_phone_num = (EditText) findViewById(R.id.et_set_phone_num);
        et_set_phone_verify_code = (EditText) findViewById(R.id.et_set_phone_verify_code);
        tv_bind_phone_vercode = (TextView) findViewById(R.id.tv_bind_phone_vercode);
        btn_set_phone_num_ok = (Button) findViewById(R.id.btn_set_phone_num_ok);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDestroy() {
        // A null check covers the case where no code was ever sent; otherwise the observer is
        // unregistered so it does not outlive the activity.
        if (smsContent != null) {
            getContentResolver().unregisterContentObserver(smsContent);
            smsContent = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setEvent() {
        // Counts down 60000 ms in 1000 ms steps, which is 60 ticks, driving the code button and
        // the code field.
        timeCount = new TimeCount(60000, 1000, tv_bind_phone_vercode, et_set_phone_verify_code);
        tv_bind_phone_vercode.setOnClickListener(this);
        btn_set_phone_num_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_set_phone_num_ok) {
            updatePhone();
        } else if (v == tv_bind_phone_vercode) {
            sendVerCode();
        }
    }

    /**
     * 获取短信验证码
     */
    private void sendVerCode() {
        phone = et_set_phone_num.getText().toString().trim();
        // 验证手机格式
        if (!CheckUtils.isMobile(phone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else {
            // The countdown starts before the request is sent. Each failure path below cancels it
            // and calls onFinish so the button is restored at once.
            timeCount.start();
            DialogUtil.showLoadingDialog(this, "发送中..");
            HttpUtil.post("common/sendmsg", new Req_VerCode(phone, 3), new BaseAjaxCallBack() {

                @Override
                public void onSuccess(Res_BaseBean t) {
                    // 短信自动验证码，短信验证码来自于后台发布的短信来获取
                    try {
                        SystemUtils.SmsContent content = new SystemUtils.SmsContent(SetPhoneNumActivity.this, new Handler(), et_set_phone_verify_code,
                                "慧停车", new SystemUtils.onSmsListener() {

                            @Override
                            public void onSmsSuccess() {
                                timeCount.cancel();
                                timeCount.onFinish();
                            }

                            @Override
                            public void onSmsonFailure() {

                            }
                        });
                        // Unregisters the observer from an earlier request before registering the
                        // new one, so repeated sends never leave two observers watching SMS.
                        if (smsContent != null) {
                            mContext.getContentResolver().unregisterContentObserver(smsContent);
                        }
                        smsContent = content;
                        // The true flag makes the observer also hear changes under descendant URIs
                        // of the SMS content URI.
                        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
                    } catch (Exception e) {
                        // If building or registering the observer throws, the countdown is reset
                        // so the user can ask for another code right away.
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

    private void updatePhone() {
        // 验证手机格式
        if (!CheckUtils.isMobile(phone)) {
            ToastUtil.showShort("请输入正确的手机号");
        } else {
            String verCode = et_set_phone_verify_code.getText().toString().trim();
            // A code that is empty, or only whitespace before trimming, is rejected before any
            // request is made.
            if (StringUtils.isEmpty(verCode)) {
                ToastUtil.showShort("请输入验证码");
            } else {
                DialogUtil.showLoadingDialog(this, "加载中..");
                HttpUtil.post("user/update_mobile", new Req_ForgetPwd(phone, verCode), new BaseAjaxCallBack() {
                    @Override
                    public void onSuccess(Res_BaseBean t) {
                        // The screen closes only after the server accepts the new number; on
                        // failure the server message is shown and the user can retry.
                        ToastUtil.showShort("恭喜您，绑定成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int status, String msg) {
                        ToastUtil.showShort(msg);
                    }
                });
            }
        }
    }
}
