/*
 * Binds selection options to rows holding a single title, and can centre the title text.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_RentalSelect;

public class CarRentalSelectAdapter extends CommonAdapter<Res_RentalSelect> {

    public CarRentalSelectAdapter(Context context) {
        super(context, R.layout.item_rental_select);
    }

    public CarRentalSelectAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Once setCenter has set it to true, nothing sets it back to false.
     */
    boolean center = false;

    public void setCenter() {
        this.center = true;
    }

    @Override
    public void getView(ViewHolder helper, Res_RentalSelect item) {
        // Gravity is only ever set and never reset, which is enough because center cannot return
        // to false.
        if (center) {
            TextView selectText = helper.getView(R.id.tv_rental_select_title);
            selectText.setGravity(Gravity.CENTER);
        }
        helper.setText(R.id.tv_rental_select_title, item.getTitle());
    }
}
