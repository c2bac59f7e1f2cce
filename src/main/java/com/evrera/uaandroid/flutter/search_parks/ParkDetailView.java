/*
 * Shows one parking lot's details in a card built from a layout: the name with service icons, type
 * and attribute tags, parking or charging prices, free-space counts, a service phone and a
 * distance line with an estimated travel time. A caller registers a DetailViewListener and then
 * calls setData with a raw HashMap of lot fields, a boolean flag, and a charge type of 0 for
 * parking or 1 for charging. When the flag is false, setData shows only placeholder counts and
 * returns early. setData stores the map in a field that the three click handlers read later, so
 * each click reports the map from the latest call. setTips supplies a hint that reaches the screen
 * only after setData has written a distance line.
 */
package com.evrera.uaandroid.flutter.search_parks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Every child view is looked up once in the constructor and reused across setData calls, so each
 * branch of setData must reset any visibility or text that an earlier call could have changed.
 */
public class ParkDetailView extends RelativeLayout {

    /**
     * Callbacks fired by the card's click handlers; onClick and onNavi receive the map stored by
     * the latest setData, and onTelephony receives a phone string drawn from it.
     */
    public interface DetailViewListener {
        void onClick(HashMap data);

        void onNavi(LatLng latLng, HashMap data);

        void onTelephony(String telephony);
    }

    /**
     * Optional: every click handler checks it for null, and the analytics tracking call still runs
     * when it is absent.
     */
    private DetailViewListener listener;
    /**
     * Raw lot fields from the last setData, assigned before any view work so the field stays
     * current even if the update throws; the click handlers read it, so setData must run before a
     * listener receives clicks.
     */
    private HashMap data;
    private final TextView tvParkName;
    private final View ivServiceTip3;
    private final View ivServiceTip1;
    private final View ivServiceTip4;
    private final View ivServiceTip2;
    private final TextView tvParkTag1;
    private final TextView tvParkTag2;
    private final TextView tvParkTag3;
    private final View calculateParkPrice;
    private final TextView tvPriceAmount;
    private final TextView tvPriceUnit;
    private final TextView tvPriceTag1;
    private final TextView tvPriceTag2;

    private final View calculateChargePrice;

    private final View calculatePrice1;
    private final View undefinedPrice1;
    private final TextView tvPriceFast1;
    private final TextView tvPriceFastAmount1;
    private final TextView tvPriceFastUnit1;
    private final TextView tvPriceBarrier1;
    private final TextView tvPriceSlow1;
    private final TextView tvPriceSlowAmount1;
    private final TextView tvPriceSlowUnit1;

    private final View calculatePrice2;
    private final View undefinedPrice2;
    private final TextView tvPriceFast2;
    private final TextView tvPriceFastAmount2;
    private final TextView tvPriceFastUnit2;
    private final TextView tvPriceBarrier2;
    private final TextView tvPriceSlow2;
    private final TextView tvPriceSlowAmount2;
    private final TextView tvPriceSlowUnit2;

    private final TextView tvRemainShortpark;
    private final View llRemainLongrent;
    private final TextView tvRemainLongrent;
    private final View llRemainCharge;
    private final TextView tvRemainCharge;
    private final TextView tvRemainAppointment;

    private final TextView tvNaviTips;
    private final TextView tvTelephony;
    private final TextView tvNaviWithTime;
    /**
     * Hint text kept between calls: setTips stores it, the flag-true path of setData writes it to
     * tvNaviTips, and the flag-false path resets it to empty.
     */
    private String naviTips;

    public ParkDetailView(Context context) {
        this(context, null);
    }

    public ParkDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All four constructors end here; the shorter ones pass null attributes and zero style values.
     */
    public ParkDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflates the layout into this view itself, so the findViewById calls below search that
        // layout, and an id absent from it leaves the matching field null.
        inflate(context, R.layout.parking_detail_view, this);

        tvParkName = findViewById(R.id.tvParkName);
        ivServiceTip3 = findViewById(R.id.ivServiceTip3);
        ivServiceTip1 = findViewById(R.id.ivServiceTip1);
        ivServiceTip4 = findViewById(R.id.ivServiceTip4);
        ivServiceTip2 = findViewById(R.id.ivServiceTip2);
        tvParkTag1 = findViewById(R.id.tvParkTag1);
        tvParkTag2 = findViewById(R.id.tvParkTag2);
        tvParkTag3 = findViewById(R.id.tvParkTag3);
        calculateParkPrice = findViewById(R.id.calculateParkPrice);
        tvPriceAmount = findViewById(R.id.tvPriceAmount);
        tvPriceUnit = findViewById(R.id.tvPriceUnit);
        tvPriceTag1 = findViewById(R.id.tvPriceTag1);
        tvPriceTag2 = findViewById(R.id.tvPriceTag2);
        calculateChargePrice = findViewById(R.id.calculateChargePrice);
        calculatePrice1 = findViewById(R.id.calculatePrice1);
        undefinedPrice1 = findViewById(R.id.undefinedPrice1);
        tvPriceFast1 = findViewById(R.id.tvPriceFast1);
        tvPriceFastAmount1 = findViewById(R.id.tvPriceFastAmount1);
        tvPriceFastUnit1 = findViewById(R.id.tvPriceFastUnit1);
        tvPriceBarrier1 = findViewById(R.id.tvPriceBarrier1);
        tvPriceSlow1 = findViewById(R.id.tvPriceSlow1);
        tvPriceSlowAmount1 = findViewById(R.id.tvPriceSlowAmount1);
        tvPriceSlowUnit1 = findViewById(R.id.tvPriceSlowUnit1);
        calculatePrice2 = findViewById(R.id.calculatePrice2);
        undefinedPrice2 = findViewById(R.id.undefinedPrice2);
        tvPriceFast2 = findViewById(R.id.tvPriceFast2);
        tvPriceFastAmount2 = findViewById(R.id.tvPriceFastAmount2);
        tvPriceFastUnit2 = findViewById(R.id.tvPriceFastUnit2);
        tvPriceBarrier2 = findViewById(R.id.tvPriceBarrier2);
        tvPriceSlow2 = findViewById(R.id.tvPriceSlow2);
        tvPriceSlowAmount2 = findViewById(R.id.tvPriceSlowAmount2);
        tvPriceSlowUnit2 = findViewById(R.id.tvPriceSlowUnit2);
        tvRemainShortpark = findViewById(R.id.tvRemainShortpark);
        llRemainLongrent = findViewById(R.id.llRemainLongrent);
        tvRemainLongrent = findViewById(R.id.tvRemainLongrent);
        llRemainCharge = findViewById(R.id.llRemainCharge);
        tvRemainCharge = findViewById(R.id.tvRemainCharge);
        tvRemainAppointment = findViewById(R.id.tvRemainAppointment);
        tvNaviTips = findViewById(R.id.tvNaviTips);
        tvTelephony = findViewById(R.id.tvTelephony);
        tvNaviWithTime = findViewById(R.id.tvNaviWithTime);

        // A click anywhere on the root reports the current map, which is null before the first
        // setData; tracking runs whether or not a listener is set.
        findViewById(R.id.llRoot).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvTelephony.setOnClickListener(v -> {
            if (listener != null) {
                // Uses the lot's serviceTel when it is a non-empty string and otherwise the fixed
                // default number; setData fills tvTelephony by the same rule.
                listener.onTelephony(safeGet(data, "serviceTel", "400-000-0000"));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvNaviWithTime.setOnClickListener(v -> {
            if (listener != null) {
                // Latitude and longitude go through String.valueOf and then parseDouble, so the
                // map may hold them as numbers or as numeric strings; a missing key becomes the
                // text null and throws NumberFormatException, and nothing in this handler catches
                // it.
                LatLng point = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))), Double.parseDouble(String.valueOf(data.get("longitude"))));
                listener.onNavi(point, data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Two decimals with at least one integer digit, used for kilometre distances; for example,
        // 2500 m formats as 2.50.
        format = new DecimalFormat("#0.00");
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off, while click tracking
     * continues.
     */
    public void setListener(DetailViewListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every section from the map in a fixed order: reset, name and service icons, tags,
     * then either placeholders or prices and counts by chargeType, then phone and distance. All of
     * this work sits in one try block, so a bad value stops the update at that point and only
     * prints the stack trace. Such a value could be a wrong type under a cast or an unparseable
     * number. Views already updated keep their new state, and views not yet reached keep what the
     * reset left.
     */
    @SuppressLint("SetTextI18n")
    public void setData(HashMap data, boolean isCurrentLocation, int chargeType) {
        this.data = data;
        try {
            // Service icons and the optional second and third tags start hidden, so only what this
            // map contains turns them back on.
            ivServiceTip3.setVisibility(View.GONE);
            ivServiceTip1.setVisibility(View.GONE);
            ivServiceTip4.setVisibility(View.GONE);
            ivServiceTip2.setVisibility(View.GONE);
            tvParkTag2.setVisibility(View.GONE);
            tvParkTag3.setVisibility(View.GONE);
            // Clear the lot-specific texts too, so a failed update does not leave an earlier lot's values.
            tvPriceAmount.setText("");
            tvPriceUnit.setText("");
            tvRemainShortpark.setText("");
            tvRemainLongrent.setText("");
            tvRemainCharge.setText("");
            tvRemainAppointment.setText("");
            tvTelephony.setText("");
            tvNaviWithTime.setText("");

            // The name must be a String or null; any other type throws ClassCastException at this
            // cast.
            tvParkName.setText((String) data.get("name"));
            String additionalServices = (String) data.get("additionalServices");
            if (!TextUtils.isEmpty(additionalServices)) {
                // Codes are matched exactly after splitting on commas, with no trimming, so "1, 3"
                // shows the icon for 1 but not for 3. Unknown codes leave idx at -1 and change
                // nothing, and a repeated code just sets the same icon visible again.
                String[] split = additionalServices.split(",");
                for (String string : split) {
                    int idx = -1;
                    // The first switch maps each code to a slot and the second shows the icon for
                    // that slot; codes 3, 1, 4 and 2 map to slots 0 to 3.
                    switch (string) {
                        case "3":
                            idx = 0;
                            break;
                        case "1":
                            idx = 1;
                            break;
                        case "4":
                            idx = 2;
                            break;
                        case "2":
                            idx = 3;
                            break;
                    }
                    switch (idx) {
                        case 0:
                            ivServiceTip3.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ivServiceTip1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ivServiceTip4.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ivServiceTip2.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            // Each visible icon adds 20 dp of right padding to the name, and every icon is shifted
            // left by the full total. For example, at density 3 with two icons visible, padding is
            // 2 * 60 = 120 px and each icon moves 120 px left. With no icons, padding and
            // translation return to 0, which undoes any earlier call.
            int padding = 0;
            if (ivServiceTip3.getVisibility() == View.VISIBLE) {
                padding += dp2px(20);
            }
            if (ivServiceTip1.getVisibility() == View.VISIBLE) {
                padding += dp2px(20);
            }
            if (ivServiceTip4.getVisibility() == View.VISIBLE) {
                padding += dp2px(20);
            }
            if (ivServiceTip2.getVisibility() == View.VISIBLE) {
                padding += dp2px(20);
            }

            tvParkName.setPadding(0, 0, padding, 0);
            ivServiceTip3.setTranslationX(-padding);
            ivServiceTip1.setTranslationX(-padding);
            ivServiceTip4.setTranslationX(-padding);
            ivServiceTip2.setTranslationX(-padding);

            if (data.containsKey("parkingLotType")) {
                // String.valueOf lets the type arrive as a number or a string; a key that is
                // present but null becomes the text null and falls to the default tag.
                String parkingLotType = String.valueOf(data.get("parkingLotType"));
                int index = -1;
                // Codes 1 to 11 map to indices 0 to 10, each with its own fixed tag text; any
                // other code, or a missing key, shows the fixed 其它 text.
                switch (parkingLotType) {
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 1;
                        break;
                    case "3":
                        index = 2;
                        break;
                    case "4":
                        index = 3;
                        break;
                    case "5":
                        index = 4;
                        break;
                    case "6":
                        index = 5;
                        break;
                    case "7":
                        index = 6;
                        break;
                    case "8":
                        index = 7;
                        break;
                    case "9":
                        index = 8;
                        break;
                    case "10":
                        index = 9;
                        break;
                    case "11":
                        index = 10;
                        break;
                }
                switch (index) {
                    case 0:
                        tvParkTag1.setText("路内停车场");
                        break;
                    case 1:
                        tvParkTag1.setText("商场");
                        break;
                    case 2:
                        tvParkTag1.setText("停车楼");
                        break;
                    case 3:
                        tvParkTag1.setText("交通枢纽");
                        break;
                    case 4:
                        tvParkTag1.setText("医院");
                        break;
                    case 5:
                        tvParkTag1.setText("住宅社区");
                        break;
                    case 6:
                        tvParkTag1.setText("商业园区");
                        break;
                    case 7:
                        tvParkTag1.setText("写字楼");
                        break;
                    case 8:
                        tvParkTag1.setText("银行");
                        break;
                    case 9:
                        tvParkTag1.setText("政府");
                        break;
                    case 10:
                        tvParkTag1.setText("校区");
                        break;
                    default:
                        tvParkTag1.setText("其它");
                        break;
                }
            } else {
                tvParkTag1.setText("其它");
            }

            if (data.containsKey("parkingLotAttribute")) {
                // The attribute tag is shown as soon as the key exists and is hidden again by the
                // default case for codes other than 1 to 3; when the key is absent, the tag stays
                // hidden from the reset above.
                tvParkTag2.setVisibility(View.VISIBLE);
                String parkingLotAttribute = String.valueOf(data.get("parkingLotAttribute"));
                int idx = -1;
                switch (parkingLotAttribute) {
                    case "1":
                        idx = 0;
                        break;
                    case "2":
                        idx = 1;
                        break;
                    case "3":
                        idx = 2;
                        break;
                }
                switch (idx) {
                    case 0:
                        tvParkTag2.setText("仅内部开放");
                        break;
                    case 1:
                        // Code 2 shows the lot's openTime when that is a non-empty string, and the
                        // fixed default text otherwise.
                        tvParkTag2.setText(safeGet(data, "openTime", "限时开放"));
                        break;
                    case 2:
                        tvParkTag2.setText("车场建设中");
                        break;
                    default:
                        tvParkTag2.setVisibility(View.GONE);
                        break;
                }
            }

            // An empty or missing discountName hides the third tag.
            String labelName = safeGet(data, "discountName", "");
            if (!TextUtils.isEmpty(labelName)) {
                tvParkTag3.setVisibility(View.VISIBLE);
                tvParkTag3.setText(labelName);
            } else {
                tvParkTag3.setVisibility(View.GONE);
            }

            // With the flag false, the parking or charging section is shown with every count set
            // to 0/0 and with no prices, phone, hint or distance, and the return skips the rest of
            // setData. The chargeType 1 branch hides both fee rows and their undefined views. A
            // chargeType other than 0 or 1 switches no section here, but the clears below still
            // run.
            if (!isCurrentLocation) {
                if (chargeType == 0) {
                    calculateChargePrice.setVisibility(View.GONE);
                    calculateParkPrice.setVisibility(View.VISIBLE);
                    tvPriceTag1.setVisibility(View.GONE);
                    tvPriceTag2.setVisibility(View.GONE);
                    tvPriceAmount.setText("");
                    tvPriceUnit.setText("");
                    llRemainCharge.setVisibility(View.GONE);
                    llRemainLongrent.setVisibility(View.VISIBLE);
                    tvRemainShortpark.setText("0/0");
                    tvRemainLongrent.setText("0/0");
                    tvRemainAppointment.setText("0/0");

                } else if (chargeType == 1) {
                    calculateParkPrice.setVisibility(View.GONE);
                    calculateChargePrice.setVisibility(View.VISIBLE);
                    calculatePrice1.setVisibility(View.GONE);
                    undefinedPrice1.setVisibility(View.GONE);
                    calculatePrice2.setVisibility(View.GONE);
                    undefinedPrice2.setVisibility(View.GONE);
                    llRemainLongrent.setVisibility(View.GONE);
                    llRemainCharge.setVisibility(View.VISIBLE);
                    tvRemainShortpark.setText("0/0");
                    tvRemainCharge.setText("0/0");
                    tvRemainAppointment.setText("0/0");
                }

                tvTelephony.setText("");
                // Clearing naviTips drops any hint set earlier through setTips. The empty distance
                // line also stops setTips from showing a new hint until a later call reaches the
                // distance step.
                naviTips = "";
                tvNaviTips.setText("");
                tvNaviWithTime.setText("");
                return;
            }

            // From here on the flag is true. chargeType 0 fills the parking price, tags and space
            // counts, and 1 fills the two charging fee rows and counts. Any other value skips both
            // and goes straight to phone and distance.
            if (chargeType == 0) {
                calculateChargePrice.setVisibility(View.GONE);
                calculateParkPrice.setVisibility(View.VISIBLE);
                // firstMinPrice takes precedence over price. If it equals the fixed 当前免费 text, the
                // amount is hidden and the unit shows that text; otherwise the amount shows
                // firstMinPrice and the unit shows firstMinUnit. The amount view is made visible
                // in every priced case because an earlier free lot may have hidden it.
                if (!TextUtils.isEmpty(safeGet(data, "firstMinPrice", ""))) {
                    String firstMinPrice = (String) data.get("firstMinPrice");
                    if ("当前免费".equals(firstMinPrice)) {
                        tvPriceAmount.setVisibility(View.GONE);
                        tvPriceAmount.setText("");
                        tvPriceUnit.setText("当前免费");
                    } else {
                        tvPriceAmount.setVisibility(View.VISIBLE);
                        tvPriceAmount.setText(firstMinPrice);
                        tvPriceUnit.setText((String) data.get("firstMinUnit"));
                    }
                } else if (!TextUtils.isEmpty(safeGet(data, "price", ""))) {
                    String price = (String) data.get("price");
                    if (!TextUtils.isEmpty(price) && !"当前免费".equals(price)) {
                        tvPriceAmount.setVisibility(View.VISIBLE);
                        tvPriceAmount.setText(price);
                        tvPriceUnit.setText("元/" + data.get("unit"));
                    } else {
                        tvPriceAmount.setVisibility(View.GONE);
                        tvPriceAmount.setText("");
                        tvPriceUnit.setText("当前免费");
                    }
                } else {
                    tvPriceAmount.setVisibility(View.GONE);
                    tvPriceAmount.setText("");
                    tvPriceUnit.setText("当前免费");
                }

                // The free-time and maximum-limit tags show only for a non-empty String value; a
                // missing key or an empty value hides them.
                if (data.containsKey("freeTimeText")) {
                    String freeTimeText = (String) data.get("freeTimeText");
                    if (!TextUtils.isEmpty(freeTimeText)) {
                        tvPriceTag1.setVisibility(View.VISIBLE);
                        tvPriceTag1.setText(freeTimeText);
                    } else {
                        tvPriceTag1.setVisibility(View.GONE);
                    }
                } else {
                    tvPriceTag1.setVisibility(View.GONE);
                }

                if (data.containsKey("maximumLimitStr")) {
                    String maximumLimitStr = (String) data.get("maximumLimitStr");
                    if (!TextUtils.isEmpty(maximumLimitStr)) {
                        tvPriceTag2.setVisibility(View.VISIBLE);
                        tvPriceTag2.setText(maximumLimitStr);
                    } else {
                        tvPriceTag2.setVisibility(View.GONE);
                    }
                } else {
                    tvPriceTag2.setVisibility(View.GONE);
                }

                llRemainCharge.setVisibility(View.GONE);
                llRemainLongrent.setVisibility(View.VISIBLE);

                // Each count pair reads as free/total, and any single number above 9999 is
                // replaced by the fixed 1W+ text; for example, 120 free of 15000 shows 120/1W+. A
                // missing or null key counts as 0. A stored value must be an Integer, because
                // another numeric type fails when the result is unboxed for the comparison.
                String numShortpark = "";
                if (safeGet(data, "freeSpaceNum", 0) > 9999) {
                    numShortpark += "1W+";
                } else {
                    numShortpark += String.valueOf(safeGet(data, "freeSpaceNum", 0));
                }

                numShortpark += "/";
                if (safeGet(data, "parkingSpaceNumber", 0) > 9999) {
                    numShortpark += "1W+";
                } else {
                    numShortpark += String.valueOf(safeGet(data, "parkingSpaceNumber", 0));
                }

                // Long-rent counts are read as strings and parsed, so they must be non-empty
                // decimal integers. A missing or empty value falls back to 0, and an unparseable
                // one throws NumberFormatException into the catch.
                String numRemainLongrent = "";
                if (Integer.parseInt(safeGet(data, "canLongRentNum", "0")) > 9999) {
                    numRemainLongrent += "1W+";
                } else {
                    numRemainLongrent += safeGet(data, "canLongRentNum", "0");
                }

                numRemainLongrent += "/";
                if (Integer.parseInt(safeGet(data, "totalLongRentNum", "0")) > 9999) {
                    numRemainLongrent += "1W+";
                } else {
                    numRemainLongrent += safeGet(data, "totalLongRentNum", "0");
                }

                String numAppointment = "";
                if (safeGet(data, "appointmentFreeNumber", 0) > 9999) {
                    numAppointment += "1W+";
                } else {
                    numAppointment += String.valueOf(safeGet(data, "appointmentFreeNumber", 0));
                }

                numAppointment += "/";
                if (safeGet(data, "reservationNumber", 0) > 9999) {
                    numAppointment += "1W+";
                } else {
                    numAppointment += String.valueOf(safeGet(data, "reservationNumber", 0));
                }

                tvRemainShortpark.setText(numShortpark);
                tvRemainLongrent.setText(numRemainLongrent);
                tvRemainAppointment.setText(numAppointment);

            } else if (chargeType == 1) {
                // The charging layout starts with both fee rows visible and their undefined views
                // hidden; the checks below then hide any row whose two fees are both empty.
                calculateParkPrice.setVisibility(View.GONE);
                calculateChargePrice.setVisibility(View.VISIBLE);
                calculatePrice1.setVisibility(View.VISIBLE);
                undefinedPrice1.setVisibility(View.GONE);
                calculatePrice2.setVisibility(View.VISIBLE);
                undefinedPrice2.setVisibility(View.GONE);

                String fastCurrentFee = (String) data.get("fastCurrentFee");
                String curChargeFee = (String) data.get("curChargeFee");
                String fastServiceCurrentFee = (String) data.get("fastServiceCurrentFee");
                String curChargeServiceFee = (String) data.get("curChargeServiceFee");
                // Row 1 holds fastCurrentFee and curChargeFee, and row 2 holds the two service
                // fees, handled the same way. If both fees are empty, the row's undefined view
                // shows. If one is empty, only the other side shows and the barrier is hidden; if
                // both are present, both sides show with the barrier. Every branch sets all seven
                // views of its row, because an earlier call may have hidden any of them.
                if (TextUtils.isEmpty(fastCurrentFee) && TextUtils.isEmpty(curChargeFee)) {
                    calculatePrice1.setVisibility(View.GONE);
                    undefinedPrice1.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(fastCurrentFee)) {
                    tvPriceFast1.setVisibility(View.GONE);
                    tvPriceFastAmount1.setVisibility(View.GONE);
                    tvPriceFastUnit1.setVisibility(View.GONE);
                    tvPriceBarrier1.setVisibility(View.GONE);
                    tvPriceSlow1.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount1.setVisibility(View.VISIBLE);
                    tvPriceSlowUnit1.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount1.setText(curChargeFee);
                } else if (TextUtils.isEmpty(curChargeFee)) {
                    tvPriceSlow1.setVisibility(View.GONE);
                    tvPriceSlowAmount1.setVisibility(View.GONE);
                    tvPriceSlowUnit1.setVisibility(View.GONE);
                    tvPriceBarrier1.setVisibility(View.GONE);
                    tvPriceFast1.setVisibility(View.VISIBLE);
                    tvPriceFastAmount1.setVisibility(View.VISIBLE);
                    tvPriceFastUnit1.setVisibility(View.VISIBLE);
                    tvPriceFastAmount1.setText(fastCurrentFee);
                } else {
                    tvPriceSlow1.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount1.setVisibility(View.VISIBLE);
                    tvPriceSlowUnit1.setVisibility(View.VISIBLE);
                    tvPriceBarrier1.setVisibility(View.VISIBLE);
                    tvPriceFast1.setVisibility(View.VISIBLE);
                    tvPriceFastAmount1.setVisibility(View.VISIBLE);
                    tvPriceFastUnit1.setVisibility(View.VISIBLE);
                    tvPriceFastAmount1.setText(fastCurrentFee);
                    tvPriceSlowAmount1.setText(curChargeFee);
                }

                if (TextUtils.isEmpty(fastServiceCurrentFee) && TextUtils.isEmpty(curChargeServiceFee)) {
                    calculatePrice2.setVisibility(View.GONE);
                    undefinedPrice2.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(fastServiceCurrentFee)) {
                    tvPriceFast2.setVisibility(View.GONE);
                    tvPriceFastAmount2.setVisibility(View.GONE);
                    tvPriceFastUnit2.setVisibility(View.GONE);
                    tvPriceBarrier2.setVisibility(View.GONE);
                    tvPriceSlow2.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount2.setVisibility(View.VISIBLE);
                    tvPriceSlowUnit2.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount2.setText(curChargeServiceFee);
                } else if (TextUtils.isEmpty(curChargeServiceFee)) {
                    tvPriceSlow2.setVisibility(View.GONE);
                    tvPriceSlowAmount2.setVisibility(View.GONE);
                    tvPriceSlowUnit2.setVisibility(View.GONE);
                    tvPriceBarrier2.setVisibility(View.GONE);
                    tvPriceFast2.setVisibility(View.VISIBLE);
                    tvPriceFastAmount2.setVisibility(View.VISIBLE);
                    tvPriceFastUnit2.setVisibility(View.VISIBLE);
                    tvPriceFastAmount2.setText(fastServiceCurrentFee);
                } else {
                    tvPriceSlow2.setVisibility(View.VISIBLE);
                    tvPriceSlowAmount2.setVisibility(View.VISIBLE);
                    tvPriceSlowUnit2.setVisibility(View.VISIBLE);
                    tvPriceBarrier2.setVisibility(View.VISIBLE);
                    tvPriceFast2.setVisibility(View.VISIBLE);
                    tvPriceFastAmount2.setVisibility(View.VISIBLE);
                    tvPriceFastUnit2.setVisibility(View.VISIBLE);
                    tvPriceFastAmount2.setText(fastServiceCurrentFee);
                    tvPriceSlowAmount2.setText(curChargeServiceFee);
                }

                llRemainLongrent.setVisibility(View.GONE);
                llRemainCharge.setVisibility(View.VISIBLE);

                String numShortpark = "";
                if (safeGet(data, "freeSpaceNum", 0) > 9999) {
                    numShortpark += "1W+";
                } else {
                    numShortpark += String.valueOf(safeGet(data, "freeSpaceNum", 0));
                }

                numShortpark += "/";
                if (safeGet(data, "parkingSpaceNumber", 0) > 9999) {
                    numShortpark += "1W+";
                } else {
                    numShortpark += String.valueOf(safeGet(data, "parkingSpaceNumber", 0));
                }

                // Charging counts show leftSurplusCharging over chargingPileNumber, with the same
                // 1W+ cap and Integer rule as the space counts.
                String numCharge = "";
                if (safeGet(data, "leftSurplusCharging", 0) > 9999) {
                    numCharge += "1W+";
                } else {
                    numCharge += String.valueOf(safeGet(data, "leftSurplusCharging", 0));
                }

                numCharge += "/";
                if (safeGet(data, "chargingPileNumber", 0) > 9999) {
                    numCharge += "1W+";
                } else {
                    numCharge += String.valueOf(safeGet(data, "chargingPileNumber", 0));
                }

                String numAppointment = "";
                if (safeGet(data, "appointmentFreeNumber", 0) > 9999) {
                    numAppointment += "1W+";
                } else {
                    numAppointment += String.valueOf(safeGet(data, "appointmentFreeNumber", 0));
                }

                numAppointment += "/";
                if (safeGet(data, "reservationNumber", 0) > 9999) {
                    numAppointment += "1W+";
                } else {
                    numAppointment += String.valueOf(safeGet(data, "reservationNumber", 0));
                }

                tvRemainShortpark.setText(numShortpark);
                tvRemainCharge.setText(numCharge);
                tvRemainAppointment.setText(numAppointment);
            }

            // Reached only when the flag is true. The phone falls back to the fixed default
            // number, and the hint shows whatever setTips last stored.
            tvTelephony.setText(safeGet(data, "serviceTel", "400-000-0000"));
            tvNaviTips.setText(naviTips);
            //distance（单位: m）
            double distance = Double.parseDouble(String.valueOf(data.get("distance")));
            // From 1000 m upward, kilometres show with two decimals and minutes are km * 3 rounded
            // up; for example, 2500 m gives 2.50km and ceil(7.5) = 8 minutes. Below 1000 m, whole
            // metres show and minutes are 1 plus the truncated km * 3; for example, 450 m gives 1
            // + (int) 1.35 = 2 minutes, and 100 m gives 1.
            if (distance >= 1000) {
                //若超过1km
                tvNaviWithTime.setText("距您" + format.format(distance / 1000) + "km，预计" + (int) Math.ceil((double) (distance / 1000) * 3) + "分钟到达");
            } else {
                tvNaviWithTime.setText("距您" + (int) distance + "m，预计" + (1 + (int) (distance / 1000 * 3)) + "分钟到达");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the hint for later setData calls and shows it at once only if the distance line
     * already has text, meaning a flag-true setData has finished its distance step; otherwise the
     * hint waits for that step.
     */
    public void setTips(String naviTips) {
        this.naviTips = naviTips;
        if (!TextUtils.isEmpty(tvNaviWithTime.getText())) {
            tvNaviTips.setText(naviTips);
        }
    }

    // String defaults only accept non-empty values; other defaults accept any non-null value
    private <E> E safeGet(HashMap data, String key, E defaultValue) {
        // Because && binds tighter than ||, a non-String default returns the stored value when the
        // key holds a non-null value; otherwise evaluation falls to the right side, which casts
        // the stored value to String. For a missing or null key, that cast yields null and the
        // default is returned. Under a String default, a stored non-String value throws
        // ClassCastException. The unchecked cast to E means a wrong type under a non-String
        // default shows up only where the caller uses the result.
        return (data.containsKey(key) && data.get(key) != null && !(defaultValue instanceof String) || !TextUtils.isEmpty((String) data.get(key))) ? (E) data.get(key) : defaultValue;
    }

    /**
     * Converts dp to pixels by the display density and rounds half up; for example, 20 dp at
     * density 2.625 gives 52.5 + 0.5, truncated to 53.
     */
    private int dp2px(float dp) {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Assigned in the constructor, so it is set before any setData call uses it.
     */
    private DecimalFormat format;
}
