/*
 * Draws calendar grid cells, marking days that have a gift or a sign-in with icons and greying out
 * days outside the current month. Callers register marked days with setGift and setSign, and the
 * marks are read only when a cell is bound. Cells that carry a week label are drawn as plain
 * weekday headers.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.ViewUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Calendar;
import com.evrera.uaandroid.utils.TextUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CalendarAdapter extends CommonAdapter<Res_Calendar> {

    /**
     * Marked days are keyed as "month-date" with no year; for example, setGift(3, 8) stores "3-8",
     * so the same day in another year matches too.
     */
    private Map<String, Boolean> gifg = new HashMap<>();
    private Map<String, Boolean> sign = new HashMap<>();
    private int month;


    public CalendarAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, hence the +1, so March gives 3.
        month = calendar.get(Calendar.MONTH) + 1;
    }

    public void setGift(int month, int date) {
        gifg.put(month + "-" + date, true);
    }

    public void setSign(int month, int date) {
        sign.put(month + "-" + date, true);
    }

    public CalendarAdapter(Context context) {
        this(context, R.layout.item_calendar);
    }

    @Override
    public void getView(ViewHolder helper, Res_Calendar item) {
        TextView tv_calendar_date = (TextView) helper.getView(R.id.tv_calendar_date);
        TextView tv_calendar_sign = (TextView) helper.getView(R.id.tv_calendar_sign);
        TextView tv_calendar_gift = (TextView) helper.getView(R.id.tv_calendar_gift);
        TextUtil.setIconText(tv_calendar_sign, R.string.icon_remind_tick);
        TextUtil.setIconText(tv_calendar_gift, R.string.icon_calendar_gift);
        // A null week marks a day cell; otherwise the cell is a weekday label with both icons
        // hidden.
        if (item.getWeek() == null) {

            helper.setText(R.id.tv_calendar_date, item.getDate() + "");
            // Item months are compared with the 1-based current month, so days of any other month
            // turn gray.
            if (month == item.getMounth()) {
                tv_calendar_date.setTextColor(ViewUtils.getColor(mContext, R.color.black));
            } else {
                tv_calendar_date.setTextColor(ViewUtils.getColor(mContext, R.color.Gray));
            }
            // The null check comes first because a missing key returns null, which would throw
            // when unboxed.
            if (gifg.get(item.getMounth() + "-" + item.getDate()) != null && gifg.get(item.getMounth() + "-" + item.getDate())) {
                tv_calendar_gift.setVisibility(View.VISIBLE);
            } else {
                tv_calendar_gift.setVisibility(View.GONE);
            }
            if (sign.get(item.getMounth() + "-" + item.getDate()) != null && sign.get(item.getMounth() + "-" + item.getDate())) {
                tv_calendar_sign.setVisibility(View.VISIBLE);
            } else {
                tv_calendar_sign.setVisibility(View.GONE);
            }


        } else {
            helper.setText(R.id.tv_calendar_date, item.getWeek() + "");
            tv_calendar_date.setTextColor(ViewUtils.getColor(mContext, R.color.black));
            tv_calendar_sign.setVisibility(View.GONE);
            tv_calendar_gift.setVisibility(View.GONE);
        }


    }
}
