/*
 * Shows parking reservation rows. Every field is set from row position, fixed values or the
 * current clock, and none is read from the Res_Reserve item. The status badge and navigation views
 * switch on position. Navigation taps hand fixed coordinates to the listener set through
 * setOnNaviListener.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.ViewUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Reserve;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description： 停车位预约Adapter
 */
public class ParkReserveAdapter extends CommonAdapter<Res_Reserve> {
    /**
     * Assigned the ImageLoader singleton on each bind before use.
     */
    private ImageLoader mImageLoader;
    private OnNaviListener onNaviListener;
    /**
     * Gives year-month-day plus 24-hour hours and minutes.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ParkReserveAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ParkReserveAdapter(Context context) {
        // Chains to the two-argument constructor with item_park_reserve.
        this(context, R.layout.item_park_reserve);
    }

    private BaiduNaviUtil mBaiduNaviUtil;

    @Override
    public void getView(ViewHolder helper, Res_Reserve item) {
        ImageView iv_coupon_phone = helper.getView(R.id.iv_coupon_phone);
        TextView tv_park_reserve_type = helper.getView(R.id.tv_park_reserve_type);
        TextView tv_park_reserve_cancel = helper.getView(R.id.tv_park_reserve_cancel);
        TextView tv_park_reserve_call = helper.getView(R.id.tv_park_reserve_call);
        TextView tv_park_reserve_time = helper.getView(R.id.tv_park_reserve_time);


        TextView tv_park_reserve_dao = helper.getView(R.id.tv_park_reserve_dao);
        ImageView img_park_reserve_navigation = helper.getView(R.id.img_park_reserve_navigation);

        // 固定的图片地址
        mImageLoader = ImageLoader.getInstance();
        // The same picture loads into every row whatever the item.
        mImageLoader.displayImage("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2545179197,2573899739&fm=116&gp=0.jpg", iv_coupon_phone, ImageLoaderConfig.getDefaultImage());

        TextUtil.setIconText(tv_park_reserve_cancel, R.string.icon_park_reserve_cancel);
        TextUtil.setIconText(tv_park_reserve_call, R.string.icon_park_reserve_call);
        // The state depends only on position. Rows 0 and 1 get the red 预约中 badge with navigation
        // hidden. Row 2 and later get the blue 已驶入 badge with the navigation icon and its label
        // shown.
        if (helper.getPosition() > 1) {
            tv_park_reserve_type.setBackgroundResource(R.drawable.dw_park_reserve_blue);
            tv_park_reserve_type.setTextColor(ViewUtils.getColor(mContext, R.color.cl_park_reserve_blue));
            tv_park_reserve_type.setText("已驶入");
            img_park_reserve_navigation.setVisibility(View.VISIBLE);
            tv_park_reserve_dao.setVisibility(View.VISIBLE);
        } else {
            tv_park_reserve_type.setBackgroundResource(R.drawable.dw_park_reserve_red);
            tv_park_reserve_type.setTextColor(ViewUtils.getColor(mContext, R.color.cl_park_reserve_red));
            tv_park_reserve_type.setText("预约中");
            img_park_reserve_navigation.setVisibility(View.GONE);
            tv_park_reserve_dao.setVisibility(View.GONE);
        }
        // This shows the time of binding, not a reservation time, so it changes whenever the row
        // is redrawn.
        tv_park_reserve_time.setText(format.format(new Date()));

        // Taps are forwarded only when a listener is set.
        img_park_reserve_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 固定的经纬度
                if (onNaviListener != null)
                    onNaviListener.naviListener(37.082373, 120.422067);
            }
        });
    }

    /**
     * Passing null makes navigation taps do nothing.
     */
    public void setOnNaviListener(OnNaviListener onNaviListener) {
        this.onNaviListener = onNaviListener;
    }

    /**
     * Arguments come in latitude, then longitude order, matching the call in getView.
     */
    public interface OnNaviListener {
        void naviListener(double latitude, double longitude);
    }
}
