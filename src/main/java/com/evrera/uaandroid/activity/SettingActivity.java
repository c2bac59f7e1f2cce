/*
 * Shows the settings menu: the installed version, links to the message and account-safety screens,
 * an update check, and logout. loadData sends the installed version code to the server. If that
 * call succeeds, it puts a NEW badge on the about entry. onClick routes each row by view id. The
 * exit row asks for confirmation before loginOut calls the server and clears the locally stored
 * session data.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.badge.BGABadgeTextView;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.dialog.MessageDialog;
import com.hw.common.utils.basicUtils.CommonUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_UpdateApp;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.evrera.uaandroid.utils.UpdateApk;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_settting_exit;
    private RelativeLayout tv_setting_safe;
    private RelativeLayout tv_settting_message;
    private TextView tv_version_name;
    private BGABadgeTextView tv_settting_about;
    private RelativeLayout rl_settting_about;
    private TextView tv_setting_lock;

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_setting);
        tv_settting_about = (BGABadgeTextView) findViewById(R.id.tv_settting_about);
        tv_settting_message = (RelativeLayout) findViewById(R.id.tv_settting_message);
        tv_setting_safe = (RelativeLayout) findViewById(R.id.tv_setting_safe);
        tv_settting_exit = (TextView) findViewById(R.id.tv_settting_exit);
        rl_settting_about = (RelativeLayout) findViewById(R.id.rl_settting_about);
        tv_setting_lock = (TextView) findViewById(R.id.tv_setting_lock);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
    }

    @Override
    protected void loadData() {
        // The version name and the version code are both read for the same package name, so the
        // label and the check describe the same installed build.
        tv_version_name
                .setText("V" + CommonUtil.getVerName(mContext, "com.evrera.uaandroid"));
        HttpUtil.post("baseService/get_appverison", new Req_UpdateApp(
                CommonUtil.getVerCode(mContext, "com.evrera.uaandroid")), new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                // Any successful response adds the NEW badge. A failure leaves the entry unmarked
                // and tells the user nothing.
                tv_settting_about.showTextBadge("NEW");
            }

            @Override
            public void onFailure(int status, String msg) {
            }
        });
    }

    @Override
    protected void setEvent() {
        tv_settting_message.setOnClickListener(this);
        tv_setting_safe.setOnClickListener(this);
        tv_settting_exit.setOnClickListener(this);
        rl_settting_about.setOnClickListener(this);
    }

    private void loginOut() {
        DialogUtil.showLoadingDialog(this, "加载中..");
        HttpUtil.get("login/logout", new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                // Local session state is cleared only after the server accepts the logout. On
                // failure the user stays signed in and sees the server message.
                MApplication.getApplication().setUser(null);
                // Clears the stored cookies, avatar and booking-time entries by saving null under
                // each key.
                SharedPreferenceUtil.saveSharedPreString(mContext, "Cookies", null);
                SharedPreferenceUtil.saveSharedPreObject(mContext, "avatar", null);
                SharedPreferenceUtil.saveSharedPreString(mContext, "bookTime", null);
                finish();
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settting_message:
                startActivity(MessageRemindActivity.class);
                break;
            case R.id.tv_setting_safe:
                startActivity(AccountSafeActivity.class);
                break;
            case R.id.rl_settting_about:
                // Starts an update check through UpdateApk with a null second argument and the
                // check flag set to true.
                new UpdateApk(mContext, null).checkUpdate(true);
                break;
            case R.id.tv_settting_exit:
                // Declared final so the left-button listener can dismiss this same dialog
                // instance.
                final MessageDialog dialog = new MessageDialog(mContext);
                dialog.setMessage("是否退出当前账号？");
                dialog.setRightBtn("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button starts logout without dismissing the dialog here; the
                        // activity finishes when logout succeeds.
                        loginOut();
                    }
                });
                dialog.setLeftBtn("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }
}
