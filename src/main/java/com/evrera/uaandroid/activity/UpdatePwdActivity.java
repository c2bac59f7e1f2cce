/*
 * Lets the signed-in user set a new password. The two entries are checked locally, the password is
 * then sent to the server, and the screen closes on success. The mobile number shown comes from
 * the current user.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_UpdatePwd;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_update_pwd_pwd1, et_update_pwd_pwd2;
    private Button btn_update_pwd_ok;
    private TextView tv_update_pwd_phone_num;

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_update_pwd);
        setTitle("修改密码");
        et_update_pwd_pwd1 = (EditText) findViewById(R.id.et_update_pwd_pwd1);
        et_update_pwd_pwd2 = (EditText) findViewById(R.id.et_update_pwd_pwd2);
        btn_update_pwd_ok = (Button) findViewById(R.id.btn_update_pwd_ok);
        tv_update_pwd_phone_num = (TextView) findViewById(R.id.tv_update_pwd_phone_num);

    }

    @Override
    protected void loadData() {
        // Expects getUser_2() to return a user here; the label is a fixed prefix followed by that
        // user's mobile number.
        tv_update_pwd_phone_num.setText("手机号：" + MApplication.getApplication().getUser_2().getMobileNum());
    }

    @Override
    protected void setEvent() {
        btn_update_pwd_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_update_pwd_ok) {
            // Both entries are trimmed, so spaces at either end count toward neither the length
            // nor the equality check.
            String pass1 = et_update_pwd_pwd1.getText().toString().trim();
            String pass2 = et_update_pwd_pwd2.getText().toString().trim();
            // Only pass1 is length-checked, but pass2 must equal it to get through, so it meets
            // the same six-character minimum. For example, 'abc12' is rejected here, while
            // 'abc123' with 'abc124' reaches the mismatch check.
            if (StringUtils.isEmpty(pass1) || StringUtils.isEmpty(pass2) || pass1.length() < 6) {
                ToastUtil.showShort("密码格式错误，请输入密码");
            } else {
                if (!pass1.equals(pass2)) {
                    ToastUtil.showShort("密码输入不一致");
                } else {
                    changePassword(pass2);
                }
            }
        }
    }

    private void changePassword(String password) {

        Req_UpdatePwd req_updatePwd = new Req_UpdatePwd(password);

        // On success a toast is shown and the activity finishes; on failure the server's message
        // is shown and the user stays on the screen to retry.
        HttpUtil.post("user/change_password", req_updatePwd, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                ToastUtil.showShort("恭喜您，修改密码成功");
                finish();

            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }
}
