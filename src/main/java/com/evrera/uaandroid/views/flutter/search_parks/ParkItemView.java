/*
 * Renders one search-result row for a parking or charging site and starts navigation from it.
 * setData fills the name, space counts, price, service icons, lot-type tag and distance text from
 * a row map plus an extra map (amData), and keeps the row map in data. The nav button reads that
 * same data at click time, asks the Flutter side over the search-park plugin channel for the lot's
 * doorways, then passes either one entrance, a user-picked entrance or the whole row map to
 * _interface.startNav. setData must therefore run before the button is tapped. Only the one- and
 * two-argument constructors inflate the layout and wire the button.
 */
package com.evrera.uaandroid.views.flutter.search_parks;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.baidu.mapapi.model.LatLng;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.location.LocationManager;
import com.evrera.uaandroid.plugin.PluginForSearchParkPage;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParkItemView extends RelativeLayout implements PlatformView {

    /**
     * Only the one-argument constructor sets this.
     */
    public Context mContext;
    /**
     * Taken from amData under "_dest_". When it is non-null, the distance label is worded as
     * distance to the destination rather than distance from the user.
     */
    private HashMap _destination;
    public ParkItemOptionsInterface _interface;
    /**
     * Row map last passed to setData. The nav click handler reads its "id" and passes it whole to
     * startNav as a fallback.
     */
    public HashMap data;

    public ParkItemView(Context context) {
        super(context);
        inflate(context, R.layout.search_park_list_item, this);
        mContext = context;
        setNav(context);
    }

    public ParkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_park_list_item, this);
        // Unlike the one-argument constructor, this one hides the select_view_line divider.
        findViewById(R.id.select_view_line).setVisibility(GONE);
        setNav(context);
    }

    public ParkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParkItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void dispose() {

    }

    private class TabBean{
        String tabName;
    }

    /**
     * A type of 0 reads parking fields (parkingSpaceNumber, freeSpaceNum, price, unitPrice), and
     * any other value reads charging fields. The whole body sits in one catch-all try. A missing
     * key or a mismatched cast ends filling at that point, prints the trace, and leaves the later
     * views with their previous contents.
     */
    public void setData(HashMap data, HashMap amData, int type){
        this.data = data;
        // This runs before the try, so _destination is replaced even when filling fails.
        setDestination((HashMap) amData.get("_dest_"));
        try {
            TextView name = findViewById(R.id.item_park_name);
            name.setText((String) data.get("name"));
            TextView price = findViewById(R.id.item_price_label);
            TextView price_unit = findViewById(R.id.item_charge_a);
            TextView price_unit_a = findViewById(R.id.item_charge_b);
            TextView price_service = findViewById(R.id.service_price);
            TextView name_service = findViewById(R.id.service_name);

            TextView berth = findViewById(R.id.item_park_number_of_berth);
            TextView unit = findViewById(R.id.item_unit_label);
            TextView tab = findViewById(R.id.tv_tab);
            ImageView coupon = findViewById(R.id.coupon_image_view);
            // The coupon icon is hidden first so a reused row does not keep it. It is shown again
            // only when isGetCoupon equals "1".
            coupon.setVisibility(GONE);
            // Rows marked with a "baidu" key get placeholder counts, blank price and unit, and all
            // four service tips hidden. Coupon, price-type and service parsing are skipped for
            // them.
            if(data.get("baidu") != null){
                berth.setText("0/0 （余/总）");
                price.setText("");
                unit.setText("");
                findViewById(R.id.item_service_tip_1).setVisibility(GONE);
                findViewById(R.id.item_service_tip_2).setVisibility(GONE);
                findViewById(R.id.item_service_tip_3).setVisibility(GONE);
                findViewById(R.id.item_service_tip_4).setVisibility(GONE);

            }else {

                if (((String) data.get("isGetCoupon")).equals("1")) {
                    coupon.setVisibility(VISIBLE);
                }
                if (type == 0) {
                    Log.e("打印里面布局的获取item", data.get("name").toString());
                    Integer num = (Integer) data.get("parkingSpaceNumber");
                    Integer number = (Integer) data.get("freeSpaceNum");
                    // Shown as free over total. For example, freeSpaceNum 12 and
                    // parkingSpaceNumber 40 give "12/40 （余/总）". A null Integer prints as "null"
                    // through string concatenation.
                    berth.setText(String.valueOf(number + "/" + num) + " （余/总）");
                    String p = (String) data.get("price");
                    price.setText(p);
                    unit.setText("元/" + (String) data.get("unitPrice"));
                    unit.setVisibility(VISIBLE);
                    // The "currently free" price hides the unit with INVISIBLE, so the unit still
                    // keeps its layout space.
                    if (p.equals("当前免费")) {
                        unit.setVisibility(INVISIBLE);
                        price.setText("当前免费");
                    }
                } else {
                    // Charging rows show free charging spaces over freeCountNum in the same
                    // free/total format.
                    Integer num = (Integer) data.get("freeCountNum");
                    Integer number = (Integer) data.get("freeChargeSpaceNum");
                    berth.setText(String.valueOf(number + "/" + num) + " （余/总）");


                    String p = (String) data.get("curChargeFee");
                    price_unit.setVisibility(VISIBLE);
                    // An empty curChargeFee shows the no-charge message in price_unit and hides
                    // the price, unit and service-fee views. Any other value shows the fee per kWh
                    // plus the service fee.
                    if (p.equals("")) {
                        price.setVisibility(GONE);
                        price_unit.setText("暂无收费信息");
                        unit.setVisibility(GONE);


                        price_unit_a.setVisibility(GONE);
                        price_service.setVisibility(GONE);
                        name_service.setVisibility(GONE);

                    } else {
                        price.setVisibility(VISIBLE);
                        price.setText(p);
                        unit.setText("元/度");
                        unit.setVisibility(VISIBLE);

                        price_unit_a.setVisibility(VISIBLE);
                        price_service.setVisibility(VISIBLE);
                        name_service.setVisibility(VISIBLE);

                        name_service.setVisibility(VISIBLE);
                        price_service.setText("" + data.get("curChargeServiceFee"));
                        price_unit_a.setText("元/度");
                    }
                    // This check runs after either branch, so it overrides the price text set
                    // above.
                    if (p.equals("当前免费")) {
                        unit.setVisibility(INVISIBLE);
                        price.setText("当前免费");
                    }

                }


                ImageView tip_1 = findViewById(R.id.item_service_tip_1);
                ImageView tip_2 = findViewById(R.id.item_service_tip_2);
                ImageView tip_3 = findViewById(R.id.item_service_tip_3);
                ImageView tip_4 = findViewById(R.id.item_service_tip_4);
                // All four tips are hidden before the loop, so a row with fewer services does not
                // keep icons from earlier data.
                tip_1.setVisibility(GONE);
                tip_2.setVisibility(GONE);
                tip_3.setVisibility(GONE);
                tip_4.setVisibility(GONE);
                String _services = (String) data.get("additionalServices");

                if (_services != null) {
                    if (_services.length() > 0) {
                        // additionalServices is split on commas. Indexes 0 to 2 go to tips 1 to 3,
                        // and every later index goes to tip 4. For example, "1,3" shows the
                        // charging icon in tip 1 and the food icon in tip 2. With five entries,
                        // tip 4 ends up showing the fifth.
                        String[] list = _services.split(",");
                        int len = list.length;
                        for (int i = 0; i < len; i++) {
                            ImageView tip = null;
                            String ser = list[i];
                            switch (i) {
                                case 0:
                                    tip = findViewById(R.id.item_service_tip_1);
                                    break;
                                case 1:
                                    tip = findViewById(R.id.item_service_tip_2);
                                    break;
                                case 2:
                                    tip = findViewById(R.id.item_service_tip_3);
                                    break;
                                default:
                                    tip = findViewById(R.id.item_service_tip_4);
                                    break;
                            }

                            tip.setVisibility(VISIBLE);
                            // getImage parses the entry as an int. A non-numeric entry throws, and
                            // the outer catch stops filling there.
                            tip.setImageResource(getImage(ser));

                        }
                    }
                }
            }



            // Codes "1" to "11" map to fixed lot-type labels, and any other value makes the tab
            // invisible. When the key is absent, the tab keeps whatever visibility and text it
            // had.
            if(data.get("parkingLotType")!=null){

                String type_park = data.get("parkingLotType").toString();
                tab.setVisibility(VISIBLE);

                switch (type_park){

                    case "1":tab.setText("路侧停车场");break;
                    case "2":tab.setText("商场");break;
                    case "3":tab.setText("停车楼");break;
                    case "4":tab.setText("交通枢纽");break;
                    case "5":tab.setText("医院");break;
                    case "6":tab.setText("住宅社区");break;
                    case "7":tab.setText("商业园区");break;
                    case "8":tab.setText("写字楼");break;
                    case "9":tab.setText("银行");break;
                    case "10":tab.setText("政府");break;
                    case "11":tab.setText("校区");break;

                    default:tab.setVisibility(INVISIBLE);break;
                }
            }
            TextView distance = findViewById(R.id._map_list_item_dis_);

            // Distance from the user is shown only when a user location exists and amData carries
            // a "type" key. "distance" is read in metres. For example, 2500 becomes 2.5 and is
            // formatted with "#.00" as "2.50km". Values under 1000 are truncated to whole metres,
            // so 999.9 shows as "999m".
            if( LocationManager.getInstance().getUserLocation()!=null&&amData.get("type")!=null){

                double l = Double.valueOf(data.get("distance").toString());
                if(l>=1000){
                    DecimalFormat df = new DecimalFormat("#.00");
                    distance.setText("距我: " +  df.format(l/1000) + "km");
                }else{
                    distance.setText("距我: " +  (int)l+ "m");
                }
            }else{
                distance.setText("");
            }

            // When a destination is set, this overwrites the text above using the same distance
            // value and the same formatting, only with destination wording.
            if(_destination != null){
                double l = Double.valueOf(data.get("distance").toString());
                if(l>=1000){
                    DecimalFormat df = new DecimalFormat("#.00");
                    distance.setText("距目的地: " +  df.format(l/1000) + "km");
                }else{
                    distance.setText("距目的地: " +  (int)l+ "m");
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setDestination(HashMap _destination) {
        this._destination = _destination;
    }

    /**
     * The listener reads data and _interface when clicked, not when wired. It sees whatever
     * setData and the caller assigned last.
     */
    private void setNav(final Context context) {
        final ImageButton nav_button = findViewById(R.id.search_park_item_nav_btn);


        nav_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HashMap<String, Object> args = new HashMap<>();
                Log.e("weiweewi",data.get("id")+"");
                args.put("parkingLotId", data.get("id"));
                List<String> mlists = new ArrayList<>();
                List<Integer> directionlists = new ArrayList<>();
                List<LatLng> loclists = new ArrayList<>();
                // The lot id goes to the Flutter method "getlocation_list". On error or
                // notImplemented, and on a success with an empty or missing doorwayList, startNav
                // receives the whole row map.
                PluginForSearchParkPage.getChannel().invokeMethod("getlocation_list", args, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {


                                Log.e("ccc", String.valueOf(result));
                        try {


                        // The result is expected to be a map whose "doorwayList" holds maps with
                        // string "latitude" and "longitude", a string "name" and an Integer
                        // "direction". A ClassCastException from another shape is caught and no
                        // navigation call is made. A null result also makes no call.
                        HashMap loc = (HashMap) result;
                                    ArrayList<HashMap> hashMapsresult = new ArrayList();




                        if (loc  != null) {
                            ArrayList<HashMap> lists = (ArrayList<HashMap>) loc.get("doorwayList");

                            if (lists != null) {
                                if (lists.size() > 0) {
                                            for (int i = 0; i < lists.size(); i++) {


                                                LatLng location = new LatLng(Double.parseDouble((String)lists.get(i).get("latitude")),Double.parseDouble((String)lists.get(i).get("longitude")));
                                                Log.e("weishuhshu", "" + i);
                                                Log.e("weishuhshu", lists.get(i).get("longitude").getClass().toString());

                                                // mlists and loclists are filled in the same order,
                                                // so a position picked from the popup indexes
                                                // loclists to the matching doorway.
                                                mlists.add((String) lists.get(i).get("name"));
                                                directionlists.add((Integer)lists.get(i).get("direction"));
                                                LatLng item = new LatLng(Double.parseDouble((String)lists.get(i).get("latitude")),Double.parseDouble((String) lists.get(i).get("longitude")));
                                                loclists.add((item));
                                            }


                                            // XPopup needs an Activity, so the view's context is
                                            // unwrapped until one is found.
                                            Activity activity = scanForActivity(getContext());


                                            // With exactly one doorway, no popup appears. Its
                                            // latitude and longitude are forwarded as the original
                                            // strings together with the lot id.
                                            if (lists.size() == 1) {
                                                HashMap<String, Object> location = new HashMap<>();
                                                location.put("latitude", lists.get(0).get("latitude"));
                                                location.put("longitude", lists.get(0).get("longitude"));
                                                location.put("id", data.get("id"));


                                                if (_interface != null) {
                                                    _interface.startNav(location);
                                                }
                                            } else {
                                                Log.e("weishuhshu", "显示弹窗");
                                                Log.e("weishuhshu", mlists.toString());
                                                String[] mstr = new String[mlists.size()];

                                                for (int d = 0; d < mlists.size(); d++) {
                                                    mstr[d] = mlists.get(d);
                                                }
                                                Log.e("weishuhshu", "显示弹窗wei"+mstr);

                                                // With several doorways, a bottom list of entrance
                                                // names is shown. The chosen entry's coordinates are
                                                // forwarded as parsed doubles, not strings, together
                                                // with the lot id.
                                                new XPopup.Builder(activity).isDestroyOnDismiss(true).enableDrag(false).asBottomList("请选择入口", mstr,
                                                        new OnSelectListener() {
                                                            @Override
                                                            public void onSelect(int position, String text) {

                                                                HashMap<String, Object> location = new HashMap<>();

                                                                location.put("latitude",loclists.get(position).latitude);
                                                                location.put("longitude",loclists.get(position).longitude);
                                                                location.put("id", data.get("id"));
                                                                if (_interface != null) {
                                                                    _interface.startNav(location);
                                                                }


                                                            }
                                                        })
                                                        .show();


                                            }
                                } else {
                                    if (_interface != null) {
                                        _interface.startNav(data);
                                    }
                                }

                            } else {
                                if (_interface != null) {
                                    _interface.startNav(data);
                                }
                            }
                        }

                         } catch ( ClassCastException e) {



                        }

                    }

                    @Override
                    public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        if (_interface != null) {
                            _interface.startNav(data);
                        }

                    }

                    @Override
                    public void notImplemented() {
                        if (_interface != null) {
                            _interface.startNav(data);
                        }
                    }
                });

            }
        });
    }

    /**
     * Service code 1 gives the charging icon, 2 the car-wash icon and 3 the food icon. Any other
     * number gives the toilet icon.
     */
    private int getImage(String type){
        switch (Integer.parseInt(type)){
            case 1: return R.mipmap.parkingspace_icon_charging3x;
            case 2: return R.mipmap.parkingspace_icon_carwash3x;
            case 3: return R.mipmap.parkingspace_icon_foodandbeverage3x;
        }
        return R.mipmap.parkingspace_icon_toilet3x;
    }


    /**
     * Follows the ContextWrapper base-context chain until it reaches an Activity. It returns null
     * for a null context or a chain without one.
     */
    private   static Activity scanForActivity(Context context){
        if (context==null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }


}
