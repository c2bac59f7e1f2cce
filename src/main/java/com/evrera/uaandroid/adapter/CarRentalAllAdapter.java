/*
 * Binds parking offers to the same item_car_rental layout used for leases and hides the balance
 * and remaining-time views. It fills name, address, region and monthly price, picks a star image
 * from the score string, and loads the park photo or falls back to the default park icon.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarRentalAll;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

public class CarRentalAllAdapter extends CommonAdapter<Res_CarRentalAll> {
    private ImageLoader mImageLoader;

    public CarRentalAllAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mImageLoader = ImageLoader.getInstance();
    }

    public CarRentalAllAdapter(Context context) {
        // Delegates so that the constructor which sets mImageLoader always runs.
        this(context, R.layout.item_car_rental);
    }

    @Override
    public void getView(ViewHolder helper, Res_CarRentalAll item) {

        // Both views are hidden on every bind because the shared layout includes them for the
        // lease list.
        helper.getView(R.id.tv_car_rantal_yue).setVisibility(View.GONE);
        helper.getView(R.id.tv_car_rental__time).setVisibility(View.GONE);
        helper.setText(R.id.tv_car_rental_parkname, item.getParkinglotName());
        helper.setText(R.id.tv_car_rental_address, item.getAddress());
        helper.setText(R.id.tv_car_rental_city, item.getRegoinName());
        // Uses the listed price, not a rent amount. Example: 450 shows "450/月".
        helper.setText(R.id.tv_car_rental_amount, item.getPrice() + "/月");

        ImageView star = helper.getView(R.id.iv_car_rental_star);
        ImageView iv_car_rental_image = helper.getView(R.id.iv_car_rental_image);

        // Only "0" to "5" pick an image. Other scores leave the star view unchanged.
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
        // The photo loads only when a chart path exists. Otherwise the image view shows the
        // default park image.
        if (!StringUtils.isEmpty(item.getParkingTitleChart())) {
            mImageLoader.displayImage(OssHelper.getImageUrl(item.getParkingTitleChart()), iv_car_rental_image, ImageLoaderConfig.getDefaultImage(R.drawable.icon_default_park));
        } else {
            // Cancelling stops any load started for the item this recycled view showed before,
            // which could otherwise replace the default icon when it finished.
            mImageLoader.cancelDisplayTask(iv_car_rental_image);
            iv_car_rental_image.setImageResource(R.drawable.icon_default_park);
        }
    }
}
