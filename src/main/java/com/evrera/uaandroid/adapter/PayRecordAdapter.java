/*
 * Binds payment records to rows of a caller-chosen layout through CommonAdapter, without monthly
 * headers. Each row shows a payment-way icon picked from the charge type, the plate number, the
 * pay time, the amount and the user's avatar loaded from an OssHelper URL.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_PayRecord;
import com.evrera.uaandroid.utils.OssHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 缴费记录
 */

public class PayRecordAdapter extends CommonAdapter<Res_PayRecord> {

    /**
     * Month-day time pattern down to seconds for the pay time.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    public PayRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_PayRecord item) {

        int chargeType = item.getChargeType();
        // Charge type 0 picks the Alipay icon and 1 the WeChat icon; any other value sets no icon.
        switch (chargeType) {
            case 0:// 支付宝
                helper.setImageResource(R.id.iv_item_type, R.drawable.pay_way_zhifubao);
                break;
            case 1:// 微信
                helper.setImageResource(R.id.iv_item_type, R.drawable.pay_way_weixin);
                break;
            default:
                break;
        }

        helper.setText(R.id.tv_item, item.getPlateNumber());
        // The pay date is read as epoch milliseconds and wrapped in a Date.
        helper.setText(R.id.tv_item_date, dateTimeFormat.format(new Date(item.getPayDate())));
        // Appending an empty string turns the amount into its plain string form.
        helper.setText(R.id.tv_item_price, item.getAmount()+"");

        ImageView imageView = (ImageView) helper.getView(R.id.iv_item_pay_record_user_icon);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getAvatar()), imageView);
        } else {
            // An empty avatar still goes through the loader, with a null URI, so this view is
            // handed to the loader rather than left on an earlier row's request.
            ImageLoader.getInstance().displayImage(null, imageView);
        }
    }
}
