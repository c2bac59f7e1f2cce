// Stand-in for the in-house library com.hw.common (not served): a list adapter over one row
// layout; subclasses fill each row in getView(ViewHolder, T).
package com.hw.common.utils.viewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final int mItemLayoutId;
    private final List<T> mDatas = new ArrayList<T>();

    public CommonAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    /** Shows these items in place of the old ones (null shows none). */
    public void refresh(List<T> datas) {
        mDatas.clear();
        add(datas);
    }

    /** Appends items after those shown. */
    public void add(List<T> datas) {
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** The adapter's own list; after changing it, call notifyDataSetChanged(). */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        getView(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void getView(ViewHolder helper, T item);
}
