/*
 * Search form for parking-space rental. The location is prefilled from the application's located
 * city, price and duration are picked through ButtomDialog, and there is a keyword field. On
 * submit, startCarRentalLongActivity packs these into a Req_CantentArport and passes it to
 * CarRentalLongActivity under the "cantentArport" extra. getBegin and getEnd split the chosen
 * price label into bounds, and AutoMap.DURATIONS maps the duration label to an order type. Other
 * buttons open MyCarRentalActivity, or CarRentalLongActivity with an empty request.
 */
package com.evrera.uaandroid.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.ui.numberpicker.NumberPicker;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.myenum.AutoMap;
import com.evrera.uaandroid.bean.myenum.ListConfig;
import com.evrera.uaandroid.bean.req.Req_CantentArport;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.view.ButtomDialog;

public class QueryCarSpaceActivity extends BaseActivity implements View.OnClickListener {

    private static final int TYPE_PRICES = 1;
    private static final int TYPE_DURATION = 2;
    private String[] durations = {"年租", "半年租", "季租", "月租"};
    private LinearLayout ll_query_car_space_location;
    private LinearLayout ll_query_car_space_current_location;
    private RelativeLayout rl_query_car_space_keyword;
    private RelativeLayout rl_query_car_space_price;
    private RelativeLayout rl_query_car_space_rent_duration;

    private Button btn_query_car_space_ok;
    private LinearLayout ll_query_car_space_drag_view;
    private NumberPicker number_picker_query_car_space;
    private TextView tv_query_car_info_cancel;
    private TextView tv_query_car_info_ok;
    private TextView tv_query_car_space_duration;
    private TextView tv_query_car_space_price;
    private RelativeLayout rl_shadow;
    private EditText et_query_car_space_keyword;
    private EditText et_query_car_space_location;
    private LinearLayout btn_my_park;
    private LinearLayout btn_my_park_history;

    private boolean isPanelShown = false;
    private ButtomDialog mButtomDialog;
    private int currentType = -1;

    @Override
    protected void init() {
        setTitle("车位租赁");
        mButtomDialog = new ButtomDialog(this);
    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_query_car_space);

        ll_query_car_space_location = (LinearLayout) findViewById(R.id.ll_query_car_space_location);
        btn_my_park = (LinearLayout) findViewById(R.id.btn_my_park);
        btn_my_park_history = (LinearLayout) findViewById(R.id.btn_my_park_history);
        ll_query_car_space_current_location = (LinearLayout) findViewById(R.id.ll_query_car_space_current_location);
        rl_query_car_space_keyword = (RelativeLayout) findViewById(R.id.rl_query_car_space_keyword);
        rl_query_car_space_price = (RelativeLayout) findViewById(R.id.rl_query_car_space_price);
        rl_query_car_space_rent_duration = (RelativeLayout) findViewById(R.id.rl_query_car_space_rent_duration);
        btn_query_car_space_ok = (Button) findViewById(R.id.btn_query_car_space_ok);

        ll_query_car_space_drag_view = (LinearLayout) findViewById(R.id.ll_query_car_space_drag_view);
        number_picker_query_car_space = (NumberPicker) findViewById(R.id.number_picker_query_car_space);
        tv_query_car_info_cancel = (TextView) findViewById(R.id.tv_query_car_info_cancel);
        tv_query_car_info_ok = (TextView) findViewById(R.id.tv_query_car_info_ok);
        tv_query_car_space_duration = (TextView) findViewById(R.id.tv_query_car_space_duration);
        tv_query_car_space_price = (TextView) findViewById(R.id.tv_query_car_space_price);
        rl_shadow = (RelativeLayout) findViewById(R.id.rl_shadow);


        et_query_car_space_keyword = (EditText) findViewById(R.id.et_query_car_space_keyword);
        et_query_car_space_location = (EditText) findViewById(R.id.et_query_car_space_location);

        number_picker_query_car_space.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        number_picker_query_car_space.setScrollContainer(true);

        // The drag panel starts GONE, so it takes no layout space.
        ll_query_car_space_drag_view.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // With no located city, the location field keeps its layout text.
        if (MApplication.getApplication().getRes_LocateCity() != null) {
            et_query_car_space_location.setText(MApplication.getApplication().getRes_LocateCity().getName());
        }
    }

    @Override
    protected void setEvent() {
        ll_query_car_space_location.setOnClickListener(this);
        ll_query_car_space_current_location.setOnClickListener(this);
        rl_query_car_space_keyword.setOnClickListener(this);
        rl_query_car_space_price.setOnClickListener(this);
        rl_query_car_space_rent_duration.setOnClickListener(this);
        btn_query_car_space_ok.setOnClickListener(this);
        btn_my_park.setOnClickListener(this);
        btn_my_park_history.setOnClickListener(this);
        tv_query_car_info_cancel.setOnClickListener(this);
        tv_query_car_info_ok.setOnClickListener(this);
        rl_shadow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_query_car_space_current_location:
                // The dialog is shown and dismissed inside the same click handler, around a direct
                // call to getBDLocation.
                DialogUtil.showLoadingDialog(QueryCarSpaceActivity.this, "定位中..");
                try {
                    // If getBDLocation or getCity throws (for example because no location is
                    // available yet), the exception is caught. The field keeps its text and the
                    // dialog below is still dismissed.
                    et_query_car_space_location.setText(LBSUtil.getBDLocation().getCity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DialogUtil.dismissLoadingDialog();
                break;
            case R.id.rl_query_car_space_price:
                // The chosen entry from ListConfig.prices is written into the price label, which
                // getBegin and getEnd parse on submit.
                mButtomDialog.show(v, tv_query_car_space_price, ListConfig.prices);
                break;
            case R.id.rl_query_car_space_rent_duration:
                // The duration label is filled from AutoMap.DURATIONS. On submit that label text
                // is used as the key to look up the order type.
                mButtomDialog.showForKey(v, tv_query_car_space_duration, AutoMap.DURATIONS);
                break;
            case R.id.btn_query_car_space_ok:
                startCarRentalLongActivity();
                break;
            case R.id.btn_my_park:
                startActivity(MyCarRentalActivity.class);
                break;
            case R.id.btn_my_park_history:
                // History reuses the rental list screen with an empty request, so none of the
                // form's filters are applied.
                startActivity(new Intent(this, CarRentalLongActivity.class).putExtra("cantentArport", new Req_CantentArport()));
                break;
        }
    }

    private void startCarRentalLongActivity() {
        // Region and coordinates stay null when no city has been located; otherwise they come from
        // the application's located city.
        String reginId = null;
        String Lat = null;
        String Lng = null;
        if (MApplication.getApplication().getRes_LocateCity() != null) {
            reginId = MApplication.getApplication().getRes_LocateCity().getId();
            // Appending "" turns the numeric latitude and longitude into strings for the request.
            Lat = MApplication.getApplication().getRes_LocateCity().getLatitude() + "";
            Lng = MApplication.getApplication().getRes_LocateCity().getLongitude() + "";
        }
        // The price label must be 不限, end in 以上, or contain a hyphen. For example, 不限 gives 0 to
        // 1000000, 500以上 gives 500 to 1000000, and 100-200 gives 100 to 200.
        String PriceBegin = getBegin(tv_query_car_space_price.getText().toString());
        String PriceEnd = getEnd(tv_query_car_space_price.getText().toString());
        String parkingType = AutoMap.DURATIONS.get(tv_query_car_space_duration.getText().toString());
        String parkingLotInfoKey = et_query_car_space_keyword.getText().toString();


        Req_CantentArport cantentArport = new Req_CantentArport();
        cantentArport.setRegionId(reginId);
        cantentArport.setLatitude(Lat);
        cantentArport.setLongitude(Lng);
        cantentArport.setPriceBegin(PriceBegin);
        cantentArport.setPriceEnd(PriceEnd);
        cantentArport.setOrderType(parkingType);
        cantentArport.setParkingLotInfoKey(parkingLotInfoKey);
        Intent intent = new Intent(QueryCarSpaceActivity.this, CarRentalLongActivity.class);
        intent.putExtra("cantentArport", cantentArport);
        startActivity(intent);

    }

    /**
     * Returns the upper price bound as text: everything after the first hyphen, or 1000000 when
     * the label has no upper limit.
     */
    private String getEnd(String price) {
        // Both 不限 and labels ending in 以上 have no upper bound, so 1000000 is used as the ceiling.
        if ("不限".equals(price)) return "1000000";
        if (price.endsWith("以上")) return "1000000";
        else {
            return price.substring(price.indexOf("-") + 1);
        }
    }

    /**
     * Returns the lower price bound as text: 0 for 不限, the part before 以上 for open-ended labels,
     * and otherwise the part before the first hyphen.
     */
    private String getBegin(String price) {
        if ("不限".equals(price)) return "0";
        if (price.endsWith("以上")) return price.substring(0, price.indexOf("以上"));
        else {
            return price.substring(0, price.indexOf("-"));
        }
    }

}
