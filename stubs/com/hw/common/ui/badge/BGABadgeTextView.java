// Stand-in for the in-house library com.hw.common (not served): a TextView with a text badge.
package com.hw.common.ui.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class BGABadgeTextView extends TextView {

    private final Badge mBadge = new Badge(this);

    public BGABadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTextBadge(String text) {
        mBadge.show(text);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadge.draw(canvas);
    }
}
