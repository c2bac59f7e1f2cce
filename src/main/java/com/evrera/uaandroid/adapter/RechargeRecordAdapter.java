/*
 * Binds recharge reminder messages to list rows through CommonAdapter. Each row shows the message
 * text and its date, and shows the detail view only when the message carries a pay account id.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_RechargeNotify;

import java.util.Date;

/**
 * 充值提醒
 */

public class RechargeRecordAdapter extends CommonAdapter<Res_RechargeNotify> {


    public RechargeRecordAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Shorthand that uses the standard recharge-record row layout.
     */
    public RechargeRecordAdapter(Context mCtx) {
        this(mCtx, R.layout.item_recharge_record);
    }


    @Override
    public void getView(ViewHolder helper, Res_RechargeNotify item) {
        helper.setText(R.id.tv_recharge_record_content, item.getMsgContent());
        // The message date is read as epoch milliseconds and turned into text by
        // DateUtils.getDate.
        helper.setText(R.id.tv_recharge_record_time, DateUtils.getDate(new Date(item.getMsgDate())));
        // An empty or missing pay account id hides the detail view; visibility is set in both
        // branches so recycled rows never keep the previous item's state.
        if (StringUtils.isEmpty(item.getPayAccountId())) {
            helper.setVisible(R.id.tv_recharge_record_detail, false);
        } else {
            helper.setVisible(R.id.tv_recharge_record_detail, true);
        }
    }


}
