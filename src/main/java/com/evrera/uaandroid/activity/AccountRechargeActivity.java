/*
 * Collects a recharge amount, a plate number and a plate colour, and passes them to PayActivity's
 * Alipay or WXPay flow. The chosen payment method is held only as the visibility of two tick
 * icons. Clicking a method row shows its tick and hides the other, and getPayType reads the ticks
 * back when paying. The plate colour is kept in autoType. One listener shared by two radio groups
 * updates it, so the four colour buttons act as a single choice. Touching the plate field shows a
 * custom keyboard, and the amount field gets the text watcher inherited from the parent class.
 */
package com.evrera.uaandroid.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_Pay;
import com.evrera.uaandroid.utils.KeyboardUtil2;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;

public class AccountRechargeActivity extends PayActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    private TextView tv_account_recharge_zhifubao_tick;// 对号
    private TextView tv_account_recharge_weixin_tick;// 对号

    private RelativeLayout rl_account_recharge_weixin;// 微信
    private RelativeLayout rl_account_recharge_zhifubao;// 支付宝

    private Button btn_account_recharge_pay;// 确认支付按钮
    private EditText et_account_recharge_sun;

    private EditText et_add_car_number;// 车牌号码
    private KeyboardUtil2 keyboardUtil2;// 键盘工具类
    private RadioGroup rg_add_car_numplate1;// 车牌类型
    private RadioGroup rg_add_car_numplate2;// 车牌类型
    private RadioButton rb_add_car_blue;// 车牌类型
    private RadioButton rb_add_car_yellow;// 车牌类型
    private RadioButton rb_add_car_white;// 车牌类型
    private RadioButton rb_add_car_black;// 车牌类型
    /**
     * Colour codes set in onCheckedChanged are "02" blue (the default when nothing is tapped),
     * "01" yellow, "23" white and "06" black. The code is sent as the third Req_Pay argument.
     */
    private String autoType = "02"; // 默认为蓝色

    private TextView tv_account_recharge_zhifubao;
    private TextView tv_account_recharge_weixin;

    @Override
    protected void init() {
        setTitle("账户充值");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_account_recharge);

        tv_account_recharge_zhifubao = (TextView) this.findViewById(R.id.tv_account_recharge_zhifubao);
        tv_account_recharge_weixin = (TextView) this.findViewById(R.id.tv_account_recharge_weixin);

        tv_account_recharge_zhifubao_tick = (TextView) this.findViewById(R.id.tv_account_recharge_zhifubao_tick);
        tv_account_recharge_weixin_tick = (TextView) this.findViewById(R.id.tv_account_recharge_weixin_tick);

        rl_account_recharge_weixin = (RelativeLayout) this.findViewById(R.id.rl_account_recharge_weixin);
        rl_account_recharge_zhifubao = (RelativeLayout) this.findViewById(R.id.rl_account_recharge_zhifubao);

        btn_account_recharge_pay = (Button) this.findViewById(R.id.btn_account_recharge_pay);
        et_account_recharge_sun = (EditText) this.findViewById(R.id.et_account_recharge_sun);

        et_add_car_number = (EditText) findViewById(R.id.et_add_car_number);
        rg_add_car_numplate1 = (RadioGroup) findViewById(R.id.rg_add_car_numplate1);
        rg_add_car_numplate2 = (RadioGroup) findViewById(R.id.rg_add_car_numplate2);

        rb_add_car_blue = (RadioButton) findViewById(R.id.rb_add_car_blue);
        rb_add_car_yellow = (RadioButton) findViewById(R.id.rb_add_car_yellow);
        rb_add_car_white = (RadioButton) findViewById(R.id.rb_add_car_white);
        rb_add_car_black = (RadioButton) findViewById(R.id.rb_add_car_black);
        
        keyboardUtil2 = new KeyboardUtil2(AccountRechargeActivity.this, this, et_add_car_number);

        TextUtil.setIconText(tv_account_recharge_zhifubao, R.string.icon_zhifubao);
        TextUtil.setIconText(tv_account_recharge_weixin, R.string.icon_weixin);
        TextUtil.setIconText(tv_account_recharge_zhifubao_tick, R.string.icon_remind_tick);
        TextUtil.setIconText(tv_account_recharge_weixin_tick, R.string.icon_remind_tick);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {

        et_add_car_number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement, after the custom keyboard is shown.
                keyboardUtil2.showKeyboard(et_add_car_number);
                return false;
            }
        });
        
        rl_account_recharge_weixin.setOnClickListener(this);
        rl_account_recharge_zhifubao.setOnClickListener(this);

        btn_account_recharge_pay.setOnClickListener(this);

        rg_add_car_numplate1.setOnCheckedChangeListener(this);
        rg_add_car_numplate2.setOnCheckedChangeListener(this);

        et_account_recharge_sun.addTextChangedListener(doubleTextWatcher);

    }

    private void pay() {
        String plateNum = et_add_car_number.getText().toString().trim();

        // Plates shorter than seven characters are rejected before any payment starts, so a
        // six-character entry only shows the toast. The amount text is not checked here.
        if (StringUtils.isEmpty(plateNum) || plateNum.length() < 7) {
            ToastUtil.showShort("请输入正确车牌号");
            return;
        }

        Req_Pay req_Pay = new Req_Pay(et_account_recharge_sun.getText().toString().trim(), plateNum, autoType);
        // getPayType returns only 1 or 2, so each pay() call that passes the plate check starts
        // exactly one payment flow.
        if (getPayType() == 1)
            Alipay(req_Pay);
        else if (getPayType() == 2)
            WXPay(req_Pay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.rl_account_recharge_zhifubao:
            tv_account_recharge_zhifubao_tick.setVisibility(View.VISIBLE);
            tv_account_recharge_weixin_tick.setVisibility(View.GONE);
            break;

        case R.id.rl_account_recharge_weixin:
            tv_account_recharge_zhifubao_tick.setVisibility(View.GONE);
            tv_account_recharge_weixin_tick.setVisibility(View.VISIBLE);
            break;

        case R.id.btn_account_recharge_pay:

            pay();

            break;
        }
    }

    /**
     * Returns 1 (Alipay) when its tick is visible and 2 (WeChat) when only the WeChat tick is
     * visible. When neither tick is visible it falls back to 1.
     */
    private int getPayType() {
        if (tv_account_recharge_zhifubao_tick.getVisibility() == View.VISIBLE)
            return 1;
        if (tv_account_recharge_weixin_tick.getVisibility() == View.VISIBLE)
            return 2;
        return 1;
    }
    
    /**
     * Guards against re-entry. The setChecked calls below fire this same listener again, and while
     * the flag is true those nested calls return at once without changing autoType.
     */
    boolean change = false; // 车牌号变换点击
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (!change) {
            change = true;
            if (checkedId == rb_add_car_black.getId()) {
                rb_add_car_black.setChecked(true);
            }
            // All four buttons are cleared across both groups, then the switch re-checks only the
            // chosen one, so a choice in one group unchecks the other. For example, with blue
            // checked and black then tapped, blue is cleared, black is re-checked, and autoType
            // becomes "06".
            rb_add_car_black.setChecked(false);
            rb_add_car_blue.setChecked(false);
            rb_add_car_yellow.setChecked(false);
            rb_add_car_white.setChecked(false);
            switch (checkedId) {
            case R.id.rb_add_car_blue:
                autoType = "02";
                rb_add_car_blue.setChecked(true);// 车牌类型-蓝色
                break;
            case R.id.rb_add_car_yellow:
                autoType = "01";
                rb_add_car_yellow.setChecked(true);// 车牌类型-黄色
                break;
            case R.id.rb_add_car_white:
                autoType = "23";
                rb_add_car_white.setChecked(true);// 车牌类型-白色
                break;
            case R.id.rb_add_car_black:
                autoType = "06";
                rb_add_car_black.setChecked(true);// 车牌类型-黑色
                break;
            }
            // The flag is reset only after every nested callback has run, so the next user tap is
            // handled normally.
            change = false;
        }
    }

}
