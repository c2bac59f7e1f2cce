// Stand-in for the in-house library com.hw.common (not served): a ListView that is as tall as
// all its rows, for use inside a ScrollView.
package com.hw.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoSvListView extends ListView {

    public NoSvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
