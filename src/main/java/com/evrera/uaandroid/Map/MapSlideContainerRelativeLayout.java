/*
 * A RelativeLayout whose only change is that it never intercepts touches, so gestures reach its
 * child views instead of being taken by the container.
 */
package com.evrera.uaandroid.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 不拦截触摸事件的地图容器
 */
public class MapSlideContainerRelativeLayout extends RelativeLayout {

    public MapSlideContainerRelativeLayout(Context context) {
        super(context);
    }

    public MapSlideContainerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSlideContainerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapSlideContainerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false for every action means this layout's own onTouchEvent only sees events that
     * no child consumes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev.getAction();
        // 父容器不拦截任何事件，把事件完全交给子控件
        return false;
    }

}
