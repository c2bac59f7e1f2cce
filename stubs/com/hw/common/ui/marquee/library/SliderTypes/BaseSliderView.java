// Stand-in for the in-house library com.hw.common (not served): one slide of a SliderLayout;
// subclasses build its view in getView().
package com.hw.common.ui.marquee.library.SliderTypes;

import android.content.Context;
import android.view.View;

public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context mContext;
    protected int mLoadingRes;
    protected String mUrl;
    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** The image shown until the image is loaded. */
    public BaseSliderView loading(int resId) {
        mLoadingRes = resId;
        return this;
    }

    /** The image to show, e.g. "drawable://" followed by a drawable id. */
    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    /** Makes a tap on the view call the slide's click listener. */
    protected void bindClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) mOnSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
    }

    public abstract View getView();
}
