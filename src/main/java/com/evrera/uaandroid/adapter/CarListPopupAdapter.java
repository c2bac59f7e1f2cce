/*
 * Binds car records to a compact popup row: the plate on one line, type and balance joined on the
 * next, and the car photo loaded with the default car image.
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

public class CarListPopupAdapter extends CommonAdapter<Res_CarMessage> {

    public CarListPopupAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public CarListPopupAdapter(Context context) {
        super(context, R.layout.item_binded_car);
    }

    @Override
    public void getView(ViewHolder helper, Res_CarMessage item) {
        helper.setText(R.id.tv_item_binded_car_numplate, item.getPlateNumber());
        // Example: type "SUV" and amount 30 give "SUV | 30 元".
        helper.setText(R.id.tv_item_binded_car_type_place, item.getAutoType() + " | "  + item.getAmount() + " 元");
        ImageView iv_car_item_carphoto = helper.getView(R.id.iv_item_binded_car_pic);
        ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(item.getAutoTitleChart()), iv_car_item_carphoto, ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
    }
}
