/*
 * Shows a user's parking records in a list grouped under monthly headers, built on
 * BaseHeaderAdapter with a caller-supplied comparator. Each item row shows plate, lot, space,
 * amount, car and lot images, a paid or unpaid badge, and the entry-to-exit time span. Headers
 * group on the exit time: getHeaderTypeId cuts it down to the start of its month, so all records
 * that left in the same month share one id. bindHeaderView prints that month in Chinese year-month
 * form. The context kept at construction is used only to open the payment screen from an unpaid
 * badge.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.PayRechargeActivity;
import com.evrera.uaandroid.bean.res.Res_ParkingRecord;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 停车记录
 */

public class ParkingRecordHeaderAdapter extends BaseHeaderAdapter<Res_ParkingRecord> {

    /**
     * Year-month pattern used to round an exit time down to its month when building the header id.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    /**
     * Year-month pattern with Chinese unit characters, used only for the header label text.
     */
    private SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    /**
     * Month-day hour:minute pattern for the in and out times on each row.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /**
     * Kept so the unpaid badge's click handler can start the payment activity.
     */
    private Context mContext;

    public ParkingRecordHeaderAdapter(Context mCtx, List<Res_ParkingRecord> list, Comparator<Res_ParkingRecord> comparator) {
        super(mCtx, list, comparator);
        this.mContext = mCtx;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_parking_record;
    }

    @Override
    protected void bindItemView(ItemViewHolder holder, final Res_ParkingRecord item) {
        holder.bindItemText(R.id.tv_parking_record_numplate, item.getPlateNumber());
        holder.bindItemText(R.id.tv_parking_record_place, item.getParkingLotName());

        // The address is the fallback; a non-empty space code replaces it with the id that
        // TextUtil.getParkId derives from it.
        String parkNum = item.getAddress();
        if(!StringUtils.isEmpty(item.getParkingSpaceCode())){
            parkNum = TextUtil.getParkId(item.getParkingSpaceCode());
        }
        holder.bindItemText(R.id.tv_parking_record_parklot, parkNum);
        // The amount comes from the exit record, so each item is expected to carry a parking-exit
        // object.
        holder.bindItemText(R.id.tv_parking_record_price, "¥" + item.getParkingOrderExit().getTransactionAmount());
        // With a title chart key, the key is turned into a full URL by OssHelper and loaded with
        // the default car icon as placeholder.
        if (!StringUtils.isEmpty(item.getAutoTitleChart())) {
            ImageView ivUesr = (ImageView) holder.getView(R.id.iv_parking_record_user);
            String imgUrl = OssHelper.getImageUrl(item.getAutoTitleChart());
            ImageLoader.getInstance().displayImage(imgUrl, ivUesr,
                    ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
        } else {
            // Without a key, any pending load on this recycled view is cancelled first, so a slow
            // earlier request cannot replace the default icon set next.
            ImageView ivUesr = (ImageView) holder.getView(R.id.iv_parking_record_user);
            ImageLoader.getInstance().cancelDisplayTask(ivUesr);
            ivUesr.setImageResource(R.drawable.ic_default_car);
        }
        // The lot image follows the same rule as the car image, with the app icon as placeholder
        // and fallback.
        if (!StringUtils.isEmpty(item.getParkingTitleChart())) {
            ImageView ivParking = (ImageView) holder.getView(R.id.iv_parking_record_img);
            String imgUrl = OssHelper.getImageUrl(item.getParkingTitleChart());
            ImageLoader.getInstance().displayImage(imgUrl, ivParking,
                    ImageLoaderConfig.getDefaultImage(R.drawable.icon_app));
        } else {
            ImageView ivParking = (ImageView) holder.getView(R.id.iv_parking_record_img);
            ImageLoader.getInstance().cancelDisplayTask(ivParking);
            ivParking.setImageResource(R.drawable.icon_app);
        }

        TextView tvHasPay = (TextView) holder.getView(R.id.tv_parking_record_has_payed);
        // Only the string "1" counts as paid; any other value, including null, gives the unpaid
        // badge.
        if ("1".equals(item.getIsDebt())) {// 已还款
            tvHasPay.setBackgroundResource(R.drawable.bg_tv_payed);
            tvHasPay.setTextColor(Color.parseColor("#00a1ea"));
            tvHasPay.setText("已缴费");
            // The listener is removed so a recycled row that was unpaid before stops opening the
            // payment screen.
            tvHasPay.setOnClickListener(null);
            tvHasPay.setClickable(false);
        } else {
            tvHasPay.setBackgroundResource(R.drawable.bg_tv_unpayed);
            tvHasPay.setTextColor(Color.parseColor("#ff7c63"));
            tvHasPay.setText("未缴费");
            // An unpaid badge opens the payment/recharge screen.
            tvHasPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, PayRechargeActivity.class));
                }
            });
        }

        TextView tvOutInTime = (TextView) holder.getView(R.id.tv_parking_record_out_in_time);
        // Entry time comes from the item and exit time from its exit record; both are epoch
        // milliseconds wrapped in Date.
        String strInTime = dateTimeFormat.format(new Date(item.getIntoDateTime()));
        String strOutTime = dateTimeFormat.format(new Date(item.getParkingOrderExit().getExitDateTime()));
        tvOutInTime.setText(String.format("%s至%s", strInTime, strOutTime));

    }

    @Override
    protected long getHeaderTypeId(Res_ParkingRecord item) {
        // Formatting to year-month and parsing back gives the first moment of that month in the
        // device time zone, so two exits on different days of one month give the same header id.
        String strDate = dateFormat.format(new Date(item.getParkingOrderExit().getExitDateTime()));
        Date date = null;
        try {
            date = dateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_parking_record;
    }

    @Override
    protected void bindHeaderView(HeaderViewHolder holder, Res_ParkingRecord item) {
        // The label uses the same exit time as the header id, so the text always matches the month
        // that grouped the row.
        holder.bindHeaderText(R.id.tv_header_parking_record, chineseFormat.format(new Date(item.getParkingOrderExit().getExitDateTime())));
    }
}
