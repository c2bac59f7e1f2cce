// Stand-in for the in-house library com.hw.common (not served): a LinearLayout with a text badge.
package com.hw.common.ui.badge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BGABadgeLinearLayout extends LinearLayout {

    private final Badge mBadge = new Badge(this);

    public BGABadgeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showTextBadge(String text) {
        mBadge.show(text);
    }

    public void hiddenBadge() {
        mBadge.hide();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mBadge.draw(canvas);
    }
}
