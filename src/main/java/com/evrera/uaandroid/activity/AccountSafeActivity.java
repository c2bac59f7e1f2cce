/*
 * Shows the signed-in user's bound mobile number and sends taps on the page rows to the binding,
 * phone-change and password-change flows. init builds a reusable dialog that asks for the current
 * password, and setEvent relies on init having run first, because it wires that dialog's buttons
 * and the page rows to the one onClick switch. Confirming posts the entered password to the check
 * endpoint. Only on success is the dialog closed and the password-update screen opened.
 */
package com.evrera.uaandroid.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_OldPass;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ToastUtil;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {
  private TextView tv_account_safe_phone;
  private View rl_account_safe_change_phone_num, rl_account_safe_change_pwd;
  private TextView rl_account_safe_bind;
  private Button btn_dialog_ok, btn_dialog_cancel;
  private EditText et_dialog_origin_pwd;
  /**
   * Created once in init and reused, so it shows whatever text the password field still holds; the
   * cancel and success paths clear that text.
   */
  private Dialog alertDialog;

  @Override
  protected void init() {
    // 弹出的输入面板
    View contentView = View.inflate(this, R.layout.dialog_update_pwd, null);
    btn_dialog_ok = (Button) contentView.findViewById(R.id.btn_dialog_ok);
    btn_dialog_cancel = (Button) contentView.findViewById(R.id.btn_dialog_cancel);

    et_dialog_origin_pwd = (EditText) contentView.findViewById(R.id.et_dialog_origin_pwd);

    alertDialog = new Dialog(this);
    // With cancel disabled, the back key does not close the dialog; only the cancel button or a
    // successful check dismisses it.
    alertDialog.setCancelable(false);
    // A window feature must be requested before setContentView, so this call has to stay ahead of
    // it.
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Margins on these params are in pixels, so the 100 offset is not scaled by screen density.
    layoutParams.setMargins(100, 0, 0, 0);
    alertDialog.setContentView(contentView, layoutParams);
    // A colour int of 0 is fully transparent, so only the inflated layout's own background is
    // drawn, without the default dialog frame.
    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
  }

  @Override
  protected void initView() {
    addContentView(R.layout.activity_account_safe);
    rl_account_safe_change_phone_num = findViewById(R.id.rl_account_safe_change_phone_num);
    rl_account_safe_change_pwd = findViewById(R.id.rl_account_safe_change_pwd);
    rl_account_safe_bind = (TextView) findViewById(R.id.rl_account_safe_bind);
    tv_account_safe_phone = (TextView) findViewById(R.id.tv_account_safe_phone);
  }

  @Override
  protected void loadData() {
    Res_User res_user = MApplication.getApplication().getUser_2();
    if (null != res_user) {
      // The text first falls back to the unbound label and is replaced only when the stored number
      // is non-empty; if no user is stored, the layout's text stays as it is.
      tv_account_safe_phone.setText("未绑定");
      if (!StringUtils.isEmpty(res_user.getMobileNum())) tv_account_safe_phone.setText(res_user.getMobileNum());
    }
  }

  @Override
  protected void setEvent() {
    setTitle("账号安全");
    rl_account_safe_change_phone_num.setOnClickListener(this);
    rl_account_safe_change_pwd.setOnClickListener(this);
    btn_dialog_ok.setOnClickListener(this);
    btn_dialog_cancel.setOnClickListener(this);
    rl_account_safe_bind.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rl_account_safe_bind: // 绑定账户
      startActivity(BindedAccountActivity.class);
      break;
    case R.id.rl_account_safe_change_phone_num: // 修改手机号
      startActivity(SetPhoneNumActivity.class);
      break;
    case R.id.rl_account_safe_change_pwd: // 修改密码
      alertDialog.show();
      break;
    case R.id.btn_dialog_cancel:
      alertDialog.dismiss();
      // Clearing the field means the next time the dialog opens it does not show the previous
      // attempt.
      et_dialog_origin_pwd.setText(null);
      break;
    case R.id.btn_dialog_ok:
      checkPassword(et_dialog_origin_pwd.getText().toString());
      break;
    default:
      break;
    }
  }

  /** 检查原密码 */
  private void checkPassword(String password) {
    // An empty entry is rejected before any loading dialog or request, so nothing is sent.
    if (StringUtils.isEmpty(password)) {
      ToastUtil.showShort("请输入密码");
      return;
    }
    DialogUtil.showLoadingDialog(this, "加载中..");
    HttpUtil.post("user/check_password", new Req_OldPass(password), new BaseAjaxCallBack() {

      @Override
      public void onSuccess(Res_BaseBean t) {
        // The dialog is closed before the next screen starts, and the field is cleared so a later
        // reopen starts empty.
        alertDialog.dismiss();
        startActivity(UpdatePwdActivity.class);
        et_dialog_origin_pwd.setText(null);
      }

      @Override
      public void onFailure(int status, String msg) {
        // On failure the dialog stays open with the entered text, so the user can correct it and
        // confirm again.
        ToastUtil.showShort(msg);
      }
    });
  }

}
