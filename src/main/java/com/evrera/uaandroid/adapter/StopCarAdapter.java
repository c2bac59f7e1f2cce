/*
 * Binds each parking record (Res_StopCar) to one item_stop_car row, showing the plate number, the
 * lot and space names, a car photo and a label for the plate colour code. Picasso loads the photo
 * from the URL that OssHelper builds. Tapping the row's navigation image parses the record's text
 * coordinates and starts BaiduNaviUtil routing from the current location that LBSUtil reports.
 * That click path uses activity and mBaiduNaviUtil, which only the Activity constructor sets.
 */
package com.evrera.uaandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_StopCar;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;
import com.squareup.picasso.Picasso;

public class StopCarAdapter extends CommonAdapter<Res_StopCar> {

    /**
     * Set together with activity, and only by the Activity constructor.
     */
    private BaiduNaviUtil mBaiduNaviUtil;

    /**
     * Unlike the Activity constructor, this one sets neither activity nor mBaiduNaviUtil.
     */
    public StopCarAdapter(final Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    private Activity activity;

    public StopCarAdapter(final Activity context) {
        super(context, R.layout.item_stop_car);
        activity = context;
        mBaiduNaviUtil = BaiduNaviUtil.getInstance(context);
    }

    @Override
    public void getView(ViewHolder helper, final Res_StopCar item) {
        //按钮
        helper.getView(R.id.img_stop_car_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing coordinate shows the "no parking record yet" toast and returns before
                // any parsing is tried.
                if (StringUtils.isEmpty(item.getLatitude()) || StringUtils.isEmpty(item.getLongitude())) {
                    ToastUtil.showShort("暂无停车记录");
                    return;
                }
                double lat;
                double lon;
                // A coordinate that is not a number, such as "abc", makes parseDouble throw; the
                // throw is caught and handled the same way as a missing coordinate.
                try {
                    lat = Double.parseDouble(item.getLatitude());
                    lon = Double.parseDouble(item.getLongitude());
                } catch (Exception e) {
                    ToastUtil.showShort("暂无停车记录");
                    return;
                }
                // The route starts at the current location and ends at the parsed parking
                // coordinates.
                BDLocation bdLocation = LBSUtil.getBDLocation();
                mBaiduNaviUtil.start(activity, bdLocation.getLatitude(), bdLocation.getLongitude(), lat, lon);
            }
        });
        ImageView mIvCarPhoto = (ImageView) helper.getView(R.id.iv_stop_car_carphoto);
        //车牌
        helper.setText(R.id.tv_stop_car_carnum, item.getPlateNumber());
        // The second content block is hidden only when both names are empty; if just one is
        // present, both are set, so the other text view may show empty.
        if (StringUtils.isEmpty(item.getLotName()) && StringUtils.isEmpty(item.getSpaceName())) {
            helper.setVisible(R.id.rl_stop_car_content2, false);
        } else {
            //场库
            helper.setText(R.id.tv_stop_car_park, item.getLotName());
            //车位编号
            helper.setText(R.id.tv_stop_car_car_parknum, item.getSpaceName());
            helper.setVisible(R.id.rl_stop_car_content2, true);
        }
        //图片
        String imgUrl = OssHelper.getImageUrl(item.getAutoTitleChart());
        Picasso.with(mContext).load(imgUrl).into(mIvCarPhoto);
        //颜色
        String autoType = null;
        String autoTypeCode = item.getAutoType();
        {
            // Maps the code to an index and then the index to a label, so "06" gives 2 and then
            // the black-plate label. A null code is switched as "", because a string switch on
            // null throws. An unknown code leaves i at -1, and autoType stays null.
            int i = -1;
            switch (autoTypeCode == null ? "" : autoTypeCode) {
                case "01":
                    i = 0;
                    break;
                case "02":
                    i = 1;
                    break;
                case "06":
                    i = 2;
                    break;
                case "23":
                    i = 3;
                    break;
                case "99":
                    i = 4;
                    break;
            }
            switch (i) {
                case 0:
                    autoType = "黄色车牌";
                    break;
                case 1:
                    autoType = "蓝色车牌";
                    break;
                case 2:
                    autoType = "黑色车牌";
                    break;
                case 3:
                    autoType = "白色车牌";
                    break;
                case 4:
                    autoType = "其他";
                    break;
            }
        }
        // Codes outside the five known ones pass null here.
        helper.setText(R.id.tv_stop_car_car_color, autoType);
    }

}
