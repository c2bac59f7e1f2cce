// Stand-in for the in-house library com.hw.common (not served): slides that turn every few
// seconds and follow a sideways swipe.
package com.hw.common.ui.marquee.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import com.hw.common.ui.marquee.library.SliderTypes.BaseSliderView;

public class SliderLayout extends ViewFlipper {

    private static final int INTERVAL_MS = 4000;
    private final GestureDetector mGestures;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL_MS);
        setAutoStart(true);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                if (e2.getX() < e1.getX()) showNext();
                else showPrevious();
                return true;
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        addView(slider.getView());
        if (getChildCount() > 1) startFlipping();
    }

    public void removeAllSliders() {
        stopFlipping();
        removeAllViews();
    }

    /** A swipe turns the slide; the slide's own view then sees the touch cancelled. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mGestures.onTouchEvent(ev)) {
            return super.dispatchTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }
}
