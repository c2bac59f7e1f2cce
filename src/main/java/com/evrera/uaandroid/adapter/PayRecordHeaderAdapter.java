/*
 * Shows payment records grouped under monthly headers, built on BaseHeaderAdapter with a
 * caller-supplied comparator. Item rows pick a payment-way icon from the charge type, show the
 * plate number or, without one, the user name, plus pay time, amount and a square avatar with a
 * default user icon. getHeaderTypeId rounds the pay date to the start of its month so records in
 * one month share a header, and bindHeaderView labels it with the year-month string.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_PayRecord;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 缴费记录
 */

public class PayRecordHeaderAdapter extends BaseHeaderAdapter<Res_PayRecord> {

    /**
     * Year-month pattern used both for the header id and the header label.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Set only by the three-argument constructor; the two-argument one leaves it null.
     */
    private Context mCtx;

    /**
     * Passes no initial list to the base, so items must reach the base adapter some other way.
     */
    public PayRecordHeaderAdapter(Context mCtx, Comparator<Res_PayRecord> comparator) {
        super(mCtx, comparator);
    }

    public PayRecordHeaderAdapter(Context mCtx, List<Res_PayRecord> list, Comparator<Res_PayRecord> comparator) {
        super(mCtx, list, comparator);
        this.mCtx = mCtx;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_pay_record;
    }

    @Override
    protected void bindItemView(ItemViewHolder holder, final Res_PayRecord item) {
        int chargeType = item.getChargeType();
        // Charge type 0 shows the Alipay icon and 1 the WeChat icon; other values bind no icon.
        switch (chargeType) {
            case 0:// 支付宝
                holder.bindItemImage(R.id.iv_item_type, R.drawable.pay_way_zhifubao);
                break;
            case 1:// 微信
                holder.bindItemImage(R.id.iv_item_type, R.drawable.pay_way_weixin);
                break;
            default:
                break;
        }

        // Rows without a plate number show the user name in the same text view.
        if (TextUtils.isEmpty(item.getPlateNumber())) {
            holder.bindItemText(R.id.tv_item, item.getUserName());
        } else {
            holder.bindItemText(R.id.tv_item, item.getPlateNumber());
        }

        holder.bindItemText(R.id.tv_item_date, dateTimeFormat.format(new Date(item.getPayDate())));
        holder.bindItemText(R.id.tv_item_price, item.getAmount()+"");

        ImageView imageView = (ImageView) holder.getView(R.id.iv_item_pay_record_user_icon);
        if (!TextUtils.isEmpty(item.getAvatar())) {
            // Avatars load as square images with the default user icon as placeholder.
            ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getAvatar()), imageView,
                    ImageLoaderConfig.getSquareImage(R.drawable.icon_default_user, 20));
        } else {
            // Without an avatar, any pending load on this recycled view is cancelled so it cannot
            // replace the default icon set next.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.icon_default_user);
        }
    }

    @Override
    protected long getHeaderTypeId(Res_PayRecord item) {
        // Formatting to year-month and parsing back gives the first moment of that month in the
        // device time zone, so every record in one month shares a header id.
        String strdate = dateFormat.format(item.getPayDate());
        Date date = null;
        try {
            date = dateFormat.parse(strdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_pay_record;
    }

    @Override
    protected void bindHeaderView(HeaderViewHolder holder, Res_PayRecord item) {
        holder.bindHeaderText(R.id.tv_header, dateFormat.format(item.getPayDate()));
    }
}
