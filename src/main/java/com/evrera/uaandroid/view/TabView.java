/*
 * Builds one badge-capable cell per title in a string array, each holding a centred TextView as
 * its first child. select colours and marks one index, and TabHost drives it through the
 * package-private accessors.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.uaandroid.R;
import com.hw.common.ui.badge.BGABadgeLinearLayout;

/**
 * The row of the main screen's bottom tabs (Home, Near, Message, Me), each able to wear a badge.
 * TabHost holds it and marks the chosen tab.
 */
public class TabView extends LinearLayout {

    private final BGABadgeLinearLayout[] mTabs;

    public TabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.widget_white));
        String[] titles = getResources().getStringArray(R.array.widget_main_tabs);
        mTabs = new BGABadgeLinearLayout[titles.length];
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, padding, 0, padding);
            mTabs[i] = new BGABadgeLinearLayout(context, null);
            mTabs[i].addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // A width of 0 with weight 1 shares the row equally among the tabs.
            addView(mTabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // -1 matches no index, so every tab starts unselected, in step with TabHost's initial
        // mCurrent of -1.
        select(-1);
    }

    int getTabCount() {
        return mTabs.length;
    }

    BGABadgeLinearLayout getTab(int index) {
        return mTabs[index];
    }

    /**
     * Any index outside the range, such as -1, leaves all tabs unselected. The cast assumes the
     * title is still child 0 of each cell.
     */
    void select(int index) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == index);
            ((TextView) mTabs[i].getChildAt(0)).setTextColor(getResources().getColor(
                    i == index ? R.color.widget_accent : R.color.widget_text));
        }
    }

    /**
     * index must be below the title count, or the array access throws.
     */
    public void showBadge(int index, String text) {
        mTabs[index].showTextBadge(text);
    }

    public void hiddenBadge(int index) {
        mTabs[index].hiddenBadge();
    }
}
