/*
 * Fills a parking notice row with a title built from the number plate, the message text and the
 * entry time, clearing the time view when no time is given.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_ParkingNotify;

import java.util.Date;

/**
 * description： 停车消息Adapter
 */
public class ParkMessageAdapter extends CommonAdapter<Res_ParkingNotify> {
    public ParkMessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ParkMessageAdapter(Context context) {
        // Chains to the two-argument constructor with item_park_message.
        this(context, R.layout.item_park_message);
    }

    @Override
    public void getView(ViewHolder helper, Res_ParkingNotify item) {
        // A fixed suffix follows the plate. A null plate prints as "null" through string
        // concatenation.
        helper.setText(R.id.tv_park_message_title, item.getNumplate() + "停车提醒");
        helper.setText(R.id.tv_park_message_message, item.getMsgContent());
        // intoDateTime is turned into a Date as epoch milliseconds. When it is null, the time view
        // is cleared.
        if (item.getIntoDateTime() != null)
            helper.setText(R.id.tv_park_message_time, DateUtils.getDate(new Date(item.getIntoDateTime())));
        else
            helper.setText(R.id.tv_park_message_time, "");
    }
}
