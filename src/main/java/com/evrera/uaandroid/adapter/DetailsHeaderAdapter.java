/*
 * Supplies layouts and binding for a list of account flow records grouped under monthly headers.
 * Each item shows the balance at period end, a flow-type label, the change and the plate.
 * getHeaderTypeId and bindHeaderView use the same "yyyy-MM" formatter, so records with the same
 * header ID also get the same header text.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_AllDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailsHeaderAdapter extends BaseHeaderAdapter<Res_AllDetail> {

    /**
     * Shared by the header ID and the header text. It reads the month in the device's default time
     * zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    public DetailsHeaderAdapter(Context context, List<Res_AllDetail> dataList, Comparator<Res_AllDetail> comparator) {
        super(context, dataList, comparator);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_all_detail;
    }

    @Override
    protected void bindItemView(ItemViewHolder holder, Res_AllDetail res_allDetail) {
        holder.bindItemText(R.id.tv_item_all_detail_balance, res_allDetail.getEndOfPeriod() + "");
        // Only codes 0, 1 and 2 set a label. Any other code leaves the label as the view last had
        // it.
        switch (res_allDetail.getCashFlowType()) {
            case 0:
                //缴费
                holder.bindItemText(R.id.tv_item_all_detail_type, "缴费");
                break;
            case 1:
                //充值
                holder.bindItemText(R.id.tv_item_all_detail_type, "充值");
                break;
            case 2:
                //划拨
                holder.bindItemText(R.id.tv_item_all_detail_type, "划拨");
                break;
        }
        holder.bindItemText(R.id.tv_item_all_detail_change, res_allDetail.getOccurOfPeriod());
        holder.bindItemText(R.id.tv_item_all_detail_numplate, res_allDetail.getNumplate());
    }

    @Override
    protected long getHeaderTypeId(Res_AllDetail res_allDetail) {
        // Formatting to year-month and parsing back drops the day and time. A record from the 3rd
        // and one from the 28th of the same month both give midnight on the 1st of that month, so
        // they get the same ID.
        String dateStr = simpleDateFormat.format(res_allDetail.getCreateTime());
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
        return R.layout.header_all_details;
    }

    @Override
    protected void bindHeaderView(HeaderViewHolder holder, Res_AllDetail res_allDetail) {
        holder.bindHeaderText(R.id.tv_item_all_details_date, simpleDateFormat.format(res_allDetail.getCreateTime()));
    }
}
