/*
 * Fills the selected-item panel from one parking JSON object. setData writes the name, address, a
 * styled price, space counts, the distance from the user and a coupon mark, and it switches
 * between a short layout for items carrying a "baidu" key and a taller one for the rest. setData
 * also stores the data, the user location and the activity, which the later click handlers read.
 * Tapping the panel posts a CordovaMapNativeToWebEvent and hides the map, and the navigation
 * button plans a route from the user to the item through NaviUtil. Neither tap does anything
 * before setData has run.
 */
package com.evrera.uaandroid.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.MainActivity;
import com.evrera.uaandroid.R;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/*  地图选中项面板
* */
public class SelectItemLayout extends LinearLayout{

    /**
     * Last object passed to setData. The panel click does nothing while it is null or has a
     * "baidu" key.
     */
    private JSONObject parkingData;
    private BDLocation user_location;  // 用户位置
    /**
     * Must be a MainActivity, because the panel click casts it to call hiddenMapView.
     */
    private Activity _activity_;

    private boolean isBaiDuParking = false;

    /**
     * Read from MApplication only in the two-argument constructor; a value of 27 blanks the price
     * line in setData.
     */
    private int appType;

    /**
     * Only the two-argument constructor, the one used by XML inflation, inflates
     * select_item_layout and installs the panel click. The other constructors add no child views.
     */
    public SelectItemLayout(Context context) {
        super(context);


    }

    public SelectItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Passing this as root attaches the inflated views directly to this layout, which is what
        // lets the findViewById calls in setData find them.
        SelectItemLayout.this.inflate(context,R.layout.select_item_layout,SelectItemLayout.this);
        MApplication application = (MApplication)context.getApplicationContext();
        appType = application.appType;

        this.setClickable(true);
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Items with a "baidu" key are skipped here. Others go to the web side as event 4
                // with the full JSON, and the map view is hidden 400 ms later on the main thread.
                if((parkingData !=null)&&(!parkingData.has("baidu"))){
                    CordovaMapNativeToWebEvent event = new CordovaMapNativeToWebEvent(4,parkingData);
                    EventBus.getDefault().post(event);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity activity_ = (MainActivity) SelectItemLayout.this._activity_;
                            activity_.hiddenMapView();
                        }
                    },400);

                }
            }
        });



    }

    public SelectItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called once the view has layout params, because both branches below set
     * getLayoutParams().height. The location must not be null, because only JSONException is
     * caught around the distance code.
     */
    public void setData(final JSONObject data, int position, float density, BDLocation location, Activity activity){

        this.user_location = location;
        this._activity_ = activity;
        this.parkingData = data;

        String price = null,unitPrice = null;
        String name = "",address = "";
        try {

            // Reading stops at the first missing key. For example, with no "price" key, price and
            // unitPrice stay null and no price text is written, while name and address keep what
            // was already read.
            name = data.getString("name");
            address = data.getString("address");
            price = data.getString("price");
            unitPrice = data.getString("unitPrice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView price_textView = (TextView) findViewById(R.id._map_list_item_price_);

        if((price!=null)&&(unitPrice != null)){
            // Example: price "5" and unitPrice "h" give "￥5 /h". The first price.length()+1 = 2
            // characters, "￥5", are red at 18*density pixels, that is 18 dp, and the rest, " /h",
            // is grey at 12 dp.
            String s = "￥"+price+" /"+unitPrice;
            SpannableStringBuilder style=new SpannableStringBuilder(s);


            ForegroundColorSpan span_start = new ForegroundColorSpan(Color.parseColor("#fa5a6d"));
            AbsoluteSizeSpan sizeSpan_start = new AbsoluteSizeSpan((int)(18*density));

            style.setSpan(span_start,0,price.length()+1,0);
            style.setSpan(sizeSpan_start,0,price.length()+1,0);

            ForegroundColorSpan span_end = new ForegroundColorSpan(Color.parseColor("#9399a5"));
            AbsoluteSizeSpan sizeSpan_end = new AbsoluteSizeSpan((int)(12*density));
            style.setSpan(span_end,price.length()+1,s.length(),1);
            style.setSpan(sizeSpan_end,price.length()+1,s.length(),1);
            price_textView.setText(style);

        }
        // Runs after the block above and replaces its text, so the free label shows alone in red
        // at 18 dp.
        if((price!=null)&&(price.equals("当前免费"))){
            SpannableStringBuilder style=new SpannableStringBuilder(price);
            ForegroundColorSpan span_start = new ForegroundColorSpan(Color.parseColor("#fa5a6d"));
            AbsoluteSizeSpan sizeSpan_start = new AbsoluteSizeSpan((int)(18*density));

            style.setSpan(span_start,0,price.length(),0);
            style.setSpan(sizeSpan_start,0,price.length(),0);
            price_textView.setText(style);
        }

        // Applied after both price blocks, so for app type 27 the price text is empty whatever the
        // data holds.
        if(appType == 27){

            price_textView.setText("");


        }

        TextView _name_textView = (TextView) findViewById(R.id._map_item_park_name_);
        _name_textView.setText(name);
        TextView _address_textView = (TextView) findViewById(R.id._map_item_park_address_);
        _address_textView.setText(address);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id._map_list_item_number_container_);

        CardView cardView = (CardView) findViewById(R.id._map_list_item_share_btn_);
        RelativeLayout _map_list_item_nav_share_container_  = (RelativeLayout) findViewById(R.id._map_list_item_nav_share_container_);

        //百度停车场的判断
        try {
            // Used only as a test. A "baidu" value that reads as a boolean, true or false, selects
            // the short layout; a missing key or any other value throws and selects the regular
            // one.
            data.getBoolean("baidu");

            linearLayout.setVisibility(View.INVISIBLE);
            cardView.setVisibility(View.INVISIBLE);
            // Short layout: 73 dp tall, with the counts, share card and price hidden and the
            // action row 16 dp from the top.
            this.getLayoutParams().height = (int)(73*density);

            price_textView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
            lp.topMargin = (int)(16*density);
            _map_list_item_nav_share_container_.setLayoutParams(lp);

        } catch (JSONException e) {

            // Regular layout: 95 dp tall, with the counts and price shown and the action row 40 dp
            // from the top.
            this.getLayoutParams().height = (int)(95*density);
            linearLayout.setVisibility(View.VISIBLE);
            price_textView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
            lp.topMargin = (int)(40*density);
            _map_list_item_nav_share_container_.setLayoutParams(lp);


            try {

                // One try covers all the counts, so the first missing key leaves every label after
                // it unchanged from the previous bind.
                int freeSpaceNum = data.getInt("freeSpaceNum");
                int totalSpaceNum = data.getInt("parkingSpaceNumber");
                //显示可用车位数量底部标签
                TextView textView = (TextView) findViewById(R.id._map_park_count_container_);
                textView.setText("泊位 "+freeSpaceNum+"/"+totalSpaceNum);

                TextView textView_charge = (TextView) findViewById(R.id._map_charge_count_container_);
                int isChargeParkingLot = data.getInt("isChargeParkingLot");
                // The charge label needs isChargeParkingLot == 1 and freeCountNum > 0; for
                // example, 2 free of 5 gives "充电桩 2/5". Otherwise it is hidden.
                if(isChargeParkingLot == 1){
                    int freeChargeSpaceNum = data.getInt("freeChargeSpaceNum");
                    int freeCountNum = data.getInt("freeCountNum");
                    if(freeCountNum>0){
                        textView_charge.setText("充电桩 "+freeChargeSpaceNum+"/"+freeCountNum);
                        textView_charge.setVisibility(View.VISIBLE);
                    }else{
                        textView_charge.setVisibility(View.INVISIBLE);
                    }

                }else{
                    textView_charge.setVisibility(View.INVISIBLE);
                }

                // The appointment label shows only when reservationNumber is above 0, as
                // appointmentFreeNumber/reservationNumber.
                int isShareParkingLot = data.getInt("reservationNumber");
                TextView textView_appointment = (TextView) findViewById(R.id._map_appointment_count_container_);
                if(isShareParkingLot > 0){

                    int appointmentFreeNumber = data.getInt("appointmentFreeNumber");
                    int reservationNumber = data.getInt("reservationNumber");
                    textView_appointment.setText("预约泊位 "+appointmentFreeNumber+"/"+reservationNumber);
                    textView_appointment.setVisibility(View.VISIBLE);
                }else{
                    textView_appointment.setVisibility(View.INVISIBLE);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }

        TextView btn = (TextView) findViewById(R.id._map_list_item_nav_btn_);
        btn.setClickable(true);
        // Returning false leaves the touch unconsumed, so the click listener below still fires.
        btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the data captured at this bind rather than parkingData, and each later
                // setData installs a fresh listener.
                startNav(data);
            }
        });
        View line_shadow = (View) findViewById(R.id._map_list_item_shadow_line_);
        line_shadow.setVisibility(GONE);

        try {

            // DistanceUtil returns metres. For example, 2500 becomes "2.50km" through "#.00",
            // while 999.9 is truncated to "999m".
            LatLng cenpt =  new LatLng(location.getLatitude(),location.getLongitude());
            LatLng point = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
            double dis = DistanceUtil.getDistance(cenpt, point);
            if(dis>=1000){
                DecimalFormat df=new DecimalFormat("#.00");
                String str_dis = df.format((double)dis/1000);

                TextView dis_textView = (TextView) findViewById(R.id._map_list_item_dis_);
                dis_textView.setText(str_dis+"km");
            }else{

                TextView dis_textView = (TextView) findViewById(R.id._map_list_item_dis_);
                dis_textView.setText((int)dis+"m");
            }


        }catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView couponImageView = (ImageView) this.findViewById(R.id._item_coupon_image_view_);
        // Hidden first, so a missing isGetCoupon or any value other than 1 leaves the mark hidden.
        couponImageView.setVisibility(View.INVISIBLE);
        try {

            int isGetCoupon = data.getInt("isGetCoupon");
            if(isGetCoupon == 1){
                couponImageView.setVisibility(View.VISIBLE);
            }

        }catch (JSONException e) {
            couponImageView.setVisibility(View.INVISIBLE);
        }
    }

    // 开始导航
    private void startNav(JSONObject data) {


        // A new NaviUtil is built on every tap, so its storage check and engine init run again
        // each time before the route is planned.
        NaviUtil util = new NaviUtil(this._activity_);

        // The start comes from the location given to setData, with longitude passed first, as for
        // the end node.
        BNRoutePlanNode sNode = new BNRoutePlanNode(user_location.getLongitude(), user_location.getLatitude(), "", "",
                3);

        try {

            // If the item lacks "latitude" or "longitude", the error is only logged and no route
            // is planned.
            BNRoutePlanNode mEndNode = new BNRoutePlanNode(data.getDouble("longitude"), data.getDouble("latitude"), "", "",
                    3);

            util.startRoutePlan(sNode,mEndNode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
