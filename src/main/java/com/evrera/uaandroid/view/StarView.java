/*
 * A five-star rating control. It inflates view_star, collects five ImageViews in order, and on a
 * tap of the star at index i sets the rating to i+1, filling stars 0..i and emptying the rest. The
 * rating starts at 0 and is read through getStarNum.
 */
package com.evrera.uaandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrera.uaandroid.R;

import java.util.ArrayList;
import java.util.List;

public class StarView extends LinearLayout {


    public StarView(Context context) {
        super(context);
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by all three constructors, so each StarView builds and wires its own five stars.
     */
    public void init() {
        View v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_star, null);
        addView(v);

        viewList = new ArrayList<>();
        viewList.add((ImageView) v.findViewById(R.id.tv_star0));
        viewList.add((ImageView) v.findViewById(R.id.tv_star1));
        viewList.add((ImageView) v.findViewById(R.id.tv_star2));
        viewList.add((ImageView) v.findViewById(R.id.tv_star3));
        viewList.add((ImageView) v.findViewById(R.id.tv_star4));
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(listener);
        }
        // Starts with every star empty and starNum at 0.
        setStarSize(0);
    }

    /**
     * A single listener serves all five stars; the clicked view's id picks the rating 1 to 5.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_star0:
                    setStarSize(1);
                    break;
                case R.id.tv_star1:
                    setStarSize(2);
                    break;
                case R.id.tv_star2:
                    setStarSize(3);
                    break;
                case R.id.tv_star3:
                    setStarSize(4);
                    break;
                case R.id.tv_star4:
                    setStarSize(5);
                    break;
            }
        }
    };

    private int starNum = 0;

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        // Only stores the number; unlike setStarSize, it does not change any star images.
        this.starNum = starNum;
    }

    /**
     * 设置星星数量
     *
     * @param num 0-5
     */
    private void setStarSize(int num) {
        // Example: num 3 gives indices 0, 1 and 2 icon_stars and indices 3 and 4 icon_stark. Any
        // value of 5 or more fills all five, and 0 or less leaves all of them empty.
        this.starNum = num;
        for (int i = 0; i < viewList.size(); i++) {
            ImageView textView = viewList.get(i);
            if (i < num) {
                textView.setImageResource(R.drawable.icon_stars);
            } else {
                textView.setImageResource(R.drawable.icon_stark);
            }
        }
    }

    /**
     * Filled in init in order star0 to star4; that index order is what setStarSize compares
     * against num.
     */
    private List<ImageView> viewList;
}
