/*
 * Fills one rule-break row with its time, location, reason, fine and points, using
 * item_break_rules unless another layout is given.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.TextView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_BreakRules;
import com.evrera.uaandroid.utils.TextUtil;

public class BreakRulesAdapter extends CommonAdapter<Res_BreakRules> {

    public BreakRulesAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public BreakRulesAdapter(Context context) {
        this(context, R.layout.item_break_rules);
    }


    @Override
    public void getView(ViewHolder helper, Res_BreakRules item) {


        // The position label shows an icon glyph taken from a string resource, not from item data.
        TextUtil.setIconText((TextView) helper.getView(R.id.tv_break_rules_position), R.string.icon_park_detail_num);
        helper.setText(R.id.tv_break_rulse_time, item.getTime());
        helper.setText(R.id.tv_break_rules_add, item.getLocation());
        helper.setText(R.id.tv_break_rules_reason, item.getReason());
        // count is shown with a yuan suffix, and degree on the next line with a points suffix.
        helper.setText(R.id.tv_break_rules_money, item.getCount() + "元");
        helper.setText(R.id.tv_break_rules_code, item.getDegree() + "分");
    }
}
