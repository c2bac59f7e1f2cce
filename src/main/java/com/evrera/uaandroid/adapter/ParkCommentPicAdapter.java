/*
 * Shows the user's chosen local photos, each with a delete button. A delete tap is only passed to
 * the listener set through setOnItemDeleteListener. The adapter never removes the photo itself, so
 * the listener must update the data and refresh.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.ImageLoaderConfig;

/**
 * description： 停车拍照Adapter
 */
public class ParkCommentPicAdapter extends CommonAdapter<PhotoInfo> {

    public ParkCommentPicAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void getView(ViewHolder helper, final PhotoInfo item) {
        // The listener is replaced on each bind, so it always captures the photo the reused view
        // now shows.
        helper.getView(R.id.iv_item_comments_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, delete taps are ignored.
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onItemDelete(item);
                }
            }
        });

        ImageView imageView = helper.getView(R.id.iv_item_comments_pic);
        ImageLoader.getInstance().displayImage("file://" + item.getPhotoPath(), imageView, ImageLoaderConfig.getDefaultImage());
    }

    private OnItemDeleteListener mOnItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(PhotoInfo photoInfo);
    }
}
