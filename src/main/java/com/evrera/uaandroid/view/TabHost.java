package com.evrera.uaandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The main screen's bottom bar: holds a TabView, marks the chosen tab and tells the listener
 * when the tab changes, whether by a tap or by code.
 */
public class TabHost extends FrameLayout {

    public interface OnTabChange {
        void tabChange(int oldPosition, int newPosition);
    }

    private TabView mTabView;
    private OnTabChange mOnTabChange;
    private int mCurrent = -1;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabView(TabView tabView) {
        mTabView = tabView;
        removeAllViews();
        addView(tabView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < tabView.getTabCount(); i++) {
            final int position = i;
            tabView.getTab(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(position);
                }
            });
        }
    }

    public void setOnTabChange(OnTabChange onTabChange) {
        mOnTabChange = onTabChange;
    }

    public void setCurrentTab(int position) {
        setTab(position);
    }

    /** Chooses the tab; the listener hears of it only when the tab changes. */
    public void setTab(int position) {
        if (position == mCurrent) return;
        int old = mCurrent;
        mCurrent = position;
        if (mTabView != null) mTabView.select(position);
        if (mOnTabChange != null) mOnTabChange.tabChange(old, position);
    }
}
