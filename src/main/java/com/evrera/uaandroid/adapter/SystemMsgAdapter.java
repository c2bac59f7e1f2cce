/*
 * Shows each system message's content with a "yyyy-MM-dd HH:mm" timestamp in the default locale.
 * The timestamp appears only when the message was created within the last five minutes; otherwise
 * the date view stays blank.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_SysMsg;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemMsgAdapter extends CommonAdapter<Res_SysMsg> {

    public SystemMsgAdapter(Context context) {
        super(context, R.layout.item_system_msg);
    }

    public SystemMsgAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_SysMsg item) {
        helper.setText(R.id.tv_system_msg, item.getMsgContent());
        // Clears the date first, so a row that skips every branch below ends up blank rather than
        // showing earlier text.
        helper.setText(R.id.tv_system_date, "");
        // A null or zero createDate is taken as no date. The value is read as epoch milliseconds.
        if (item.getCreateDate() != null && item.getCreateDate() != 0) {
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            String date = mSimpleDateFormat.format(new Date(item.getCreateDate()));
            // 300000 ms is five minutes. For example, a message created six minutes ago gives a
            // difference of 360000 and shows no date.
            if ((System.currentTimeMillis() - item.getCreateDate()) < 300000) {
                helper.setText(R.id.tv_system_date, date);
            }
        }
    }

}
