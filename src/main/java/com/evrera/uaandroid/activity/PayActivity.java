/*
 * Screen logic for paying or topping up through WeChat Pay, Alipay or a UnionPay plugin. init
 * picks the region id of the located city. Each pay method checks the amount, stamps that region
 * id on the request and asks the server for signed order data. WXPay copies the server's JSON into
 * a PayReq for the WeChat API. Alipay hands the signed string to PayTask on a worker thread and
 * routes the raw result to mHandler, which reports it and closes the screen on success. UnionPay
 * results arrive in onActivityResult and are signature-checked before success is shown, and
 * doubleTextWatcher caps typed amounts at two decimals.
 */
package com.evrera.uaandroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.MathUtil;
import com.hw.common.utils.basicUtils.SharedPreferenceUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.bean.req.Req_Pay;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_LocateCity;
import com.evrera.uaandroid.bean.res.Res_Pay;
import com.evrera.uaandroid.pay.RSAUtil;
import com.evrera.uaandroid.pay.alipayResult;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    /**
     * Sent with every payment request; stays "" unless init finds a cached city whose name matches
     * the current location.
     */
    private String regionId = "";
    private IWXAPI api;
    /**
     * Message.what value that marks an Alipay result posted to mHandler; any other value is
     * ignored there.
     */
    private static final int ALIPAY_FLAG = 1;
    /**
     * Mode string handed to RSAUtil.verify when the UnionPay result signature is checked.
     */
    private final String UNIPAYMODE = "01";

    @Override
    protected void init() {
        //根据定位信息获取id
        String data = SharedPreferenceUtil.getSharedPreString(mContext, "Res_LocateCityList");
        if (StringUtils.isEmpty(data)) {
            regionId = "";
        }
        // Takes the first cached entry whose trimmed name contains the trimmed city of the current
        // location, so a cached "青岛市" matches a located "青岛"; later matches are skipped by the
        // break.
        List<Res_LocateCity> list = TextUtil.getJsonList(Res_LocateCity.class, data);
        for (Res_LocateCity res_locateCity : list) {
            if (res_locateCity.getName().trim().contains(LBSUtil.getBDLocation().getCity().trim())) {
                regionId = res_locateCity.getId();
                break;
            }
        }

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {

    }

    /**
     * 微信支付
     */
    protected void WXPay(Req_Pay req_Pay) {
        // A new API instance is created and registered on every call, so api always belongs to the
        // latest WeChat payment.
        api = WXAPIFactory.createWXAPI(this, MApplication.wxAppId);
        api.registerApp(MApplication.wxAppId);

        // An empty amount, or one whose float value is under 1 such as "0.5", is rejected before
        // any loading dialog or request.
        if (StringUtils.isEmpty(req_Pay.getMoney()) || MathUtil.stringToFloat(req_Pay.getMoney()) < 1) {
            ToastUtil.showShort("请输入正确金额,最小充值金额1元");
            return;
        }
        req_Pay.setRegionId(regionId);
        DialogUtil.showLoadingDialog(this, "支付中..");
        HttpUtil.post("witpay/pay_weixin", req_Pay, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                try {
                    // The data string must be a JSON object with appid, partnerid, prepayid,
                    // noncestr, timestamp, package and sign, copied unchanged into the PayReq. A
                    // missing key throws JSONException, which the catch below turns into a toast.
                    JSONObject json = new JSONObject(t.getData());
                    if (null != json) {
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        req.extData = "icon_app data";
                        Toast.makeText(PayActivity.this, "正常调起支付", Toast.LENGTH_SHORT).show();
                        //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        MLogUtil.e(req.appId + " " + req.partnerId + " " + req.prepayId + " " + req.nonceStr + " ");
                        MLogUtil.e(req.timeStamp + " " + req.packageValue + " " + req.sign + " " + req.extData + " ");
                        // Hands the filled request to the WeChat app through the API registered at
                        // the top of this method.
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        Toast.makeText(PayActivity.this, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(PayActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 支付宝支付结果处理
     */
    private Handler mHandler = new Handler() {
        // Built in a field initializer with no Looper argument, so it runs on the thread that
        // creates the activity, the main thread, where toasts and finish() are allowed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; alipayResult splits it
                    // into the info and status read below.
                    alipayResult payResult = new alipayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    MLogUtil.e("alipay " + resultInfo);
                    // 注意：resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort("支付成功");
                        // Only a confirmed success closes the screen; pending and failed results
                        // leave it open for another try.
                        finish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中");
                        } else {
                            // 其他值判断为支付失败
                            ToastUtil.showShort("支付失败");
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };


    protected void Alipay(Req_Pay req_Pay) {
        // Same amount rule as WXPay: empty or under 1 stops here with a toast.
        if (StringUtils.isEmpty(req_Pay.getMoney()) || MathUtil.stringToFloat(req_Pay.getMoney()) < 1) {
            ToastUtil.showShort("请输入正确金额,最小充值金额1元");
            return;
        }
        req_Pay.setRegionId(regionId);
        DialogUtil.showLoadingDialog(this, "支付中..");
        // On success the server's returnObject is the signed order string passed straight to the
        // Alipay SDK.
        HttpUtil.post("witpay/digital_signed_ali", req_Pay, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(final Res_BaseBean t) {
                //异步调用支付结果
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on this worker
                        // thread and the result goes back through mHandler rather than touching
                        // views here.
                        PayTask alipay = new PayTask(PayActivity.this.mContext);
                        String result = alipay.pay(t.getData(Res_Pay.class).getReturnObject(), true);
                        MLogUtil.e("alipayResult " + result);
                        Message msg = new Message();
                        msg.what = ALIPAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 接收银联payplugin支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // msg stays "" when pay_result is none of success, fail or cancel. The dialog is still
        // shown in that case.
        String msg = "";
        /*
        *支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
        */
        if (data != null) {
            // pay_result holds success, fail or cancel and is compared ignoring case; requestCode
            // and resultCode are not consulted, so any returned Intent with extras is read this
            // way.
            String str = data.getExtras().getString("pay_result");
            MLogUtil.e("pay_result " + str);
            if (str.equalsIgnoreCase("success")) {
                // 如果带有结果数据则对其验签
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    Log.e("resultresult ", result);
                    try {
                        // result_data must be JSON carrying data and sign. The signature over data
                        // decides between success and failure, and JSON that cannot be parsed is
                        // reported as pending.
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        boolean ret = RSAUtil.verify(dataOrg, sign, UNIPAYMODE);
                        if (ret) {
                            // 验证通过后，显示支付结果
                            msg = "支付成功！";
                        } else {
                            // 验证不通过
                            msg = "支付失败！";
                        }
                    } catch (JSONException e) {
                        // 结果数据无法解析，无法验签，结果待确认
                        msg = "支付结果确认中";
                    }
                } else {
                    // 未收到签名信息，无法验签，结果待确认
                    msg = "支付结果确认中";
                }
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            // A single dialog reports every outcome; its only button just dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Limits amount input to two decimal places by deleting one surplus character after each edit.
     */
    protected TextWatcher doubleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != s && s.length() != 0) {
                String content = s.toString();
                MLogUtil.e("content " + content.toString());
                if (content.contains(".")) {
                    int posDot = content.indexOf(".");
                    // A dot in first position, as in ".5", is left untouched.
                    if (posDot <= 0) return;
                    // 小数点后最多保留两位
                    if (content.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }

        }
    };
}
