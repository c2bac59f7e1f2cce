/*
 * Shows a four-page swipeable introduction with page dots and a title and two lines of text for
 * each page, then leaves for registration, login or the main screen. GuidePager builds one image
 * view per page from resData. onPageSelected uses the same position to pick the dot views and the
 * texts, so resData, titles, msgs1, msgs2 and both dot arrays must line up index by index. Each
 * handled click starts the next screen and then ends this activity.
 */
package com.evrera.uaandroid.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrera.uaandroid.R;
import com.squareup.picasso.Picasso;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    //引导页资源数组
    private int[] resData = new int[]{R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4};

    //标题资源数组
    private String[] titles = new String[]{"车位查询", "车位利用", "一站式服务", "私人订制"};

    //内容1资源数组
    private String[] msgs1 = new String[]{"精准的车位定位,高精确定位,", "合理利用低峰车位,打通",
            "我们提供的不仅是功能,", "订制您的专属服务,享受"};

    //内容2资源数组
    private String[] msgs2 = new String[]{"停车位任你选", "车场,车主信息孤岛", "更是行业生态圈", "完美用户体验"};

    private View v_guide_1_checked;
    private View v_guide_1_unchecked;
    private View v_guide_2_checked;
    private View v_guide_2_unchecked;
    private View v_guide_3_checked;
    private View v_guide_3_unchecked;
    private View v_guide_4_checked;
    private View v_guide_4_unchecked;

    private ViewPager vg_guide;
    /**
     * Each page index has a checked and an unchecked dot view; onPageSelected shows one of the
     * pair and hides the other.
     */
    private View[] viewsChecked;
    private View[] viewsUnChecked;
    private TextView tv_guide_title;
    private TextView tv_guide_msg1;
    private TextView tv_guide_msg2;
    private Button btn_guide_register;
    private Button btn_guide_login;
    private TextView tv_guide_skip;
    private GuidePager guidePager;

    @Override
    protected void init() {
        guidePager = new GuidePager();
    }

    @Override
    protected void initView() {
        hideTitle();
        addContentView(R.layout.activity_guide);
        vg_guide = (ViewPager) findViewById(R.id.vg_guide);
        //圆点checked view
        v_guide_1_checked = findViewById(R.id.v_guide_1_checked);
        v_guide_1_unchecked = findViewById(R.id.v_guide_1_unchecked);
        v_guide_2_checked = findViewById(R.id.v_guide_2_checked);
        v_guide_2_unchecked = findViewById(R.id.v_guide_2_unchecked);
        v_guide_3_checked = findViewById(R.id.v_guide_3_checked);
        v_guide_3_unchecked = findViewById(R.id.v_guide_3_unchecked);
        v_guide_4_checked = findViewById(R.id.v_guide_4_checked);
        v_guide_4_unchecked = findViewById(R.id.v_guide_4_unchecked);
        tv_guide_title = (TextView) findViewById(R.id.tv_guide_title);
        tv_guide_msg1 = (TextView) findViewById(R.id.tv_guide_msg1);
        tv_guide_msg2 = (TextView) findViewById(R.id.tv_guide_msg2);
        btn_guide_register = (Button) findViewById(R.id.btn_guide_register);
        btn_guide_login = (Button) findViewById(R.id.btn_guide_login);
        tv_guide_skip = (TextView) findViewById(R.id.tv_guide_skip);

        // Built after the lookups above so the arrays hold the found views, in page order 0 to 3.
        viewsChecked = new View[]{v_guide_1_checked, v_guide_2_checked, v_guide_3_checked, v_guide_4_checked};//选中的圆点
        viewsUnChecked = new View[]{v_guide_1_unchecked, v_guide_2_unchecked, v_guide_3_unchecked, v_guide_4_unchecked};//未选中的圆点
        vg_guide.setAdapter(guidePager);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEvent() {
        vg_guide.addOnPageChangeListener(this);
        btn_guide_register.setOnClickListener(this);
        btn_guide_login.setOnClickListener(this);
        tv_guide_skip.setOnClickListener(this);
    }

    /**
     * Adapter that uses the ImageView itself as the page key: instantiateItem returns the view it
     * adds, isViewFromObject compares by identity, and destroyItem removes that same view from the
     * container.
     */
    private class GuidePager extends PagerAdapter {

        @Override
        public int getCount() {
            return resData.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new image view is created on each instantiation; views removed in destroyItem are
            // not reused.
            ImageView imageView = new ImageView(GuideActivity.this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            //使用picasso加载
            Picasso.with(GuideActivity.this).load(resData[position]).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        //将选中的点取消--选中下一个点--切换显示title和内容
        viewsChecked[i].setVisibility(View.VISIBLE);
        // The new page's dot is switched to checked before uncheckOther clears the rest, and the
        // same index picks the title and both message lines.
        viewsUnChecked[i].setVisibility(View.GONE);
        tv_guide_title.setText(titles[i]);
        tv_guide_msg1.setText(msgs1[i]);
        tv_guide_msg2.setText(msgs2[i]);
        uncheckOther(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Resets every dot shown as checked except the one at index. Example: when moving from page 0
     * to page 1, dot 1 is already visible, so only dot 0 passes the test and is switched back to
     * unchecked.
     */
    private void uncheckOther(int index) {
        for (int i = 0; i < viewsChecked.length; i++) {
            if (viewsChecked[i].isShown() && index != i) {
                viewsChecked[i].setVisibility(View.GONE);
                viewsUnChecked[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The same bundle with activityType 1 goes to both register and login; skip starts
        // MainActivity without it.
        Bundle bundle = new Bundle();
        bundle.putInt("activityType", 1);
        switch (view.getId()) {
            case R.id.tv_guide_skip:
                //跳过
                startActivity(MainActivity.class);
                break;
            case R.id.btn_guide_register:
                //注册
                startActivity(RegisterActivity.class, bundle);
                break;
            case R.id.btn_guide_login:
                //登录
                startActivity(LoginActivity.class, bundle);
                break;
        }
        // Runs after any click, so the guide leaves the back stack whichever screen was opened.
        finish();
    }
}
