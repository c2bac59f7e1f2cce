// Stand-in for the in-house library com.hw.common (not served): draws a red badge with white text
// at the top right corner of a view (used by the BGABadge views).
package com.hw.common.ui.badge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class Badge {

    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mText;

    Badge(View view) {
        mView = view;
        mView.setWillNotDraw(false);
        mPaint.setTextSize(10 * view.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the text in the badge; null or "" shows a plain dot. */
    void show(String text) {
        mText = text == null ? "" : text;
        mView.invalidate();
    }

    void hide() {
        mText = null;
        mView.invalidate();
    }

    void draw(Canvas canvas) {
        if (mText == null) return;
        float pad = mPaint.getTextSize() / 3;
        float height = mPaint.getTextSize() + pad;
        float width = Math.max(height, mPaint.measureText(mText) + 2 * pad);
        mRect.set(mView.getWidth() - width, 0, mView.getWidth(), height);
        mPaint.setColor(Color.RED);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mText, mRect.centerX(), mRect.centerY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
