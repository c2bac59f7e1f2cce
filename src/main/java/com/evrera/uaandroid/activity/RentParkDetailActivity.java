/*
 * Shows a rentable parking lot whose details all arrive as separate Intent extras, followed by a
 * paged list of comments loaded from the server. The detail header is inflated separately and
 * added as the ListView header, so it scrolls together with the comments. refreshData is the only
 * loader: a refresh resets the page number kept in req_rentParkComment to 1 and replaces the
 * adapter contents, while load-more advances the page and appends to them. isAll stops further
 * load-more once a short page arrives. The rent button opens BuyParkingSpaceActivity with the "id"
 * extra this screen was started with.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.ParkCommentAdapter;
import com.evrera.uaandroid.bean.req.Req_RentParkComment;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkComment;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;

public class RentParkDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_park_rent;
    private TextView tv_icon_park_detail_date,
            tv_icon_park_detail_time,
            tv_icon_park_detail_consume,
            tv_icon_park_detail_num,
            tv_park_detail_date,
            tv_park_detail_time,
            tv_park_detail_consume,
            tv_park_detail_num,
            tv_icon_comments,
            tv_near_scroll_bottom_park_name,
            tv_near_scroll_bottom_park_distance,
            tv_park_content;

    private View btn_base_back,
            ll_icon_park_detail_num,
            ll_park_rent_comment,
            ll_park_detail_relet,
            ll_park_detail_title;

    private View ll_near_scroll_bottom_tilte;
    private ImageView img_near_scroll_navigation;
    private TextView tv_base_title;
    private ImageView img_slide_top_bg, iv_near_scroll_bottom_park, iv_grade, iv_comments_stars;
    /**
     * Read from the "id" extra in init and passed on unchanged by onClick.
     */
    private String id;
    private ListView lv_park_comment;
    private ParkCommentAdapter parkCommentAdapter;
    /**
     * Used only to build the comment request in init; if the extra is absent, null is passed into
     * the request.
     */
    private String parkingLotId;
    private Req_RentParkComment req_rentParkComment;
    /**
     * Set true when a page returns fewer items than the page size, reset by each refresh, and
     * checked by the load-more delegate before it sends a request.
     */
    private boolean isAll = false;

    @Override
    protected void init() {
        id = getIntent().getStringExtra("id");
        parkingLotId = getIntent().getStringExtra("parkingLotId");
        // A single request object is reused for every page; refreshData changes its page number in
        // place, so the paging position persists between calls.
        req_rentParkComment = new Req_RentParkComment(parkingLotId, 1);
        parkCommentAdapter = new ParkCommentAdapter(mContext);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_rent_park_detail);
        // Inflated without a parent, so the header root's own layout attributes are not applied.
        View headView = LayoutInflater.from(this).inflate(R.layout.include_rent_park_detail_head, null);

        // Header widgets are looked up on headView, because the header is not yet part of the
        // activity's hierarchy and the activity's findViewById would not reach them.
        tv_icon_park_detail_date = (TextView) headView.findViewById(R.id.tv_icon_park_detail_date);
        tv_icon_park_detail_time = (TextView) headView.findViewById(R.id.tv_icon_park_detail_time);
        tv_icon_park_detail_consume = (TextView) headView.findViewById(R.id.tv_icon_park_detail_consume);
        tv_icon_park_detail_num = (TextView) headView.findViewById(R.id.tv_icon_park_detail_num);

        tv_park_detail_date = (TextView) headView.findViewById(R.id.tv_park_detail_date);
        tv_park_detail_time = (TextView) headView.findViewById(R.id.tv_park_detail_time);
        tv_park_detail_consume = (TextView) headView.findViewById(R.id.tv_park_detail_consume);
        tv_park_detail_num = (TextView) headView.findViewById(R.id.tv_park_detail_num);

        tv_park_content = (TextView) headView.findViewById(R.id.tv_park_content);
        tv_icon_comments = (TextView) headView.findViewById(R.id.tv_icon_comments);
        ll_park_rent_comment = headView.findViewById(R.id.ll_park_rent_comment);
        // These three views belong to the activity layout itself, so the activity's findViewById
        // finds them.
        btn_park_rent = (Button) findViewById(R.id.btn_park_rent);
        lv_park_comment = (ListView) findViewById(R.id.lv_park_comment);
        ll_park_detail_relet = findViewById(R.id.ll_park_detail_relet);


        ll_park_detail_title = findViewById(R.id.ll_park_detail_title);
        // Back button and title are searched only inside the title container.
        btn_base_back = ll_park_detail_title.findViewById(R.id.btn_base_back);
        tv_base_title = (TextView) ll_park_detail_title.findViewById(R.id.tv_base_title);


        ll_icon_park_detail_num = headView.findViewById(R.id.ll_icon_park_detail_num);
        img_slide_top_bg = (ImageView) headView.findViewById(R.id.img_slide_top_bg);
        ll_near_scroll_bottom_tilte = headView.findViewById(R.id.ll_near_scroll_bottom_tilte);
        img_near_scroll_navigation = (ImageView) headView.findViewById(R.id.img_near_scroll_navigation);

        // 评价星级处理
        iv_comments_stars = (ImageView) headView.findViewById(R.id.iv_comments_stars);

        tv_near_scroll_bottom_park_distance = (TextView) headView.findViewById(R.id.tv_near_scroll_bottom_park_distance);
        tv_near_scroll_bottom_park_name = (TextView) headView.findViewById(R.id.tv_near_scroll_bottom_park_name);
        iv_grade = (ImageView) headView.findViewById(R.id.iv_grade);
        iv_near_scroll_bottom_park = (ImageView) headView.findViewById(R.id.iv_near_scroll_bottom_park);

        // The header is added here, before setAdapter runs in setEvent; older platform ListView
        // versions accept headers only before an adapter is set.
        lv_park_comment.addHeaderView(headView);

        // mRefreshLayout is an inherited field; its refresh and load-more callbacks are attached
        // in setEvent.
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_my_rent_comments);
        mRefreshLayout.setRefreshViewHolder(getRefreshViewHolder());
    }

    /**
     * isRefresh selects between replacing the list from page 1 and appending the next page.
     * Example: after pages 1 and 2 are loaded, pageNo is 2; load-more sets it to 3, and a failure
     * puts it back to 2, so the next load-more asks for page 3 again.
     */
    private void refreshData(final Boolean isRefresh) {
        if (isRefresh) {
            // The loading dialog is shown only for a refresh, not for load-more.
            DialogUtil.showLoadingDialog(this);
            req_rentParkComment.setPageNo(1);
            isAll = false;
        } else {
            req_rentParkComment.setPageNo(req_rentParkComment.getPageNo() + 1);
        }

        HttpUtil.post("parkingLot/find_canrent_witcomment", req_rentParkComment, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                // On a refresh, the comment section header is shown only when the first page holds
                // at least one comment.
                if (isRefresh) {
                    parkCommentAdapter.refresh(t.getDataList(Res_ParkComment.class));
                    if (t.getDataList(Res_ParkComment.class).size() > 0) {
                        ll_park_rent_comment.setVisibility(View.VISIBLE);
                    } else {
                        ll_park_rent_comment.setVisibility(View.GONE);
                    }
                } else {
                    parkCommentAdapter.add(t.getDataList(Res_ParkComment.class));
                }
                // Short-page test: with a page size of 10, a page of 7 items sets isAll. A full
                // last page of exactly 10 leaves isAll false, so one further load-more runs, gets
                // 0 items, and only then sets isAll.
                if (t.getDataList(Res_ParkComment.class).size() < req_rentParkComment.getPageSize()) {
                    isAll = true;
                    MLogUtil.e("getDataList " + isAll);
                }

                // Both end calls run whichever mode started the request, so the refresh indicator
                // and the load-more footer always stop.
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }

            @Override
            public void onFailure(int status, String msg) {
                // Undoes the page advance so that the next load-more requests the same page.
                if (!isRefresh) {
                    req_rentParkComment.setPageNo(req_rentParkComment.getPageNo() - 1);
                }
                mRefreshLayout.endRefreshing();
                mRefreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected void loadData() {
        // The first comment request is sent before the header texts are filled; its result arrives
        // later through the callback.
        refreshData(true);

        tv_park_detail_date.setText("支持租期:" + getIntent().getStringExtra("rentType"));
        tv_park_detail_time.setText(getIntent().getStringExtra("address"));

        String linkTel = getIntent().getStringExtra("linkTel");
        // The phone is wrapped in parentheses only when it is non-empty; linkMan is not checked,
        // and a missing one is concatenated as the text "null".
        if (!StringUtils.isEmpty(linkTel)) {
            linkTel = "(" + linkTel + ")";
        } else {
            linkTel = "";
        }
        tv_park_detail_consume.setText("联系人:" + getIntent().getStringExtra("linkMan") + linkTel);
        tv_park_content.setText(getIntent().getStringExtra("parkinglotDescription"));
        tv_near_scroll_bottom_park_name.setText(getIntent().getStringExtra("parkinglotName"));
        // leaseNumber defaults to 0 when the extra is absent.
        tv_near_scroll_bottom_park_distance.setText("还有" + getIntent().getIntExtra("leaseNumber", 0) + "个车位可以租赁");

        // The raw image extras are passed through OssHelper.getImageUrl to build the URLs, with
        // icon_default_park given to ImageLoaderConfig as the default image.
        ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(getIntent().getStringExtra("attachmentsson")), img_slide_top_bg, ImageLoaderConfig.getDefaultImage(R.drawable.icon_default_park));
        ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(getIntent().getStringExtra("parkingTitleChart")), iv_near_scroll_bottom_park, ImageLoaderConfig.getDefaultImage(R.drawable.icon_default_park));

        // A missing score defaults to 5 and shows five stars; values outside 0 to 5 leave both
        // star views unchanged. The header grade and the comment-section stars always get the same
        // drawable.
        switch (getIntent().getIntExtra("score", 5)) {
            case 0:
                iv_grade.setImageResource(R.drawable.star_zero);
                iv_comments_stars.setImageResource(R.drawable.star_zero);
                break;
            case 1:
                iv_grade.setImageResource(R.drawable.star_one);
                iv_comments_stars.setImageResource(R.drawable.star_one);
                break;
            case 2:
                iv_grade.setImageResource(R.drawable.star_two);
                iv_comments_stars.setImageResource(R.drawable.star_two);
                break;
            case 3:
                iv_grade.setImageResource(R.drawable.star_three);
                iv_comments_stars.setImageResource(R.drawable.star_three);
                break;
            case 4:
                iv_grade.setImageResource(R.drawable.star_four);
                iv_comments_stars.setImageResource(R.drawable.star_four);
                break;
            case 5:
                iv_grade.setImageResource(R.drawable.start_five);
                iv_comments_stars.setImageResource(R.drawable.start_five);
                break;
        }
    }

    @Override
    protected void setEvent() {
        hideTitle();
        // The adapter is set after initView has already added the header.
        lv_park_comment.setAdapter(parkCommentAdapter);
        btn_park_rent.setText("立即购买");
        // Stays hidden until a refresh response reports at least one comment.
        ll_park_rent_comment.setVisibility(View.GONE);

        img_near_scroll_navigation.setVisibility(View.GONE);
        ll_near_scroll_bottom_tilte.setVisibility(View.GONE);
        ll_icon_park_detail_num.setVisibility(View.GONE);

        tv_base_title.setVisibility(View.GONE);

        tv_park_content.setVisibility(View.VISIBLE);
        ll_park_detail_relet.setVisibility(View.VISIBLE);

        ll_park_detail_title.setBackgroundColor(ViewUtils.getColor(mContext, R.color.transparent));
        img_slide_top_bg.setBackgroundColor(ViewUtils.getColor(mContext, R.color.cl_app_bg));

        TextUtil.setIconText(tv_icon_park_detail_date, R.string.icon_rent_type);
        TextUtil.setIconText(tv_icon_park_detail_time, R.string.icon_rent_addr);
        TextUtil.setIconText(tv_icon_park_detail_consume, R.string.icon_rent_contact);
        TextUtil.setIconText(tv_icon_park_detail_num, R.string.icon_rent_time);
        TextUtil.setIconText(tv_icon_comments, R.string.icon_pinglun);

        // Back has its own listener, so onClick below only handles the rent button.
        btn_base_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_park_rent.setOnClickListener(this);
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                refreshData(true);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Returning true tells the refresh layout that loading has started; once isAll is
                // set, returning false declines it and no request is sent.
                if (!isAll) {
                    refreshData(false);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_park_rent:
                intent = new Intent(RentParkDetailActivity.this, BuyParkingSpaceActivity.class);
                // Forwards the "id" extra received in init without changes.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

}
