/*
 * Shows the details of one parking lot picked by the objectId intent extra: its name, price,
 * address, free-space count, fee rules, score stars, picture and comment list. loadData sends two
 * separate POSTs with that id. The lot reply fills the views through setMarkPark and is kept in
 * Res_parkingLot. The comment reply refreshes commentListAdapter, which setEvent attaches to
 * lv_comments. The navigation button reads Res_parkingLot, so it does nothing until the lot reply
 * has arrived, while the share, collect, comment and fee-rule taps all go through the one onClick
 * switch.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.hw.common.ui.NoSvListView;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.CommentListAdapter;
import com.evrera.uaandroid.bean.req.Req_ParkingLot;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_Comment;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.BaiduNaviUtil;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;

public class ParkFavoriteActivity extends BaseActivity implements
        View.OnClickListener {
    private NoSvListView lv_comments;
    private ImageButton ib_arrow;
    private RelativeLayout rl_rule_title, rl_rule_details;
    private RelativeLayout btn_near_bottom_navi;
    private ImageView iv_near_scroll_bottom_park;
    private ImageView iv_park_comments_score;
    private ImageView iv_grade;
    private TextView tv_near_scroll_bottom_park_name;
    private TextView tv_near_scroll_bottom_park_price;
    private TextView tv_near_scroll_bottom_park_distance;
    private TextView tv_rule_details;
    private TextView tv_park_detail_free;
    private TextView tv_park_detail_distance;
    private TextView tv_icon_near_share;
    private TextView tv_icon_near_collect;
    private TextView tv_icon_near_comments;
    private TextView btn_search_nearby;
    private TextView btn_see_all_view;
    private TextView tv_title_navigate;
    private TextView tv_title_park_info;
    private TextView iv_rule;
    private TextView iv_comments;
    private TextView tv_comment_next;
    private View rl_park_comments;
    private View ll_near_scroll_bottom_tilte;
    private View img_near_scroll_navigation;
    private View ll_near_by;
    private AndroidShare androidShare;

    private CommentListAdapter commentListAdapter;
    /**
     * Last lot handed to setMarkPark. It stays null until the lot request succeeds with data, and
     * the navigation click checks it before use.
     */
    private Res_ParkingLot Res_parkingLot;
    /**
     * Replaced in init by the intent extra, which is null if the extra is absent. The same id is
     * used for both requests, for collecting and for the comment screen.
     */
    private String objectId = "";
    private BaiduNaviUtil mBaiduNaviUtil;

    @Override
    protected void init() {
        objectId = getIntent().getStringExtra("objectId");
        mBaiduNaviUtil = BaiduNaviUtil.getInstance(mContext);
        commentListAdapter = new CommentListAdapter(mContext, R.layout.item_comments);

        // Share sheet with a fixed title, text and download page. QQ and Sina platforms are added
        // to it with app ids taken from MApplication, and it opens from the share icon.
        androidShare = new AndroidShare(mContext, "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
        androidShare.addQQSharePlatForm(MApplication.qqAppId, "", null);
        androidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_favitor_detail);
        lv_comments = (NoSvListView) findViewById(R.id.lv_comments);
        ib_arrow = (ImageButton) findViewById(R.id.ib_arrow);
        rl_rule_title = (RelativeLayout) findViewById(R.id.rl_rule_title);
        rl_rule_details = (RelativeLayout) findViewById(R.id.rl_rule_details);
        btn_near_bottom_navi = (RelativeLayout) findViewById(R.id.btn_near_bottom_navi);
        iv_near_scroll_bottom_park = (ImageView) findViewById(R.id.iv_near_scroll_bottom_park);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_park_comments_score = (ImageView) findViewById(R.id.iv_park_comments_score);
        tv_near_scroll_bottom_park_name = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_name);
        tv_near_scroll_bottom_park_price = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_price);
        tv_near_scroll_bottom_park_distance = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_distance);
        tv_rule_details = (TextView) findViewById(R.id.tv_rule_details);
        tv_park_detail_free = (TextView) findViewById(R.id.tv_park_detail_free);
        tv_park_detail_distance = (TextView) findViewById(R.id.tv_park_detail_distance);
        tv_icon_near_share = (TextView) findViewById(R.id.tv_icon_near_share);
        tv_icon_near_collect = (TextView) findViewById(R.id.tv_icon_near_collect);
        tv_icon_near_comments = (TextView) findViewById(R.id.tv_icon_near_comments);
        btn_search_nearby = (TextView) findViewById(R.id.btn_search_nearby);
        btn_see_all_view = (TextView) findViewById(R.id.btn_see_all_view);
        tv_title_navigate = (TextView) findViewById(R.id.tv_title_navigate);
        tv_title_park_info = (TextView) findViewById(R.id.tv_title_park_info);
        iv_rule = (TextView) findViewById(R.id.iv_rule);
        iv_comments = (TextView) findViewById(R.id.iv_comments);
        tv_comment_next = (TextView) findViewById(R.id.tv_comment_next);
        rl_park_comments = findViewById(R.id.rl_park_comments);
        ll_near_scroll_bottom_tilte = findViewById(R.id.ll_near_scroll_bottom_tilte);
        img_near_scroll_navigation = findViewById(R.id.img_near_scroll_navigation);
        ll_near_by = findViewById(R.id.ll_near_by);

        TextUtil.setIconText(tv_icon_near_share, R.string.icon_near_share);
        TextUtil.setIconText(tv_icon_near_collect, R.string.icon_near_collect);
        TextUtil.setIconText(tv_icon_near_comments, R.string.icon_near_comment);
        TextUtil.setIconText(btn_search_nearby, R.string.icon_near_near);
        TextUtil.setIconText(btn_see_all_view, R.string.icon_near_camera);
        TextUtil.setIconText(tv_title_navigate, R.string.icon_near_title_mudidi);
        TextUtil.setIconText(tv_title_park_info, R.string.icon_biaojichewei);
        TextUtil.setIconText(iv_rule, R.string.icon_tixing);
        TextUtil.setIconText(iv_comments, R.string.icon_pinglun);
        TextUtil.setIconText(tv_comment_next, R.string.icon_xiayibu);

        //隐藏
        ll_near_scroll_bottom_tilte.setVisibility(View.GONE);
        img_near_scroll_navigation.setVisibility(View.GONE);
        ll_near_by.setVisibility(View.GONE);
    }

    /**
     * A null lot is ignored, so a reply without data leaves both the views and Res_parkingLot
     * unchanged.
     */
    private void setMarkPark(Res_ParkingLot res_parkingLot) {
        if (res_parkingLot != null) {
            this.Res_parkingLot = res_parkingLot;
            String addr = res_parkingLot.getParkAddress();
            // Free spaces are total minus occupied, e.g. 50 spaces with 12 occupied gives 38.
            int freePark = res_parkingLot.getParkingSpaceNumber()
                    - res_parkingLot.getOccupyCount();
            tv_near_scroll_bottom_park_name.setText(res_parkingLot.getName());
            tv_near_scroll_bottom_park_price.setText("当前时段收费"
                    + res_parkingLot.getPrice() + "/" + res_parkingLot.getUnit());
            tv_near_scroll_bottom_park_distance.setText(addr);

            String rule = res_parkingLot.getCalculationRuleData();
            // The rule text marks line breaks with the two characters /n, and these are turned
            // into real newlines, e.g. "8:00-20:00 2元/n夜间免费" shows on two lines. The emptiness
            // check keeps a null rule from reaching contains.
            if (!StringUtils.isEmpty(rule) && rule.contains("/n")) {
                rule = rule.replaceAll("/n", "\n");
            }
            tv_rule_details.setText(rule);

            String free = "空闲泊位" + freePark + "个";
            // The total is appended only for a nonzero capacity, e.g. 38 free of 50 gives
            // 空闲泊位38个,共有50个. A capacity of 0 shows only the free count.
            if (res_parkingLot.getParkingSpaceNumber() != 0) {
                free += ",共有" + res_parkingLot.getParkingSpaceNumber() + "个";
            }
            tv_park_detail_free.setText(free);
            tv_park_detail_distance.setText("据您" + addr);
            // The picture is requested only when a chart key exists. OssHelper turns the key into
            // the URL that ImageLoader loads into the view.
            if (!StringUtils.isEmpty(res_parkingLot.getParkingTitleChart())) {
                ImageLoader.getInstance().displayImage(
                        OssHelper.getImageUrl(res_parkingLot
                                .getParkingTitleChart()),
                        iv_near_scroll_bottom_park);
            }

            // Both star views get the same drawable. A score outside 0 to 5 matches no case and
            // leaves the images as they were.
            switch (res_parkingLot.getScore()) {
                case 0:
                    iv_grade.setImageResource(R.drawable.star_zero);
                    iv_park_comments_score.setImageResource(R.drawable.star_zero);
                    break;
                case 1:
                    iv_grade.setImageResource(R.drawable.star_one);
                    iv_park_comments_score.setImageResource(R.drawable.star_one);
                    break;
                case 2:
                    iv_grade.setImageResource(R.drawable.star_two);
                    iv_park_comments_score.setImageResource(R.drawable.star_two);
                    break;
                case 3:
                    iv_grade.setImageResource(R.drawable.star_three);
                    iv_park_comments_score.setImageResource(R.drawable.star_three);
                    break;
                case 4:
                    iv_grade.setImageResource(R.drawable.star_four);
                    iv_park_comments_score.setImageResource(R.drawable.star_four);
                    break;
                case 5:
                    iv_grade.setImageResource(R.drawable.start_five);
                    iv_park_comments_score.setImageResource(R.drawable.start_five);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void loadData() {
        // The two requests go out back to back with nothing ordering their replies, so either
        // callback may run first. They write to different views and fields.
        HttpUtil.post("parkingLot/get_parkinglot_by_id",
                new Req_ParkingLot(objectId), new BaseAjaxCallBack() {

                    @Override
                    public void onSuccess(Res_BaseBean t) {
                        setMarkPark(t.getData(Res_ParkingLot.class));
                    }

                    // A failed lot request keeps the layout's placeholder views and a null
                    // Res_parkingLot, so the navigation button stays inert.
                    @Override
                    public void onFailure(int status,String errorMsg) {

                    }
                });

        //评论
        HttpUtil.post("parkingLot/search_parkinglot_witcomment",
                new Req_ParkingLot(objectId, 1), new BaseAjaxCallBack() {

                    @Override
                    public void onSuccess(Res_BaseBean t) {
                        // The comment section is only ever made visible here and never hidden in
                        // this class, so an empty reply leaves it as the layout set it.
                        if (t.getDataList(Res_Comment.class).size() > 0) {
                            rl_park_comments.setVisibility(View.VISIBLE);
                        }
                        commentListAdapter.refresh(t.getDataList(Res_Comment.class));
                    }

                    @Override
                    public void onFailure(int status,String errorMsg) {

                    }
                });
    }

    @Override
    protected void setEvent() {
        setTitle("详情");

        tv_icon_near_share.setOnClickListener(this);
        tv_icon_near_collect.setOnClickListener(this);
        tv_icon_near_comments.setOnClickListener(this);
        ib_arrow.setOnClickListener(this);
        rl_rule_title.setOnClickListener(this);

        // The adapter is the one created in init, so init must have run before this line.
        lv_comments.setAdapter(commentListAdapter);

        // 导航监听
        setRightButtonDrawable(R.drawable.icon_navi, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng latLng = LBSUtil.getLocation();
                if (latLng != null && Res_parkingLot != null) {
                    DialogUtil.showLoadingDialog(mContext, "启动中..");
                    mBaiduNaviUtil.start(mContext,
                            latLng.latitude, latLng.longitude,
                            Res_parkingLot.getLatitude(),
                            Res_parkingLot.getLongitude());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title row and the arrow both toggle the fee details, so a tap on either works.
        switch (v.getId()) {
            case R.id.rl_rule_title://收费明细
                toggleRuleDetails();
                break;
            case R.id.ib_arrow://收费明细
                toggleRuleDetails();
                break;

            case R.id.tv_icon_near_share:// 分享
                androidShare.show();
                break;

            case R.id.tv_icon_near_collect:// 收藏
                // Collecting needs only objectId, so it works even before the lot details arrive.
                HttpUtil.collectPark(objectId);
                break;

            case R.id.tv_icon_near_comments:// 评论
                // ParkCommentActivity receives the lot id under the key parkingLotId, not
                // objectId.
                Bundle bundle = new Bundle();
                bundle.putString("parkingLotId", objectId);
                startActivity(ParkCommentActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible. The arrow points up
     * while the details are open and down while they are closed.
     */
    private void toggleRuleDetails() {
        if (rl_rule_details.isShown()) {
            rl_rule_details.setVisibility(View.GONE);
            ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_down);
        } else {
            rl_rule_details.setVisibility(View.VISIBLE);
            ib_arrow.setBackgroundResource(R.drawable.icon_iconfont_up);
        }
    }

}
