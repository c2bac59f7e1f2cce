// Stand-in for the in-house library com.hw.common (not served): a slide that shows one image.
package com.hw.common.ui.marquee.library.SliderTypes;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class DefaultSliderView extends BaseSliderView {

    private static final String DRAWABLE = "drawable://";

    public DefaultSliderView(Context context) {
        super(context);
    }

    /** Shows a "drawable://id" image, a file path or file:// image, else the loading image. */
    @Override
    public View getView() {
        ImageView view = new ImageView(mContext);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mUrl != null && mUrl.startsWith(DRAWABLE)) {
            view.setImageResource(Integer.parseInt(mUrl.substring(DRAWABLE.length())));
        } else if (mUrl != null && (mUrl.startsWith("/") || mUrl.startsWith("file://"))) {
            view.setImageURI(Uri.parse(mUrl.startsWith("/") ? "file://" + mUrl : mUrl));
        } else if (mLoadingRes != 0) {
            view.setImageResource(mLoadingRes);
        }
        bindClickEvent(view);
        return view;
    }
}
