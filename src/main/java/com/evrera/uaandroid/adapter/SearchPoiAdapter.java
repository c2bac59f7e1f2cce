/*
 * Binds Baidu POI search results to the same search row layout as SearchAdapter. Each row gets the
 * "near" and "navigate" icon glyphs through TextUtil and shows the POI's address as its main text.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.TextUtil;

/**
 * 搜索结果
 */
public class SearchPoiAdapter extends CommonAdapter<PoiInfo> {

    public SearchPoiAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Shorthand that uses the shared search row layout.
     */
    public SearchPoiAdapter(Context context) {
        super(context, R.layout.item_search);
    }

    @Override
    public void getView(ViewHolder helper, PoiInfo item) {
        TextView tv_search_near = (TextView) helper.getView(R.id.tv_search_near);
        TextView tv_search_add = (TextView) helper.getView(R.id.tv_search_add);
        TextView tv_search_nav = (TextView) helper.getView(R.id.tv_search_nav);
        TextUtil.setIconText(tv_search_near, R.string.icon_search_near);
        TextUtil.setIconText(tv_search_nav, R.string.icon_search_nav);
        // Shows the POI's address field, where SearchAdapter shows a suggestion key.
        tv_search_add.setText(item.address);
    }


}
