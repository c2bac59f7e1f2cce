/*
 * Lets the user pick one of their bound vehicles and submit its plate, identification code and
 * city to open BreakRulesActivity. Each onResume fetches the vehicle list from
 * "vehicle/find_vehicleinfo", loads it into the list adapter, and shows the first vehicle in the
 * header through setRes_CarMessage, or the add-car prompt when there are none or the request
 * fails. The list sits in a bottom panel that slideUpDown opens and closes; isPanelShown tracks
 * it. Picking a list item fills the header and closes the panel.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.utils.basicUtils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.adapter.BindedCarAdapter;
import com.evrera.uaandroid.bean.res.BaseAjaxCallBack;
import com.evrera.uaandroid.bean.res.Res_CarMessage;
import com.evrera.uaandroid.utils.HttpUtil;
import com.evrera.uaandroid.utils.ImageLoaderConfig;
import com.evrera.uaandroid.utils.OssHelper;
import com.evrera.uaandroid.utils.ToastUtil;

import java.util.List;

public class QueryCarInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_query_car_info_choose;
    private ListView lv_query_car_info_cars;
    private ImageButton ib_query_car_info_close;
    private LinearLayout ll_query_car_info_drag_view;
    private Button btn_query_car_info_ok;
    private EditText tv_query_car_info_city;
    private EditText tv_query_car_info_chejia;
    private TextView tv_query_car_info_numplate;

    /**
     * Mirrors the drag panel's visibility; only panelUp and panelDown change it, and slideUpDown
     * reads it to decide which to call.
     */
    private boolean isPanelShown = false;
    private BindedCarAdapter bindedCarAdapter;
    private ImageView iv_car_item_carphoto;
    private TextView tv_car_item_balance;
    private TextView tv_car_item_car_color;
    private TextView tv_car_item_carnum;

    @Override
    protected void init() {
        bindedCarAdapter = new BindedCarAdapter(this, R.layout.item_binded_car);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_query_car_info);
        setTitle("违章查询");


        rl_query_car_info_choose = (RelativeLayout) findViewById(R.id.rl_query_car_info_choose);
        lv_query_car_info_cars = (ListView) findViewById(R.id.lv_query_car_info_cars);
        ib_query_car_info_close = (ImageButton) findViewById(R.id.ib_query_car_info_close);
        ll_query_car_info_drag_view = (LinearLayout) findViewById(R.id.ll_query_car_info_drag_view);
        btn_query_car_info_ok = (Button) findViewById(R.id.btn_query_car_info_ok);
        // This uses the same id as tv_car_item_carnum, so both fields point to one view. The plate
        // read on submit is whatever setRes_CarMessage wrote, including the 点击添加车辆 placeholder.
        tv_query_car_info_numplate = (TextView) findViewById(R.id.tv_car_item_carnum);
        tv_query_car_info_city = (EditText) findViewById(R.id.tv_query_car_info_city);
        tv_query_car_info_chejia = (EditText) findViewById(R.id.tv_query_car_info_chejia);

        iv_car_item_carphoto = (ImageView) findViewById(R.id.iv_car_item_carphoto);
        tv_car_item_carnum = (TextView) findViewById(R.id.tv_car_item_carnum);
        tv_car_item_balance = (TextView) findViewById(R.id.tv_car_item_balance);
        tv_car_item_car_color = (TextView) findViewById(R.id.tv_car_item_car_color);


        // The panel starts hidden, which matches isPanelShown's initial false.
        ll_query_car_info_drag_view.setVisibility(View.INVISIBLE);
        lv_query_car_info_cars.setAdapter(bindedCarAdapter);
        // setRes_CarMessage later replaces this listener with its own. After that, the switch case
        // for this id in onClick no longer receives clicks from this view.
        rl_query_car_info_choose.setOnClickListener(this);
        ib_query_car_info_close.setOnClickListener(this);
        btn_query_car_info_ok.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Shows the add-car placeholder until the request in onResume returns.
        setRes_CarMessage(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. For example, coming back from AddCarActivity reloads the list and
        // resets the header to the first vehicle.
        HttpUtil.get("vehicle/find_vehicleinfo", new BaseAjaxCallBack() {
            @Override
            public void onSuccess(Res_BaseBean t) {
                List<Res_CarMessage> mRes_CarMessage = t.getDataList(Res_CarMessage.class);
                bindedCarAdapter.refresh(mRes_CarMessage);
                // A null or empty list falls through to the placeholder, so the header never shows
                // stale data from an empty response.
                if (mRes_CarMessage != null && mRes_CarMessage.size() > 0) {
                    setRes_CarMessage(mRes_CarMessage.get(0));
                } else {
                    setRes_CarMessage(null);
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                ToastUtil.showShort(msg);
                // On failure the adapter is not refreshed and keeps any previous list, while the
                // header switches to the placeholder.
                setRes_CarMessage(null);
            }
        });

    }

    @Override
    protected void setEvent() {
        lv_query_car_info_cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter item at the clicked position is cast to Res_CarMessage and shown in
                // the header.
                setRes_CarMessage((Res_CarMessage) bindedCarAdapter.getItem(position));
                panelDown();
            }
        });
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_query_car_info_choose:
                slideUpDown();
                break;

            case R.id.ib_query_car_info_close:
                panelDown();
                break;
            case R.id.btn_query_car_info_ok://查询详细信息
                String car_number = tv_query_car_info_numplate.getText().toString();
                String car_code = tv_query_car_info_chejia.getText().toString();
                String car_city = tv_query_car_info_city.getText().toString();
                // All three values must be non-empty, and the plate must not be the placeholder.
                // For example, with no bound vehicle the plate view shows 点击添加车辆, so the user gets
                // a toast and nothing starts.
                if (StringUtils.isEmpty(car_number) || "点击添加车辆".equals(car_number) || StringUtils.isEmpty(car_code) || StringUtils.isEmpty(car_city)) {
                    ToastUtil.showShort("请输入完整信息");
                    return;
                }
                Intent intent = new Intent(mContext, BreakRulesActivity.class);
                intent.putExtra("car_number", car_number);
                intent.putExtra("car_code", car_code);
                intent.putExtra("car_city", car_city);
                mContext.startActivity(intent);
                break;
        }
    }


    /**
     * Fills the header and the code/city inputs from one vehicle and chooses what tapping the
     * header does. The null branch only rewrites the plate text, so balance, colour, city and code
     * keep whatever an earlier vehicle set.
     */
    private void setRes_CarMessage(final Res_CarMessage mRes_CarMessage) {
        if (mRes_CarMessage != null) {
            tv_car_item_carnum.setText(mRes_CarMessage.getPlateNumber());
            // For example, an amount of 50 is shown as 余额50元.
            tv_car_item_balance.setText("余额" + mRes_CarMessage.getAmount() + "元");
            tv_car_item_car_color.setText(mRes_CarMessage.getAutoType());
            tv_query_car_info_city.setText(mRes_CarMessage.getRegionName());
            tv_query_car_info_chejia.setText(mRes_CarMessage.getAutoInfoJsonObject().getAutoIdentificationCode());

            // The title image path goes through OssHelper.getImageUrl, and ic_default_car is the
            // default image passed to the loader.
            ImageLoader.getInstance().displayImage(OssHelper.getImageUrl(mRes_CarMessage.getAutoTitleChart()), iv_car_item_carphoto, ImageLoaderConfig.getDefaultImage(R.drawable.ic_default_car));
            // With a vehicle shown, tapping the header toggles the list panel.
            rl_query_car_info_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideUpDown();
                }
            });
        } else {
            tv_car_item_carnum.setText("点击添加车辆");
            // With no vehicle, tapping the header opens AddCarActivity instead of the panel;
            // onResume refreshes the list when the user comes back.
            rl_query_car_info_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(AddCarActivity.class);
                }
            });
        }


    }

    public void slideUpDown() {
        if (!isPanelShown) {
            // Show the panel
            panelUp();
        } else {
            // Hide the Panel
            panelDown();
        }
    }

    /**
     * Plays bottom_down and marks the panel hidden whatever its current state, because the close
     * button and list-item clicks call it directly.
     */
    private void panelDown() {
        Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);

        ll_query_car_info_drag_view.startAnimation(bottomDown);
        ll_query_car_info_drag_view.setVisibility(View.INVISIBLE);
        isPanelShown = false;
    }

    /**
     * Plays bottom_up, makes the panel visible and sets the flag that slideUpDown checks next
     * time.
     */
    private void panelUp() {
        Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        ll_query_car_info_drag_view.startAnimation(bottomUp);
        ll_query_car_info_drag_view.setVisibility(View.VISIBLE);
        isPanelShown = true;
    }
}
