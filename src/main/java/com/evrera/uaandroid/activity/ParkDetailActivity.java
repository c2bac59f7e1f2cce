/*
 * Shows one finished parking order: its date, duration, amount, space and lot card come from
 * intent extras, and loadData fetches the lot's star score from the server. The screen reuses a
 * lot-card layout but hides its navigation icon, card title and inner title bar, and fills each
 * row's icon glyph. Taps on share, collect and comment show the share sheet, send a collect
 * request, or open ParkCommentActivity with this order's lot id. A top-right button leads to the
 * recharge screen.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.req.Req_ParkDetail;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_ParkComment;
import com.evrera.uaandroid.utils.AndroidShare;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.TextUtil;

/**
 * 停车单详情
 */
public class ParkDetailActivity extends BaseActivity implements View.OnClickListener {

    //停车单详情
    private TextView tv_icon_park_detail_date, tv_icon_park_detail_time, tv_icon_park_detail_consume, tv_icon_park_detail_num,
            tv_park_detail_date, tv_park_detail_time, tv_park_detail_consume, tv_park_detail_num;
    private TextView tv_icon_near_share, tv_icon_near_collect, tv_icon_near_comments;
    private TextView tv_near_scroll_bottom_park_distance, tv_near_scroll_bottom_park_name;//停车场距离、停车场名称
    private ImageView iv_grade;//停车场评分
    private ImageView iv_near_scroll_bottom_park;//停车场图片
    /**
     * Inner title block with its own back button and title; setEvent hides it and the activity's
     * own title is set to "详情".
     */
    private View ll_park_detail_title;

    //公共界面
    private View btn_base_back;
    private TextView tv_base_title;

    //共享
    private AndroidShare androidShare;
    //用户停车单列表信息
    private String date, duration, transactionAmount, parkingTitleChart, address, parkingLotName, parkingSpaceCode;
    /**
     * Sent together with the lot id to fetch the score.
     */
    private String regionId;//用户所属地市域ID
    private String parkingLotId;//停车场id
    private ImageView img_slide_top_bg;

    private View ll_near_scroll_bottom_tilte;//标题
    private ImageView img_near_scroll_navigation;//导航图标

    @Override
    protected void init() {
        androidShare = new AndroidShare(this,
                "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
                "http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");
        // The QQ share gets a fixed preview image URL; the Sina share gets only a site link.
        androidShare.addQQSharePlatForm(MApplication.qqAppId, "http://imgcache.qq.com/music/photo/mid_album_300/V/E/000J1pJ50cDCVE.jpg", null);
        androidShare.addSinaSharePlatForm(MApplication.sinaAppId, "http://www.weibo.com");

        regionId = getIntent().getStringExtra("regionId");
        parkingLotId = getIntent().getStringExtra("parkingLotId");
        transactionAmount = getIntent().getStringExtra("transactionAmount");
        parkingTitleChart = getIntent().getStringExtra("parkingTitleChart");
        address = getIntent().getStringExtra("address");
        parkingLotName = getIntent().getStringExtra("parkingLotName");
        parkingSpaceCode = getIntent().getStringExtra("parkingSpaceCode");
        date = getIntent().getStringExtra("date");
        duration = getIntent().getStringExtra("duration");
    }


    @Override
    protected void initView() {
        addContentView(R.layout.activity_park_detail);
        tv_icon_park_detail_date = (TextView) findViewById(R.id.tv_icon_park_detail_date);
        tv_icon_park_detail_time = (TextView) findViewById(R.id.tv_icon_park_detail_time);
        tv_icon_park_detail_consume = (TextView) findViewById(R.id.tv_icon_park_detail_consume);
        tv_icon_park_detail_num = (TextView) findViewById(R.id.tv_icon_park_detail_num);
        tv_park_detail_date = (TextView) findViewById(R.id.tv_park_detail_date);
        tv_park_detail_time = (TextView) findViewById(R.id.tv_park_detail_time);
        tv_park_detail_consume = (TextView) findViewById(R.id.tv_park_detail_consume);
        tv_park_detail_num = (TextView) findViewById(R.id.tv_park_detail_num);
        tv_icon_near_share = (TextView) findViewById(R.id.tv_icon_near_share);
        tv_icon_near_collect = (TextView) findViewById(R.id.tv_icon_near_collect);
        tv_icon_near_comments = (TextView) findViewById(R.id.tv_icon_near_comments);
        tv_near_scroll_bottom_park_distance = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_distance);
        tv_near_scroll_bottom_park_name = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_name);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        img_slide_top_bg = (ImageView) findViewById(R.id.img_slide_top_bg);
        iv_near_scroll_bottom_park = (ImageView) findViewById(R.id.iv_near_scroll_bottom_park);
        ll_park_detail_title = findViewById(R.id.ll_park_detail_title);
        btn_base_back = ll_park_detail_title.findViewById(R.id.btn_base_back);
        tv_base_title = (TextView) ll_park_detail_title.findViewById(R.id.tv_base_title);

        ll_near_scroll_bottom_tilte = findViewById(R.id.ll_near_scroll_bottom_tilte);
        img_near_scroll_navigation = (ImageView) findViewById(R.id.img_near_scroll_navigation);

    }

    @Override
    protected void loadData() {
        // 填充数据
        tv_near_scroll_bottom_park_name.setText(parkingLotName);
        tv_near_scroll_bottom_park_distance.setText(address);
        tv_park_detail_date.setText(date);
        tv_park_detail_time.setText(duration);
        // The amount is inserted as received with no formatting; "12.5" gives "本次停车共计消费12.5元".
        tv_park_detail_consume.setText("本次停车共计消费" + transactionAmount + "元");


        //停车位
        String parkNum = address;
        if (!StringUtils.isEmpty(parkingSpaceCode)) {
            parkNum = TextUtil.getParkId(parkingSpaceCode);
        }
        tv_park_detail_num.setText(parkNum);

        // Loads an image only when a title-chart key exists, turning the key into a full URL
        // through OssHelper and passing the default park drawable as display options.
        if (!StringUtils.isEmpty(parkingTitleChart)) {
            String imgUrl1 = OssHelper.getImageUrl(parkingTitleChart);
            ImageLoader.getInstance().displayImage(imgUrl1, iv_near_scroll_bottom_park, ImageLoaderConfig.getDefaultImage(R.drawable.icon_default_park));
        }

        //获取停车场评分
        HttpUtil.post("parkingLot/get_parking_order_detail", new Req_ParkDetail(regionId, parkingLotId), new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {

                Res_ParkComment res_parkComment = t.getData(Res_ParkComment.class);
                // Scores 0 to 5 each map to a star drawable; any other value, such as 6 or -1,
                // leaves the image as it was.
                switch (res_parkComment.getScore()) {
                    case 0:
                        iv_grade.setImageResource(R.drawable.star_zero);
                        break;
                    case 1:
                        iv_grade.setImageResource(R.drawable.star_one);
                        break;
                    case 2:
                        iv_grade.setImageResource(R.drawable.star_two);
                        break;
                    case 3:
                        iv_grade.setImageResource(R.drawable.star_three);
                        break;
                    case 4:
                        iv_grade.setImageResource(R.drawable.star_four);
                        break;
                    case 5:
                        iv_grade.setImageResource(R.drawable.start_five);
                        break;
                    default:
                        break;
                }
            }

            // Failures are silent; the star image keeps its layout default.
            @Override
            public void onFailure(int status, String msg) {

            }
        });
    }

    @Override
    protected void setEvent() {
        //标题
        setTitle("详情");
        //共享
        tv_icon_near_share.setOnClickListener(this);
        //收藏停车场
        tv_icon_near_collect.setOnClickListener(this);
        //停车场点评
        tv_icon_near_comments.setOnClickListener(this);
        //导航
        img_near_scroll_navigation.setVisibility(View.GONE);
        //标题
        ll_near_scroll_bottom_tilte.setVisibility(View.GONE);
        //标题栏
        ll_park_detail_title.setVisibility(View.GONE);

        // The top-right button opens the recharge screen whatever the order's state.
        setRightButton("充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PayRechargeActivity.class);
            }
        });
        // Each icon TextView gets its glyph from a string resource through TextUtil.setIconText.
        TextUtil.setIconText(tv_icon_near_share, R.string.icon_near_share);
        TextUtil.setIconText(tv_icon_near_collect, R.string.icon_near_collect);
        TextUtil.setIconText(tv_icon_near_comments, R.string.icon_near_feedback);
        TextUtil.setIconText(tv_icon_park_detail_date, R.string.icon_park_detail_date);
        TextUtil.setIconText(tv_icon_park_detail_time, R.string.icon_park_detail_time);
        TextUtil.setIconText(tv_icon_park_detail_consume, R.string.icon_park_detail_consume);
        TextUtil.setIconText(tv_icon_park_detail_num, R.string.icon_park_detail_num);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_base_back:
                onBackPressed();
                break;
            case R.id.tv_icon_near_share:
                androidShare.show();
                break;
            case R.id.tv_icon_near_collect:
                // The collect request and any feedback are left to HttpUtil.collectPark; this
                // screen shows nothing itself.
                HttpUtil.collectPark(parkingLotId);
                break;
            case R.id.tv_icon_near_comments:
                // Passes only the lot id. ParkCommentActivity reads it under the same key and
                // sends the user to login on resume if no one is logged in.
                Bundle bundle = new Bundle();
                bundle.putString("parkingLotId", parkingLotId);
                startActivity(ParkCommentActivity.class, bundle);
                break;
        }
    }


}
