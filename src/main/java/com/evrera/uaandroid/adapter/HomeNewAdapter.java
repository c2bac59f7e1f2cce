/*
 * Fills a news row with its title, publication date and first image, loading that image through
 * the shared ImageLoader singleton. An item with no images gets an empty image view, so a reused
 * row never keeps another item's picture.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_HomeNews;
import com.evrera.uaandroid.utils.ImageLoaderConfig;

/**
 * description：首页新闻Adapter
 */
public class HomeNewAdapter extends CommonAdapter<Res_HomeNews.Res_Contentlist> {

    public HomeNewAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Uses item_lv_home_news, which must hold the title, date and image view ids read in getView.
     */
    public HomeNewAdapter(Context context) {
        super(context, R.layout.item_lv_home_news);
    }

    @Override
    public void getView(ViewHolder helper, Res_HomeNews.Res_Contentlist item) {
        helper.setText(R.id.tv_home_news_title, item.getTitle());
        helper.setText(R.id.tv_home_news_date, item.getPubDate());
        ImageView iv_home_news = helper.getView(R.id.iv_home_news);
        // Only the first image is shown. When the list is null or empty, the ImageView is
        // cleared.
        if (item.getImageurls() != null && item.getImageurls().size() > 0) {
            Res_HomeNews.Res_Image res_image = item.getImageurls().get(0);
            // The options from getDefaultImage control how the picture is shown while it loads or
            // if loading fails.
            ImageLoader.getInstance().displayImage(res_image.getUrl(), iv_home_news, ImageLoaderConfig.getDefaultImage());
        } else {
            // A load started when this recycled row showed another item could still finish later.
            // Cancelling it first stops that picture from landing in the view after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(iv_home_news);
            iv_home_news.setImageDrawable(null);
        }

    }
}
