/*
 * Generic RecyclerView adapter for a list with sticky section headers. Subclasses supply the item
 * and header layouts, bind each one, and give every element a header id. The adapter re-sorts its
 * data with the comparator in the list-taking constructor, add and refresh, and passes each
 * element's header id to the sticky header library. An optional listener receives the element
 * behind a tapped row.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @param <T> 用于封装数据的实体模型
 */
public abstract class BaseHeaderAdapter<T>  extends RecyclerView.Adapter<BaseHeaderAdapter.ItemViewHolder>
        implements StickyRecyclerHeadersAdapter<BaseHeaderAdapter.HeaderViewHolder>{
    /**
     * Backing list; with the first constructor this is the caller's own list, not a copy.
     */
    private List<T> mList;//泛型数据源
    private LayoutInflater mInflater;

    private int mItemLayout;
    private int mHeaderLayout;
    private OnItemClickListener<T> onItemClickListener;
    /**
     * Ordering applied after each insertion; rows with the same header id end up under one header
     * only when the comparator places them next to each other.
     */
    private Comparator<T> comparator;

    public BaseHeaderAdapter(Context context, List<T> list, Comparator<T> comparator) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        this.comparator = comparator;
        // Sorting here reorders the list the caller passed in, because mList refers to it.
        Collections.sort(mList, comparator);
    }


    public BaseHeaderAdapter(Context context,Comparator<T> comparator) {

        // Starts empty, so no sort is needed until add or refresh.
        mList=new ArrayList<>();
        mInflater=LayoutInflater.from(context);
        this.comparator=comparator;
    }

    /**
     * Elements that return the same id are grouped under one header.
     */
    protected abstract long getHeaderTypeId(T t);

    protected abstract int getHeaderLayoutId();

    protected abstract void bindHeaderView(HeaderViewHolder holder, T t);

    protected abstract int getItemLayoutId();

    protected abstract void bindItemView(ItemViewHolder holder, T t);


    /**
     * Appends the elements and re-sorts the whole list, so new elements may land anywhere; null is
     * ignored and causes no redraw.
     */
    public void add(List<T> list) {
        if (list != null) {
            mList.addAll(list);
            Collections.sort(mList, comparator);
            this.notifyDataSetChanged();


        }
    }

    /**
     * Replaces the contents with the given elements, sorted. Null keeps the current data, while an
     * empty list clears it.
     */
    public void refresh(List<T> list) {
        if (list != null) {
            if (mList.size() > 0) {
                mList.clear();
            }
            mList.addAll(list);
            Collections.sort(mList, comparator);
            this.notifyDataSetChanged();
        }
    }

    public void clear() {
        mList.clear();
        this.notifyDataSetChanged();
    }



    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not used.
        return new ItemViewHolder(mInflater.inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The listener is attached at bind time together with the row's current element, so a tap
        // reports the element the row was last bound to.
        if (onItemClickListener != null) {
            bindClickListener(holder, onItemClickListener, mList.get(position));
        }
        bindItemView(holder, mList.get(position));
    }

    private void bindClickListener(ItemViewHolder viewHolder, final OnItemClickListener<T> onItemClickListener, final T t) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(t);
            }
        });

    }

    @Override
    public long getHeaderId(int i) {
        // The sticky header library asks for this id position by position; adjacent positions with
        // equal ids share one header.
        return getHeaderTypeId(mList.get(i));
    }


    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        // All headers use one layout; the element at the bound position supplies the content.
        return new HeaderViewHolder(mInflater.inflate(getHeaderLayoutId(), viewGroup, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        bindHeaderView(holder, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /*****************************可供调用的接口****************************/

    /**
     * 设置点击事件
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }



    /*******************重要的ViewHolder***************************/


    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private View mItemHeadView;

        /**
         * @param itemView:要引用的视图
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mItemHeadView = itemView;
        }

        /**
         * 用于为header中的textView对象赋值
         *
         * @param viewId 需要绑定的view的id
         * @param text   用于显示的文本
         */
        public void bindHeaderText(int viewId, String text) {
            // Looks the view up by id and sets the text only when it is a TextView or a Button;
            // other view types and ids not found are ignored.
            if (mItemHeadView.findViewById(viewId) instanceof TextView) {
                ((TextView) mItemHeadView.findViewById(viewId)).setText(text);
            } else if (mItemHeadView.findViewById(viewId) instanceof Button) {
                ((Button) mItemHeadView.findViewById(viewId)).setText(text);
            }
        }

        /**
         * 用于为header中的imageView对象设置图片
         *
         * @param viewId   需要绑定图片的viewId
         * @param resource 图片资源id
         */
        private void bindHeaderImage(int viewId, int resource) {
            if (mItemHeadView.findViewById(viewId) instanceof ImageView) {
                ((ImageView) mItemHeadView.findViewById(viewId)).setImageResource(resource);

            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;

        /**
         * @param itemView:要引用的视图
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
        }

        /**
         * @param viewId 内容要绑定的view的id
         * @param text   用于显示的文本
         */
        public void bindItemText(int viewId, String text) {
            // Same lookup as the header version: text is set only on a TextView or a Button, and
            // anything else is skipped.
            if (mItemView.findViewById(viewId) instanceof TextView) {
                ((TextView) mItemView.findViewById(viewId)).setText(text);
            } else if (mItemView.findViewById(viewId) instanceof Button) {
                ((Button) mItemView.findViewById(viewId)).setText(text);
            }
        }

        public View getView(int viewId) {
            // Returns null when the id is not in this row.
            return mItemView.findViewById(viewId);
        }

        /**
         * @param viewId   需要绑定图片的viewId
         * @param resource 图片资源id
         */
        public void bindItemImage(int viewId, int resource) {
            // Sets the image only when the view found is an ImageView.
            if (mItemView.findViewById(viewId) instanceof ImageView) {
                ((ImageView) mItemView.findViewById(viewId)).setImageResource(resource);
            }
        }
    }


    /**
     * 点击整个item后的事件处理
     *
     * @param <T> 同mList的数据类型
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T t);
    }
}
