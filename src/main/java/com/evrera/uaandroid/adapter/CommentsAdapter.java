/*
 * Adapter for comment lists that binds no data: each row shows its layout exactly as inflated,
 * whatever the comment holds.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.bean.res.Res_Comment;

public class CommentsAdapter extends CommonAdapter<Res_Comment> {
    public CommentsAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_Comment item) {

    }
}
