/*
 * Binds favourite parking lots to rows showing name, address, region and a photo. The photo URL
 * comes from OssHelper, and an empty URL skips loading and shows the default park icon directly.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Favorite;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;

public class FavoriteAdapter extends CommonAdapter<Res_Favorite> {
    public FavoriteAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_Favorite item) {
        helper.setText(R.id.tv_item_favorite_name, item.getName());
        helper.setText(R.id.tv_item_favorite_address, item.getAddress());
        helper.setText(R.id.tv_item_favorite_place, item.getRegionName());
        // The emptiness check below runs on this built URL, not on the raw chart path.
        String imagePath = OssHelper.getImageUrl(item.getParkingTitleChart());
        ImageView imageView = helper.getView(R.id.iv_item_favorite_img);
        // When the URL is empty nothing loads, and the view shows the default image.
        if (!TextUtils.isEmpty(imagePath)) {
            ImageLoader.getInstance().displayImage(imagePath, imageView,
                    ImageLoaderConfig.getDefaultImage(R.drawable.icon_default_park));
        } else {
            // Cancels any load still pending from the item this recycled view held before, so it
            // cannot overwrite the default icon.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.icon_default_park);
        }
    }
}
