/*
 * Shows a details screen with a comment list, a collapsible rule section and several icon-font
 * labels. init builds the comment adapter. initView inflates the layout, looks up every view, sets
 * icon text on eight labels, wires the clicks and attaches the adapter. The rule title row and the
 * arrow button both send clicks to onClick, which hands them to a single toggle. loadData and
 * setEvent are empty, so nothing is fetched or wired beyond what initView does.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.NoSvListView;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CommentListAdapter;
import com.evrera.uaandroid.utils.TextUtil;

/**
 * 类描述：附近详情页面
 *
 */
public class NearDetailsActivity extends BaseActivity implements View.OnClickListener {

    private NoSvListView lv_comments;
    private RelativeLayout rl_rule_title;
    private RelativeLayout rl_rule_details;
    private ImageButton ib_arrow;
    private TextView btn_search_nearby;
    private TextView btn_preserve;
    private TextView btn_see_all_view;
    private TextView tv_title_navigate;
    private TextView tv_title_park_info;
    private TextView iv_rule;
    private TextView iv_comments;
    private TextView tv_comment_next;
    private CommentListAdapter commentListAdapter;

    @Override
    protected void init() {

        // Created here because initView passes it to the list, so it must already exist when
        // initView runs.
        commentListAdapter = new CommentListAdapter(this, R.layout.item_comments);
    }

    @Override
    protected void initView() {

        hideTitle();
        addContentView(R.layout.activity_near_details);

        lv_comments = (NoSvListView) findViewById(R.id.lv_comments);
        rl_rule_title = (RelativeLayout) findViewById(R.id.rl_rule_title);
        rl_rule_details = (RelativeLayout) findViewById(R.id.rl_rule_details);
        ib_arrow = (ImageButton) findViewById(R.id.ib_arrow);
        btn_search_nearby = (TextView) findViewById(R.id.btn_search_nearby);
        btn_preserve = (TextView) findViewById(R.id.btn_preserve);
        btn_see_all_view = (TextView) findViewById(R.id.btn_see_all_view);
        tv_title_navigate = (TextView) findViewById(R.id.tv_title_navigate);
        tv_title_park_info = (TextView) findViewById(R.id.tv_title_park_info);
        iv_rule = (TextView) findViewById(R.id.iv_rule);
        iv_comments = (TextView) findViewById(R.id.iv_comments);
        tv_comment_next = (TextView) findViewById(R.id.tv_comment_next);

        // Each label gets a glyph from a string resource through TextUtil.setIconText instead of
        // an image.
        TextUtil.setIconText(btn_search_nearby, R.string.icon_near_near);
        TextUtil.setIconText(btn_preserve, R.string.icon_android_navigate);
        TextUtil.setIconText(btn_see_all_view, R.string.icon_near_camera);
        TextUtil.setIconText(tv_title_navigate, R.string.icon_near_title_mudidi);
        TextUtil.setIconText(tv_title_park_info, R.string.icon_biaojichewei);
        TextUtil.setIconText(iv_rule, R.string.icon_tixing);
        TextUtil.setIconText(iv_comments, R.string.icon_pinglun);
        TextUtil.setIconText(tv_comment_next, R.string.icon_xiayibu);

        rl_rule_title.setOnClickListener(this);
        ib_arrow.setOnClickListener(this);

        lv_comments.setAdapter(commentListAdapter);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onClick(View v) {

        // Views are compared by reference, so a tap on the whole title row or on the arrow alone
        // flips the section the same way.
        if (v == rl_rule_title) {
            toggleRuleDetails();

        } else if (v == ib_arrow) {
            toggleRuleDetails();
        }
    }

    /**
     * Flips the rule details between GONE and VISIBLE and swaps the arrow drawable to match: up
     * while collapsed, down while expanded.
     */
    private void toggleRuleDetails() {

        // isShown is also false when an ancestor view is hidden, so in that case this call takes
        // the else branch and makes the details VISIBLE.
        if (rl_rule_details.isShown()) {
            rl_rule_details.setVisibility(View.GONE);
            ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_up);
        } else {
            rl_rule_details.setVisibility(View.VISIBLE);
            ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_down);
        }
    }
}
