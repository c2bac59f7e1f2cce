// Stand-in for the in-house library com.hw.common (not served): view helpers.
package com.hw.common.utils.basicUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /** The height the view wants when it may grow freely. */
    public static int getViewMeasuredHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
