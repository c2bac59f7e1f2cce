/*
 * Adapts a list of String items to rows inflated from the item layout id given to the constructor,
 * through the shared CommonAdapter base.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;

public class ParkingNotificationAdapter extends CommonAdapter<String> {
    public ParkingNotificationAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }



    @Override
    public void getView(ViewHolder helper, String item) {

    }
}
