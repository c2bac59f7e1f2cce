/*
 * Binds long-term rental records to item_car_rental rows: park name, address, region, days left on
 * the lease, monthly rent, a star image chosen by score, and the park photo. The image loader is
 * fetched once in the constructor and reused for every row.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarRental;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

import java.util.Date;

public class CarRentalAdapter extends CommonAdapter<Res_CarRental> {
    private ImageLoader mImageLoader;

    public CarRentalAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mImageLoader = ImageLoader.getInstance();
    }

    public CarRentalAdapter(Context context) {
        // Delegates to the two-argument constructor so that mImageLoader is set. Calling super
        // directly would leave it null, and getView would then throw.
        this(context, R.layout.item_car_rental);
    }

    @Override
    public void getView(ViewHolder helper, Res_CarRental item) {

        // The layout's balance view is not used for rentals, so it is hidden on every bind.
        helper.getView(R.id.tv_car_rantal_yue).setVisibility(View.GONE);
        helper.setText(R.id.tv_car_rental_parkname, item.getParkinglotName());
        helper.setText(R.id.tv_car_rental_address, item.getAddress());
        helper.setText(R.id.tv_car_rental_city, item.getRegoinName());
        try {
            // Integer division truncates, so 36 hours left shows 1 day. A past end date gives 0 or
            // a negative count. A failure here only skips the time text, which is then cleared.
            String date = (item.getLeaseEndDate().getTime() - new Date().getTime()) / 1000 / 60 / 60 / 24 + "";
            helper.setText(R.id.tv_car_rental__time, "长租车位：剩余" + date + "天");
        } catch (Exception e) {
            helper.setText(R.id.tv_car_rental__time, "");
            e.printStackTrace();
        }
        // Example: rent amount 300 shows "300/月".
        helper.setText(R.id.tv_car_rental_amount, item.getRentAmount() + "/月");

        ImageView star = helper.getView(R.id.iv_car_rental_star);
        ImageView iv_car_rental_image = helper.getView(R.id.iv_car_rental_image);

        // Scores are compared as the strings "0" to "5". Any other value, including null, sets no
        // image, so the view keeps whatever it last showed.
        if ("0".equals(item.getScore())) {
            star.setImageResource(R.drawable.star_zero);
        } else if ("1".equals(item.getScore())) {
            star.setImageResource(R.drawable.star_one);
        } else if ("2".equals(item.getScore())) {
            star.setImageResource(R.drawable.star_two);
        } else if ("3".equals(item.getScore())) {
            star.setImageResource(R.drawable.star_three);
        } else if ("4".equals(item.getScore())) {
            star.setImageResource(R.drawable.star_four);
        } else if ("5".equals(item.getScore())) {
            star.setImageResource(R.drawable.start_five);
        }

        // The photo is requested whatever the chart path holds, including an empty path.
        mImageLoader.displayImage(OssHelper.getImageUrl(item.getParkingTitleChart()), iv_car_rental_image, ImageLoaderConfig.getDefaultImage());
    }
}
