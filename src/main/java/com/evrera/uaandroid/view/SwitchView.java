/*
 * Keeps one boolean state and draws it as a rounded track with a white thumb at the left end (off)
 * or the right end (on). A click flips the state before the listener is called.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrera.uaandroid.R;

/**
 * An on/off switch. A tap flips it and then tells the listener the new state; setOpened changes
 * it without telling anyone, so a listener may turn it back.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, taps would not reach performClick.
        setClickable(true);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips first, so the listener sees the new value through isOpened and may call
        // setOpened to undo it.
        setOpened(!mOpened);
        if (mListener != null) {
            if (mOpened) {
                mListener.toggleToOn(this);
            } else {
                mListener.toggleToOff(this);
            }
        }
        // super.performClick still runs any OnClickListener, after the state listener has been
        // called.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50 by 30 dp; resolveSize lets an exact or smaller parent spec win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        mPaint.setColor(getResources().getColor(mOpened ? R.color.widget_switch_on : R.color.widget_switch_off));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(getResources().getColor(R.color.widget_white));
        // The thumb radius is 2 px less than half the height. For example, 150x90 px gives r of 45
        // and an on-thumb centre at x 105.
        canvas.drawCircle(mOpened ? w - r : r, r, r - 2, mPaint);
    }
}
