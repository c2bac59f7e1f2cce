/*
 * Binds coupons to rows showing face amount, target name, type name, validity range and a status
 * icon.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CouponList;

public class CouponAdapter extends CommonAdapter<Res_CouponList.Res_Coupon> {
    public CouponAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public CouponAdapter(Context context) {
        super(context, R.layout.item_coupon);
    }

    @Override
    public void getView(ViewHolder helper, Res_CouponList.Res_Coupon item) {
        helper.setText(R.id.tv_coupon_dollar, item.getFaceAmount());
        helper.setText(R.id.tv_coupon_title, item.getObjectName());
        helper.setText(R.id.tv_coupon_type, item.getCouponTypeName());
        // Both ends are formatted as "yyyy-MM-dd" and joined by "至", giving "start至end".
        helper.setText(R.id.tv_coupon_time, DateUtils.formatData("yyyy-MM-dd", item.getBeginValidityPeriod()) + "至"
                + DateUtils.formatData("yyyy-MM-dd", item.getEndValidityPeriod()));

        // Status 0 shows the can-use icon, 1 the unusable icon and 2 the used icon. Any other
        // status sets no image, so a recycled row keeps its previous icon.
        switch (item.getCouponStatus()) {
            case 0:
                helper.setImageResource(R.id.img_coupon_type, R.drawable.icon_coupon_canuse);
                break;
            case 1:
                helper.setImageResource(R.id.img_coupon_type, R.drawable.icon_coupon_unuser);
                break;
            case 2:
                helper.setImageResource(R.id.img_coupon_type, R.drawable.icon_coupon_used);
                break;
        }

    }
}
