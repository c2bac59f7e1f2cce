/*
 * Fixed confirmation screen shown after a reservation is confirmed. It builds the layout, hides
 * two views of the embedded car item, shows an image from a fixed address, and closes when its
 * button is pressed. loadData does nothing, so nothing on this screen depends on server data.
 */
package com.evrera.uaandroid.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.utils.ImageLoaderConfig;

/**
 * 预定结果界面
 */
public class ReserveResultActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_reserve_result_ok;
    /**
     * Obtained in init. initView uses it, so init must run before initView.
     */
    private ImageLoader mImageLoader;

    /**
     * The image address is a constant, so every visit shows the same image.
     */
    private String url = "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2545179197,2573899739&fm=116&gp=0.jpg";
    private TextView tv_reserve_result_park;
    private TextView tv_reserve_result_pay;
    private ImageView iv_reserve_result_phone;
    private TextView tv_reserve_result_time;

    @Override
    protected void init() {
        mImageLoader = ImageLoader.getInstance();
        setTitle("预定成功");
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_reserve_result);
        iv_reserve_result_phone = (ImageView) findViewById(R.id.iv_reserve_result_phone);
        tv_reserve_result_park = (TextView) findViewById(R.id.tv_reserve_result_park);
        tv_reserve_result_pay = (TextView) findViewById(R.id.tv_reserve_result_pay);
        tv_reserve_result_time = (TextView) findViewById(R.id.tv_reserve_result_time);
        btn_reserve_result_ok = (Button) findViewById(R.id.btn_reserve_result_ok);

        // View.GONE also removes these car-item views from layout, so they take no space.
        findViewById(R.id.iv_car_item_arrow_r).setVisibility(View.GONE);
        findViewById(R.id.tv_car_item_auth).setVisibility(View.GONE);

        mImageLoader.displayImage(url, iv_reserve_result_phone, ImageLoaderConfig.getDefaultImage());
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setEvent() {
        btn_reserve_result_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reserve_result_ok:
                // finish() returns to whatever screen is below this one in the back stack.
                finish();
                break;
        }

    }
}
