/*
 * Shows the logged-in user's account balance and leads on to the recharge or balance-detail
 * screens. initView inflates the layout and binds the views, loadData reads the user from the
 * application object, and setEvent attaches the click listener. onClick reads res_user, which
 * loadData assigns. When no user is stored, loadData shows a login toast and closes the screen
 * instead of showing an amount.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.MathUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_User;
import com.evrera.uaandroid.utils.ToastUtil;

public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_account_balance_ok;// 充值按钮
    private Button btn_account_balance_details;// 查看明细按钮
    private TextView tv_account_balance_price;
    private Res_User res_user;

    @Override
    protected void init() {
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_account_balance);
        setTitle("账户余额");

        // 初始化控件
        btn_account_balance_ok = (Button) findViewById(R.id.btn_account_balance_ok);
        btn_account_balance_details = (Button) findViewById(R.id.btn_account_balance_details);
        tv_account_balance_price = (TextView) findViewById(R.id.tv_account_balance_price);
    }

    @Override
    protected void loadData() {
        res_user = MApplication.getApplication().getUser_2();
        if (res_user == null) {
            ToastUtil.showShort("请先登录");
            finish();
        } else {
            // A null amount is shown as "0.00", so the label reads "¥ 0.00" rather than an empty
            // or "null" value.
            tv_account_balance_price.setText("¥ " + StringUtils.NullToStr(res_user.getAmount(), "0.00"));
        }
    }

    @Override
    protected void setEvent() {
        btn_account_balance_ok.setOnClickListener(this);
        btn_account_balance_details.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account_balance_ok:// 充值
                startActivity(PayRechargeActivity.class);
                finish();
                break;
            case R.id.btn_account_balance_details:// 查看明细
                // The detail screen opens only when the amount parses to a positive number, so
                // "0.00" shows the no-info toast instead. Both navigation branches finish this
                // screen, so backing out of recharge or details does not return here.
                if (MathUtil.stringToFloat(res_user.getAmount()) > 0.0f) {
                    startActivity(AccountBalanceDetailActivity.class);
                    finish();
                } else
                    ToastUtil.showShort("暂无信息");
                break;
        }
    }
}
