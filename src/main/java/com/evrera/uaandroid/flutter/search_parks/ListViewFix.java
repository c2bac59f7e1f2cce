package com.evrera.uaandroid.flutter.search_parks;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The park list of the sliding panel. It tells its listener about a fling up while the list cannot
 * scroll further down (onUp), and a fling down at the top of the list (onDown). While scrolling is
 * off, the list itself does not move.
 */
public class ListViewFix extends ListView {

    public interface ListViewStatusListener {
        void onUp();

        void onDown();
    }

    private boolean mScrollEnable = true;
    private ListViewStatusListener mListener;
    private final GestureDetector mDetector;

    public ListViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mListener != null) {
                    if (velocityY < 0 && (!mScrollEnable || !canScrollVertically(1))) {
                        mListener.onUp();
                    } else if (velocityY > 0 && (!mScrollEnable || !canScrollVertically(-1))) {
                        mListener.onDown();
                    }
                }
                return false;
            }
        });
    }

    public void setScrollEnable(boolean scrollEnable) {
        mScrollEnable = scrollEnable;
    }

    public void setListener(ListViewStatusListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        if (!mScrollEnable && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
