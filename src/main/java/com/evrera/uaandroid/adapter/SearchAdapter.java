/*
 * Binds Baidu map search suggestions to rows through CommonAdapter. Each row sets the "near" and
 * "navigate" icon glyphs from string resources through TextUtil and shows the suggestion's key as
 * its main text.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.TextUtil;

/**
 * 搜索结果
 */

public class SearchAdapter extends CommonAdapter<SuggestionResult.SuggestionInfo> {


    public SearchAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }


    /**
     * Shorthand using the standard search row layout, which SearchPoiAdapter also uses.
     */
    public SearchAdapter(Context context) {
        super(context, R.layout.item_search);
    }

    @Override
    public void getView(ViewHolder helper, SuggestionResult.SuggestionInfo item) {
        TextView tv_search_near = (TextView) helper.getView(R.id.tv_search_near);
        TextView tv_search_add = (TextView) helper.getView(R.id.tv_search_add);
        TextView tv_search_nav = (TextView) helper.getView(R.id.tv_search_nav);
        // Both icon views are filled on every bind from string resources rather than images.
        TextUtil.setIconText(tv_search_near, R.string.icon_search_near);
        TextUtil.setIconText(tv_search_nav, R.string.icon_search_nav);
        // The suggestion's key field is what the user sees as the result text.
        tv_search_add.setText(item.key);
    }

}
