// Stand-in for the in-house library com.hw.common (not served): a layout of two children, the
// main content and a panel that slides up over it. The panel shows its top panelHeight pixels
// when COLLAPSED, reaches the anchor point (a share of the slide range) when ANCHORED and covers
// the layout when EXPANDED; HIDDEN puts it out of sight. It is dragged by a vertical swipe.
package com.hw.common.ui.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        /** slideOffset runs from 0 (collapsed) to 1 (expanded). */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> mListeners = new CopyOnWriteArrayList<PanelSlideListener>();
    private final Paint mFadePaint = new Paint();
    private final int mTouchSlop;
    private PanelState mState = PanelState.COLLAPSED;
    private float mSlideOffset;
    private float mAnchorPoint = 1f;
    private int mPanelHeight;
    private int mCoveredFadeColor = 0x99000000;
    private boolean mTouchOnPanel;
    private boolean mDragging;
    private float mDownY;
    private float mDownOffset;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PanelState getPanelState() {
        return mState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING || state == mState) return;
        if (state == PanelState.COLLAPSED) mSlideOffset = 0;
        else if (state == PanelState.ANCHORED) mSlideOffset = mAnchorPoint;
        else if (state == PanelState.EXPANDED) mSlideOffset = 1;
        if (state != PanelState.HIDDEN) dispatchSlide();
        changeState(state);
        requestLayout();
    }

    /** The anchored position as a share (0 to 1) of the slide range. */
    public void setAnchorPoint(float anchorPoint) {
        if (anchorPoint > 0 && anchorPoint <= 1) mAnchorPoint = anchorPoint;
    }

    /** The colour laid over the main content as the panel slides up. */
    public void setCoveredFadeColor(int color) {
        mCoveredFadeColor = color;
        invalidate();
    }

    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        mListeners.add(listener);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int slideRange() {
        return Math.max(1, getHeight() - mPanelHeight);
    }

    private int panelTop() {
        return mState == PanelState.HIDDEN ? getHeight() : getHeight() - mPanelHeight - (int) (mSlideOffset * slideRange());
    }

    private void changeState(PanelState state) {
        PanelState previous = mState;
        mState = state;
        if (previous != state) {
            for (PanelSlideListener l : mListeners) l.onPanelStateChanged(panel(), previous, state);
        }
    }

    private void dispatchSlide() {
        for (PanelSlideListener l : mListeners) l.onPanelSlide(panel(), mSlideOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) getChildAt(0).layout(0, 0, r - l, b - t);
        if (panel() != null) panel().layout(0, panelTop(), r - l, panelTop() + (b - t));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == getChildAt(0) && mState != PanelState.HIDDEN && mSlideOffset > 0) {
            int alpha = (int) (Color.alpha(mCoveredFadeColor) * mSlideOffset);
            mFadePaint.setColor(alpha << 24 | (mCoveredFadeColor & 0xFFFFFF));
            canvas.drawRect(0, 0, getWidth(), panelTop(), mFadePaint);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) && mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /** Follows a vertical drag that starts on the panel; true while the touch is the panel's. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchOnPanel = mState != PanelState.HIDDEN && panel() != null && ev.getY() >= panelTop();
                mDragging = false;
                mDownY = ev.getY();
                mDownOffset = mSlideOffset;
                return mTouchOnPanel;
            case MotionEvent.ACTION_MOVE:
                if (!mTouchOnPanel) return false;
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    mSlideOffset = Math.max(0, Math.min(1, mDownOffset + (mDownY - ev.getY()) / slideRange()));
                    changeState(PanelState.DRAGGING);
                    dispatchSlide();
                    requestLayout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTouchOnPanel) return false;
                mTouchOnPanel = false;
                if (mDragging) {
                    mDragging = false;
                    // Settles at the nearest of collapsed, anchored and expanded.
                    float anchorGap = Math.abs(mSlideOffset - mAnchorPoint);
                    if (mSlideOffset < mAnchorPoint / 2) setPanelState(PanelState.COLLAPSED);
                    else if (mAnchorPoint < 1 && anchorGap <= Math.abs(1 - mSlideOffset)) setPanelState(PanelState.ANCHORED);
                    else setPanelState(PanelState.EXPANDED);
                }
                return true;
            default:
                return mTouchOnPanel;
        }
    }
}
