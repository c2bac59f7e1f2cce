/*
 * Shows each string in the tv_rental_select_title text view and can override its text gravity.
 * Call setCenter or setLeft before the rows are drawn. Once set, a flag stays true, and center
 * takes precedence when both are set. When neither is set, the gravity is never touched.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;

public class StringAdapter extends CommonAdapter<String> {

    public StringAdapter(Context context) {
        super(context, R.layout.item_string);
    }

    public StringAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Both flags start false and can only be switched on, never back off.
     */
    boolean center = false;
    boolean left = false;

    public void setCenter() {
        center = true;
    }

    public void setLeft() {
        left = true;
    }

    @Override
    public void getView(ViewHolder helper, String item) {
        if (center) {
            ((TextView) helper.getView(R.id.tv_rental_select_title)).setGravity(Gravity.CENTER);
        } else if (left) {
            ((TextView) helper.getView(R.id.tv_rental_select_title)).setGravity(Gravity.LEFT);

        }
        helper.setText(R.id.tv_rental_select_title, item);
    }
}
