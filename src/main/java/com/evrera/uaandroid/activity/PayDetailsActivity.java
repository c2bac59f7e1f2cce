/*
 * Shows one recharge record in detail. init reads the payRechargeId extra and builds the date
 * formatter, and initView binds the views. loadData posts that id to the server and fills the
 * views from the returned record. The success callback uses both the formatter and the views, so
 * init and initView must have run before it fires. A failed request replaces the content with a
 * no-data message that carries the server's text.
 */
package com.evrera.uaandroid.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_PayDetail;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_PayRecord;
import com.evrera.uaandroid.bean.res.Res_PayRecordDetail;
import com.evrera.uaandroid.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayDetailsActivity extends BaseActivity {

    private TextView tv_pay_details_msg;
    private TextView tv_pay_details_price;
    private TextView tv_pay_detail_place;
    private TextView tv_pay_detail_time;
    private TextView tv_pay_detail_numplate;
    private TextView tv_pay_detail_pay_man;
    private TextView tv_pay_detail_pay_way;
    private ImageView iv_pay_details_type;

    private String payRechargeId;

    private SimpleDateFormat simpleDateFormat;
    private Res_PayRecord payRecord;

    @Override
    protected void init() {
        payRechargeId = "";
        // getStringExtra returns null when the extra is absent, so the "" set above is lost in
        // that case and null is sent in the request.
        payRechargeId = getIntent().getStringExtra("payRechargeId");

        MLogUtil.e("payRechargeId " + payRechargeId);
        // Used below to render payTime, e.g. as "2015-05-20 12:20:20".
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_pay_details);
        setTitle("订单详情");
        tv_pay_details_msg = (TextView) findViewById(R.id.tv_pay_details_msg);
        tv_pay_details_price = (TextView) findViewById(R.id.tv_pay_details_price);
        tv_pay_detail_place = (TextView) findViewById(R.id.tv_pay_detail_place);
        tv_pay_detail_time = (TextView) findViewById(R.id.tv_pay_detail_time);
        tv_pay_detail_numplate = (TextView) findViewById(R.id.tv_pay_detail_numplate);
        tv_pay_detail_pay_man = (TextView) findViewById(R.id.tv_pay_detail_pay_man);

        tv_pay_detail_pay_way = (TextView) findViewById(R.id.tv_pay_detail_pay_way);
        iv_pay_details_type = (ImageView) findViewById(R.id.iv_pay_details_type);
    }

    @Override
    protected void loadData() {
        MLogUtil.e("payRechargeId " + payRechargeId);
        DialogUtil.showLoadingDialog(this);
        HttpUtil.post("witpay/get_payrecharge_record", new Req_PayDetail(payRechargeId), new BaseAjaxCallBack() {

            @Override
            public void onSuccess(Res_BaseBean t) {
                // Content is shown before parsing, so a null record leaves the layout visible with
                // its default texts.
                showContent();
                Res_PayRecordDetail.PayRecordDetail payRecordDetail = t.getData(Res_PayRecordDetail.class).getReturnObject();
                if (payRecordDetail != null) {
                    String msg;
                    // With no plate number, the plate line shows the recipient's name and the
                    // message reads "<payer>为您充值"; with one, both the plate line and the message
                    // use the plate.
                    if (TextUtils.isEmpty(payRecordDetail.getPlateNumber())) {
                        tv_pay_detail_numplate.setText(payRecordDetail.getToUserName());
                        msg = payRecordDetail.getUserName() + "为您充值";
                    } else {
                        tv_pay_detail_numplate.setText(payRecordDetail.getPlateNumber());
                        msg = payRecordDetail.getUserName() + "为您的爱车 " + payRecordDetail.getPlateNumber() + " 充值";
                    }
                    tv_pay_detail_pay_man.setText(payRecordDetail.getUserName());
                    tv_pay_details_price.setText(payRecordDetail.getAmount() + "元");
                    // Type 0 is Alipay and 1 is WeChat; any other value leaves the pay-way text
                    // and icon as the layout defines them.
                    switch (payRecordDetail.getChargeType()) {
                        case 0://支付宝
                            tv_pay_detail_pay_way.setText("支付宝");
                            iv_pay_details_type.setImageResource(R.drawable.pay_way_zhifubao);
                            break;
                        case 1://微信
                            tv_pay_detail_pay_way.setText("微信");
                            iv_pay_details_type.setImageResource(R.drawable.pay_way_weixin);
                            break;
                        default:
                            break;
                    }
                    // payTime is read as milliseconds since the epoch.
                    tv_pay_detail_time.setText(simpleDateFormat.format(new Date(payRecordDetail.getPayTime())));
                    tv_pay_detail_place.setText(payRecordDetail.getAddr());
                    tv_pay_details_msg.setText(msg);

                }

            }

            @Override
            public void onFailure(int status, String msg) {
                showNoData(msg);
            }
        });
    }

    @Override
    protected void setEvent() {

    }
}
