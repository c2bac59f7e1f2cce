/*
 * Starts password recovery by sending a verification code to a phone number. The next button opens
 * a confirmation dialog built in init. The dialog's OK button validates the number and requests
 * the code, and on success opens ResetPwdActivity with the phone and closes this screen. setEvent
 * uses buttons that init and initView look up, so it has to run after both.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.CheckUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_VerCode;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_dialog_ok;
    private Button btn_dialog_cancel;
    private EditText edt_forget_pwd_phone;
    private Button btn_forget_pwd_next;
    private MessageDialog messageDialog;

    @Override
    protected void init() {
        // The dialog's buttons are found in its own inflated layout, not in the activity's content
        // view, which is why they are looked up here rather than in initView.
        messageDialog = new MessageDialog(this);
        View messageView = View.inflate(this, R.layout.dialog_forget_pwd, null);
        btn_dialog_cancel = (Button) messageView.findViewById(R.id.btn_dialog_cancel);
        btn_dialog_ok = (Button) messageView.findViewById(R.id.btn_dialog_ok);
        messageDialog.setContentView(messageView);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_forget_pwd);
        setTitle("忘记密码");
        btn_forget_pwd_next = (Button) findViewById(R.id.btn_forget_pwd_next);
        edt_forget_pwd_phone = (EditText) findViewById(R.id.edt_forget_pwd_phone);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        btn_forget_pwd_next.setOnClickListener(this);
        btn_dialog_ok.setOnClickListener(this);
        btn_dialog_cancel.setOnClickListener(this);
    }

    /**
     * 发送验证码
     */
    private void sendVerCode(){
        final String phone = edt_forget_pwd_phone.getText().toString().trim();
        // An invalid number only shows a toast and returns; the confirmation dialog stays open so
        // the user can cancel and correct the number.
        if (!CheckUtils.isMobile(phone)) {
            ToastUtil.showShort("请输入正确的手机号");
            return;
        }
        DialogUtil.showLoadingDialog(this, "发送中..");
        // The phone is final so the callback can pass it on as the "phone" extra for the reset
        // screen.
        HttpUtil.post("common/sendmsg", new Req_VerCode(phone, 4), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean rs) {
                messageDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                startActivity(ResetPwdActivity.class, bundle);
                finish();
            }

            @Override
            public void onFailure(int strMsg, String msg) {
                // The dialog is closed on both outcomes; after a failure the user stays on this
                // screen with the number still entered.
                messageDialog.dismiss();
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_pwd_next:
                //弹出dialog
                messageDialog.show();
                break;
            case R.id.btn_dialog_cancel:
                messageDialog.dismiss();
                break;
            case R.id.btn_dialog_ok:
                //发送验证码
                sendVerCode();
                break;
        }
    }
}
