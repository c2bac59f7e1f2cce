/*
 * Shows payment notifications grouped under monthly headers, built on BaseHeaderAdapter with a
 * caller-supplied comparator. Rows show the pay date in several forms plus account, message,
 * place, type and amount. getHeaderTypeId rounds the pay date down to the start of its month so
 * notifications in one month share a header, and bindHeaderView labels the header with that
 * year-month. Tapping a row's detail area shows a short toast with the row's year-month.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_PayNotification;
import com.evrera.uaandroid.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 缴费通知
 */

public class PayNotificationHeaderAdapter extends BaseHeaderAdapter<Res_PayNotification> {

    /**
     * Year-month with Chinese unit characters, used for the date line on each row.
     */
    private SimpleDateFormat chineseFormat = new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    /**
     * Plain year-month pattern, shared by the header id, the header label and the detail toast.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    /**
     * Full date and time down to seconds, for the row's timestamp line.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public PayNotificationHeaderAdapter(Context mCtx, List<Res_PayNotification> list, Comparator<Res_PayNotification> comparator) {
        super(mCtx, list, comparator);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_pay_notification;
    }

    @Override
    protected void bindItemView(ItemViewHolder holder, final Res_PayNotification item) {

         // The same pay date feeds both the year-month line here and the full timestamp bound a
         // few lines below.
         holder.bindItemText(R.id.tv_item_pay_notification_date, chineseFormat.format(item.getPayDate()));
         holder.bindItemText(R.id.tv_item_pay_notification_account, item.getAccount());
         holder.bindItemText(R.id.tv_item_pay_notification_msg, item.getMsg());
        holder.bindItemText(R.id.tv_item_pay_notification_date_time, dateTimeFormat.format(item.getPayDate()));
         holder.bindItemText(R.id.tv_item_pay_notification_place, item.getPlace());
         // Type and amount get fixed Chinese labels in front of their values.
         holder.bindItemText(R.id.tv_item_pay_notification_type, "类型：" + item.getType());
         holder.bindItemText(R.id.tv_item_pay_notification_price, "金额：" + item.getPrice());

        RelativeLayout rl_item_pay_notification_detail = (RelativeLayout) holder.getView(R.id.rl_item_pay_notification_detail);
        // A new listener is set on every bind, so a recycled row always toasts its current item's
        // month.
        rl_item_pay_notification_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort(simpleDateFormat.format(item.getPayDate()));
            }
        });
    }

    @Override
    protected long getHeaderTypeId(Res_PayNotification item) {
        // Formatting to year-month and parsing back yields the first moment of that month in the
        // device time zone, so all notifications in one month map to one header id.
        String dateStr = simpleDateFormat.format(item.getPayDate());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    protected int getHeaderLayoutId() {
        return R.layout.header_pay_notification;
    }

    @Override
    protected void bindHeaderView(HeaderViewHolder holder, Res_PayNotification item) {
        // The header text is the year-month string, matching the month used for grouping.
        holder.bindHeaderText(R.id.tv_header_pay_notification, simpleDateFormat.format(item.getPayDate()));
    }
}
