/*
 * Shows the details of one parking-space rental record that arrives serialized in the launching
 * Intent under the key "Res_CarRental". initView looks up the widgets of the activity_park_detail
 * layout, loadData fills them from the record, and setEvent hides the sections this screen does
 * not use and wires the two buttons. The record is kept in a field so the rent button can later
 * pass its lease info id to BuyParkingSpaceActivity. getSurplusTime turns the lease end date into
 * a remaining-time text. loadData and setEvent dereference the view fields, so initView must have
 * run before either of them.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.hw.common.utils.basicUtils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarRental;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.TextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 车位出租出售二级界面
 */
public class ReletActivity extends BaseActivity implements View.OnClickListener {

    private ImageLoader mImageLoader;
    /**
     * The pattern has no day marker after dd, so the formatted text ends with the bare two-digit
     * day number.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");

    // 头部车位信息
    private TextView tv_icon_park_detail_date,
            tv_icon_park_detail_time,
            tv_icon_park_detail_consume,
            tv_icon_park_detail_num,
            tv_park_detail_date,
            tv_park_detail_time,
            tv_park_detail_consume,
            tv_park_detail_num,
            // 车位介绍
            tv_park_content;

    private Button btn_park_rent;
    private TextView tv_near_scroll_bottom_park_name, tv_near_scroll_bottom_park_price, tv_near_scroll_bottom_park_distance;
    private ImageView iv_grade, iv_near_scroll_bottom_park;

    private View btn_base_back, ll_icon_park_detail_num, ll_park_detail_near_share, ll_park_detail_relet;
    private View ll_near_scroll_bottom_tilte, ll_park_detail_title;
    private ImageView img_near_scroll_navigation;
    private TextView tv_base_title;
    private ImageView img_slide_top_bg;// 背景图片
    /**
     * Set only in loadData and read again in onClick, so the rent button relies on loadData having
     * stored a non-null record.
     */
    private Res_CarRental mRes_CarRental;

    @Override
    protected void init() {
        // The shared loader instance is kept for the two image calls in loadData.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void initView() {
        // Several sections of this layout are hidden again in setEvent; every id looked up below
        // must exist in it, or findViewById returns null and later calls on that field fail.
        addContentView(R.layout.activity_park_detail);

        tv_icon_park_detail_date = (TextView) findViewById(R.id.tv_icon_park_detail_date);
        tv_icon_park_detail_time = (TextView) findViewById(R.id.tv_icon_park_detail_time);
        tv_icon_park_detail_consume = (TextView) findViewById(R.id.tv_icon_park_detail_consume);
        tv_icon_park_detail_num = (TextView) findViewById(R.id.tv_icon_park_detail_num);

        tv_park_detail_date = (TextView) findViewById(R.id.tv_park_detail_date);
        tv_park_detail_time = (TextView) findViewById(R.id.tv_park_detail_time);
        tv_park_detail_consume = (TextView) findViewById(R.id.tv_park_detail_consume);
        tv_park_detail_num = (TextView) findViewById(R.id.tv_park_detail_num);

        tv_park_content = (TextView) findViewById(R.id.tv_park_content);

        btn_park_rent = (Button) findViewById(R.id.btn_park_rent);

        tv_near_scroll_bottom_park_name = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_name);
        tv_near_scroll_bottom_park_price = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_price);
        tv_near_scroll_bottom_park_distance = (TextView) findViewById(R.id.tv_near_scroll_bottom_park_distance);
        iv_grade = (ImageView) findViewById(R.id.iv_grade);
        iv_near_scroll_bottom_park = (ImageView) findViewById(R.id.iv_near_scroll_bottom_park);

        btn_base_back = findViewById(R.id.btn_base_back);

        ll_park_detail_title = findViewById(R.id.ll_park_detail_title);
        ll_park_detail_relet = findViewById(R.id.ll_park_detail_relet);
        ll_icon_park_detail_num = findViewById(R.id.ll_icon_park_detail_num);
        ll_park_detail_near_share = findViewById(R.id.ll_park_detail_near_share);
        // Looked up inside the title container rather than the whole window, so only the title
        // view within ll_park_detail_title is used.
        tv_base_title = (TextView) ll_park_detail_title.findViewById(R.id.tv_base_title);
        img_slide_top_bg = (ImageView) findViewById(R.id.img_slide_top_bg);
        ll_near_scroll_bottom_tilte = findViewById(R.id.ll_near_scroll_bottom_tilte);
        img_near_scroll_navigation = (ImageView) findViewById(R.id.img_near_scroll_navigation);
    }

    @Override
    protected void loadData() {
        // 初始化副布局内容
        mRes_CarRental = (Res_CarRental) getIntent().getSerializableExtra("Res_CarRental");
        // 车位的属性
        tv_park_detail_date.setText("支持租期：" + mRes_CarRental.getRentType());
        tv_park_detail_time.setText(mRes_CarRental.getAddress());
        // Only the contact name is checked; the phone is appended inside parentheses as it is, so
        // an empty phone yields "name()".
        if (!StringUtils.isEmpty(mRes_CarRental.getLinkMan())) {
            tv_park_detail_consume.setText("联系人：" + mRes_CarRental.getLinkMan() + "(" + mRes_CarRental.getLinkTel() + ")");
        } else {
            tv_park_detail_consume.setText("联系人：无");
        }


        // Both dates are required; if either one is missing, both text views show placeholder
        // text. This is also the only caller of getSurplusTime, so that method never receives
        // null.
        if (mRes_CarRental.getLeaseStartDate() != null && mRes_CarRental.getLeaseEndDate() != null) {
            tv_park_detail_num.setText("租期时间:" + format.format(mRes_CarRental.getLeaseStartDate()) + "-" + format.format(mRes_CarRental.getLeaseEndDate()));
            String date = getSurplusTime(mRes_CarRental.getLeaseEndDate());
            tv_near_scroll_bottom_park_distance.setText("剩余租期：" + date);
        } else {
            tv_park_detail_num.setText("租期时间:未获取");
            tv_near_scroll_bottom_park_distance.setText("剩余租期：无");
        }

        // 车位的介绍
        tv_park_content.setText(mRes_CarRental.getShortName());

        // 得到名字
        tv_near_scroll_bottom_park_name.setText(mRes_CarRental.getParkinglotName());
        // 价格隐藏掉
        tv_near_scroll_bottom_park_price.setVisibility(View.GONE);

        // Only the first attachment is used as the header background; a null or empty list leaves
        // the image view as the layout set it.
        if (mRes_CarRental.getAttachmentsson() != null && mRes_CarRental.getAttachmentsson().size() > 0) {
            mImageLoader.displayImage(mRes_CarRental.getAttachmentsson().get(0).getFileName(), img_slide_top_bg, ImageLoaderConfig.getDefaultImage());
        }
        if (mRes_CarRental.getParkingTitleChart() != null) {
            mImageLoader.displayImage(mRes_CarRental.getParkingTitleChart(), iv_near_scroll_bottom_park, ImageLoaderConfig.getDefaultImage());
        }
        // 评价星星
        if ("0".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.star_zero);
        } else if ("1".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.star_one);
        } else if ("2".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.star_two);
        } else if ("3".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.star_three);
        } else if ("4".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.star_four);
        } else if ("5".equals(mRes_CarRental.getScore())) {
            iv_grade.setImageResource(R.drawable.start_five);
        }
    }

    @Override
    protected void setEvent() {
        hideTitle();
        // 底部上下拉的图标隐藏
        img_near_scroll_navigation.setVisibility(View.GONE);
        ll_near_scroll_bottom_tilte.setVisibility(View.GONE);

        // 设置中间标题不显示
        tv_base_title.setVisibility(View.GONE);
        // 分享图标隐藏
        ll_park_detail_near_share.setVisibility(View.GONE);

        // Forced visible here whatever the layout's default is.
        tv_park_content.setVisibility(View.VISIBLE);
        ll_park_detail_relet.setVisibility(View.VISIBLE);

        // 头部透明背景,就是为了透明的
        ll_park_detail_title.setBackgroundColor(ViewUtils.getColor(mContext, R.color.transparent));

        TextUtil.setIconText(tv_icon_park_detail_date, R.string.icon_rent_type);
        TextUtil.setIconText(tv_icon_park_detail_time, R.string.icon_rent_addr);
        TextUtil.setIconText(tv_icon_park_detail_consume, R.string.icon_rent_contact);
        TextUtil.setIconText(tv_icon_park_detail_num, R.string.icon_rent_time);

        // Both are handled by the switch in onClick; clicks from any other view id are ignored
        // there.
        btn_base_back.setOnClickListener(this);
        btn_park_rent.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_park_rent:
                intent = new Intent(ReletActivity.this, BuyParkingSpaceActivity.class);
                // The lease info id is sent under the key "id", the same key
                // RentParkDetailActivity uses, so BuyParkingSpaceActivity receives one extra name
                // from both screens.
                intent.putExtra("id", mRes_CarRental.getParkingLeaseInfoId());
                startActivity(intent);
                break;
            case R.id.btn_base_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Splits the time from now until the end date using fixed 365-day years and 30-day months,
     * truncating any partial day. Example: 400 days left gives year 1, remainder 35 days gives mm
     * 1, then dd 5, so the result is "1年1个月5天". Zero parts are skipped, so less than one day left
     * returns "".
     */
    private String getSurplusTime(Date time) {
        long today = new Date().getTime();// 当前时间的毫秒数
        long endTime = time.getTime();// 获取租期最后日期的毫秒数
        // 剩余租期毫秒数
        long dateTime = endTime - today;
        long year = dateTime / (1000L * 60 * 60 * 24 * 365);
        long mm = (dateTime % (1000L * 60 * 60 * 24 * 365)) / (1000L * 60 * 60 * 24 * 30);
        // The day divisor is int arithmetic, but 86,400,000 fits in an int and is widened to long
        // for the division.
        long dd = ((dateTime % (1000L * 60 * 60 * 24 * 365)) % (1000L * 60 * 60 * 24 * 30)) / (1000 * 60 * 60 * 24);

        String times = "";
        if (year != 0) {
            times += (year + "年");
        }
        if (mm != 0) {
            times += (mm + "个月");
        }
        if (dd != 0) {
            times += (dd + "天");
        }
        return times;
    }

}
