/*
 * Binds a car's plate number, type and picture into a list row whose layout the caller supplies
 * through the only constructor.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

/**
 * 已绑定车辆的车辆信息适配器
 */
public class BindedCarAdapter extends CommonAdapter<Res_CarMessage> {

    public BindedCarAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_CarMessage item) {

        helper.setText(R.id.tv_item_binded_car_numplate, item.getPlateNumber());
        helper.setText(R.id.tv_item_binded_car_type_place,
                item.getAutoType());
        ImageView iv_item_binded_car_pic = (ImageView) helper
                .getView(R.id.iv_item_binded_car_pic);
        // OssHelper builds the image URL from the car's title chart field, and ic_default_car is
        // passed as the default image in the display options.
        ImageLoader.getInstance().displayImage(
                OssHelper.getImageUrl(item.getAutoTitleChart()), iv_item_binded_car_pic,
                ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));

    }
}
