/*
 * Binds comments to rows showing author, formatted time and body, and lets each row expand or
 * collapse its body. getView always resets the row to collapsed: two lines, an end ellipsis and a
 * down icon. Tapping the toggle area calls toggleCommentContent with that row's text view, button
 * and comment.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.DateUtils;
import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_Comment;

public class CommentListAdapter extends CommonAdapter<Res_Comment> {


    /**
     * Holds the state of the row being toggled; it is read from that row's view on every toggle.
     */
    private boolean isTwoLines = true;

    public CommentListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void getView(ViewHolder helper, final Res_Comment item) {

        helper.setText(R.id.tv_item_comment_name, item.getUserName());
        // Example: a creation time shows as four-digit year, month, day, then hour and minute.
        helper.setText(R.id.tv_item_comment_date, DateUtils.formatData("yyyy-MM-dd HH:mm", item.getCreateTime()));
        helper.setText(R.id.tv_item_comment_content, item.getBody());

        final TextView tv_item_comment_content = helper.getView(R.id.tv_item_comment_content);
        final ImageButton ib_comment_toggle = helper.getView(R.id.ib_comment_toggle);
        // Resetting here means a recycled row never keeps another comment's expanded state. A row
        // scrolled away and back shows collapsed again.
        tv_item_comment_content.setMaxLines(2);
        tv_item_comment_content.setEllipsize(TextUtils.TruncateAt.END);
        ib_comment_toggle.setBackgroundResource(R.drawable.icon_iconfont_down);

        RelativeLayout rl_comment_toggle = helper.getView(R.id.rl_comment_toggle);
        rl_comment_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCommentContent(tv_item_comment_content, ib_comment_toggle, item);
            }
        });

    }

    private void toggleCommentContent(TextView textView, ImageButton imageButton, Res_Comment comment) {
        textView.setText(comment.getBody());
        // The row's own ellipsize setting decides the state, not the field's old value, because
        // the field is shared by all rows. An ellipsized row counts as collapsed.
        isTwoLines = textView.getEllipsize() != null;

        if (isTwoLines) {
            isTwoLines = false;
            textView.setEllipsize(null);
            imageButton.setBackgroundResource(R.drawable.iconfont_sort_up);
            // Passing false removes the single-line limit so the full body shows.
            textView.setSingleLine(isTwoLines);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            imageButton.setBackgroundResource(R.drawable.icon_iconfont_down);
            isTwoLines = true;
            // Returns to the two-line limit that getView sets.
            textView.setMaxLines(2);
        }
    }
}
