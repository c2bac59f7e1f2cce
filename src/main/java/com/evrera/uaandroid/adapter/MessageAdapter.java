/*
 * Fills a message row with an icon resource, a title, a summary, a badge and a time of day. The
 * badge and time views are set on every bind, including the empty cases, so reused rows drop
 * values left over from an earlier item.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Message;
import com.hw.common.ui.badge.BGABadgeLinearLayout;

import java.text.SimpleDateFormat;

/**
 * description： 消息Adapter
 */
public class MessageAdapter extends CommonAdapter<Res_Message> {
    /**
     * "a" is the AM/PM marker, followed by the 12-hour hour and the minutes. In an English locale,
     * 14:05 prints as PM02:05. The marker text follows the default locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("ahh:mm");

    public MessageAdapter(Context context) {
        super(context, R.layout.item_message);
    }

    public MessageAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void getView(ViewHolder helper, Res_Message item) {
        ImageView iv_message_yao = helper.getView(R.id.iv_message_yao);
        BGABadgeLinearLayout bgabll_message_yao = helper.getView(R.id.badge_message_yao);
        // getImage returns a drawable resource id, not a URL.
        iv_message_yao.setImageResource(item.getImage());
        helper.setText(R.id.tv_message_title, item.getTitle());
        helper.setText(R.id.tv_message_summary, item.getSummary());

        // Only an empty string hides the badge. Any other value, null included, goes to
        // showTextBadge.
        if ("".equals(item.getBadge())) {
            bgabll_message_yao.hiddenBadge();
        } else {
            bgabll_message_yao.showTextBadge(item.getBadge());
        }
        // With a null time, the time view is cleared.
        if (item.getTime() != null)
            helper.setText(R.id.tv_message_time, format.format(item.getTime()));
        else
            helper.setText(R.id.tv_message_time, "");

    }
}
