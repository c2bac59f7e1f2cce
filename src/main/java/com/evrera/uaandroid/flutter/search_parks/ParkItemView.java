/*
 * Shows one parking-lot or charging-station row. It binds a single map of fields to the name, the
 * service icons, up to four tags, a free-space count, a price and a distance. The constructor
 * inflates the layout, caches the child views and wires two click handlers that read the shared
 * `data` and `listener` fields when a click happens. Because the adapter reuses rows, setData
 * first resets every view it may change and then fills in only what the map supplies, so a
 * recycled row keeps nothing from its previous item.
 */
package com.evrera.uaandroid.flutter.search_parks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

public class ParkItemView extends RelativeLayout {

    private final TextView tvParkName;

    private final View ivServiceTip3;

    private final View ivServiceTip1;

    private final View ivServiceTip4;

    private final View ivServiceTip2;

    private final TextView tvParkTag1;

    private final TextView tvParkTag2;

    private final TextView tvParkTag3;

    private final TextView tvParkTag4;

    private final TextView tvRemainCount;

    private final View calculatePrice;

    private final View undefinedPrice;

    private final TextView tvPriceAmount;

    private final TextView tvPriceUnit;

    private final View llNavi;

    private final TextView tvDistance;

    /**
     * Holds the map from the latest setData call. Both click handlers read it at click time, so a
     * reused row reports the item it currently shows.
     */
    private HashMap data;

    private ParkListView.ListViewListener listener;

    /**
     * Pattern "#0.00" gives at least one integer digit and exactly two decimals. For example, 1.5
     * becomes "1.50" and 0.456 becomes "0.46". It is used for kilometre distances and charging
     * fees.
     */
    private DecimalFormat format;

    public ParkItemView(Context context) {
        super(context);

        inflate(context, R.layout.parking_item_view, this);

        tvParkName = findViewById(R.id.tvParkName);

        ivServiceTip3 = findViewById(R.id.ivServiceTip3);
        ivServiceTip1 = findViewById(R.id.ivServiceTip1);
        ivServiceTip4 = findViewById(R.id.ivServiceTip4);
        ivServiceTip2 = findViewById(R.id.ivServiceTip2);

        tvParkTag1 = findViewById(R.id.tvParkTag1);
        tvParkTag2 = findViewById(R.id.tvParkTag2);
        tvParkTag3 = findViewById(R.id.tvParkTag3);
        tvParkTag4 = findViewById(R.id.tvParkTag4);

        tvRemainCount = findViewById(R.id.tvRemainCount);
        calculatePrice = findViewById(R.id.calculatePrice);
        undefinedPrice = findViewById(R.id.undefinedPrice);
        tvPriceAmount = findViewById(R.id.tvPriceAmount);
        tvPriceUnit = findViewById(R.id.tvPriceUnit);

        llNavi = findViewById(R.id.llNavi);
        tvDistance = findViewById(R.id.tvDistance);

        // A click on the whole row passes the bound map to the listener. The analytics call runs
        // even when no listener is set.
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        llNavi.setOnClickListener(view -> {
            if (listener != null) {
                // Coordinates go through String.valueOf, so numeric and string values both parse.
                // A missing key becomes "null", and parseDouble then throws; that exception is not
                // inside setData's try block.
                LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))),
                        Double.parseDouble(String.valueOf(data.get("longitude"))));
                listener.onNavi(latLng, data);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        format = new DecimalFormat("#0.00");
    }

    public void setListener(ParkListView.ListViewListener listener) {
        this.listener = listener;
    }

    /**
     * dataType 0 is parking and 1 is charging. hasDestination picks the distance prefix and the
     * nav offset. Any exception stops binding at that point, leaving later views in their reset
     * state, with count, price and distance cleared.
     */
    public void setData(HashMap data, int dataType, boolean hasDestination) {
        // The map is stored before the try block, so the click handlers see the new item even if
        // binding fails partway through.
        this.data = data;

        try {
            // Every icon, optional tag, price panel and text changed below is reset first, because
            // getView hands back reused rows. tvParkTag1 is not reset here because it always
            // receives text further down.
            ivServiceTip3.setVisibility(GONE);
            ivServiceTip1.setVisibility(GONE);
            ivServiceTip4.setVisibility(GONE);
            ivServiceTip2.setVisibility(GONE);

            tvParkTag2.setVisibility(GONE);
            tvParkTag3.setVisibility(GONE);
            tvParkTag4.setVisibility(GONE);

            undefinedPrice.setVisibility(GONE);
            calculatePrice.setVisibility(VISIBLE);

            tvRemainCount.setText("");
            tvPriceAmount.setText("");
            tvPriceUnit.setText("");
            tvDistance.setText("");

            tvParkName.setText((String) data.get("name"));

            // The value is a comma-separated list of codes without trimming. For example, "1,3"
            // shows ivServiceTip1 and ivServiceTip3, while "1, 3" yields " 3", which matches no
            // case. Unknown codes leave index at -1 and show nothing, and repeated codes are
            // harmless. A value that is not a String throws ClassCastException, which ends
            // binding.
            String angServices = (String) data.get("additionalServices");
            if (!TextUtils.isEmpty(angServices)) {
                String[] tagArr = angServices.split(",");
                for (String tag : tagArr) {
                    int index = -1;
                    // Code to icon: "1" gives tip1, "2" gives tip2, "3" gives tip3 and "4" gives
                    // tip4. The intermediate index only connects the two switches.
                    switch (tag) {
                        case "1":
                            index = 1;
                            break;
                        case "2":
                            index = 3;
                            break;
                        case "3":
                            index = 0;
                            break;
                        case "4":
                            index = 2;
                            break;

                    }
                    switch (index) {
                        case 3:
                            ivServiceTip2.setVisibility(VISIBLE);
                            break;
                        case 2:
                            ivServiceTip4.setVisibility(VISIBLE);
                            break;
                        case 1:
                            ivServiceTip1.setVisibility(VISIBLE);
                            break;
                        case 0:
                            ivServiceTip3.setVisibility(VISIBLE);
                            break;
                    }
                }
            }

            // Each visible icon reserves 20dp. The name gets that total as right padding, and
            // every icon shifts left by the same amount. For example, two icons at density 2 give
            // 40px each, so the padding is 80 and the translationX is -80. With no icons, both are
            // reset to 0.
            int width = 0;
            if (ivServiceTip3.getVisibility() == VISIBLE) {
                width += dp2px(20);
            }
            if (ivServiceTip1.getVisibility() == VISIBLE) {
                width += dp2px(20);
            }
            if (ivServiceTip4.getVisibility() == VISIBLE) {
                width += dp2px(20);
            }
            if (ivServiceTip2.getVisibility() == VISIBLE) {
                width += dp2px(20);
            }
            tvParkName.setPadding(0, 0, width, 0);
            ivServiceTip3.setTranslationX(-width);
            ivServiceTip1.setTranslationX(-width);
            ivServiceTip4.setTranslationX(-width);
            ivServiceTip2.setTranslationX(-width);

            // String.valueOf lets both Integer 3 and "3" match. Codes "1" to "11" map to index 0
            // to 10, each with its own label. Any other value, including a null value that becomes
            // "null", falls to the default label, which is also what an absent key shows.
            if (data.containsKey("parkingLotType")) {
                int index = -1;
                String parkingLotType = String.valueOf(data.get("parkingLotType"));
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
                    case 10:
                        tvParkTag1.setText("校区");
                        break;
                    case 9:
                        tvParkTag1.setText("政府");
                        break;
                    case 8:
                        tvParkTag1.setText("银行");
                        break;
                    case 7:
                        tvParkTag1.setText("写字楼");
                        break;
                    case 6:
                        tvParkTag1.setText("商业园区");
                        break;
                    case 5:
                        tvParkTag1.setText("住宅社区");
                        break;
                    case 4:
                        tvParkTag1.setText("医院");
                        break;
                    case 3:
                        tvParkTag1.setText("交通枢纽");
                        break;
                    case 2:
                        tvParkTag1.setText("停车楼");
                        break;
                    case 1:
                        tvParkTag1.setText("商场");
                        break;
                    case 0:
                        tvParkTag1.setText("路内停车场");
                        break;
                    default:
                        tvParkTag1.setText("其它");
                        break;
                }
            } else {
                tvParkTag1.setText("其它");
            }

            // Tag 2 appears only when the key exists and its value is "1", "2" or "3"; any other
            // value hides it again. For "2", the text is openTime via safeGet, falling back to the
            // fixed text when openTime is absent, null or empty.
            if (data.containsKey("parkingLotAttribute")) {
                tvParkTag2.setVisibility(VISIBLE);
                int index = -1;
                String parkingLotAttribute = String.valueOf(data.get("parkingLotAttribute"));
                switch (parkingLotAttribute) {
                    case "1":
                        index = 0;
                        break;
                    case "2":
                        index = 1;
                        break;
                    case "3":
                        index = 2;
                        break;
                }
                switch (index) {
                    case 2:
                        tvParkTag2.setText("车场建设中");
                        break;
                    case 1:
                        String openTime = safeGet(data, "openTime", "限时开放");
                        tvParkTag2.setText(openTime);
                        break;
                    case 0:
                        tvParkTag2.setText("仅内部开放");
                        break;
                    default:
                        tvParkTag2.setVisibility(GONE);
                        break;
                }
            }

            // Tag 3 is for parking coupons and tag 4 for charging reductions. "1".equals matches
            // only the String "1", so an Integer 1 keeps the tag hidden.
            if (dataType != 1) {
                Object isGetCoupon = data.get("isGetCoupon");
                if ("1".equals(isGetCoupon)) {
                    tvParkTag3.setVisibility(VISIBLE);
                }
            } else {
                Object chargeReduction = data.get("chargeReduction");
                if ("1".equals(chargeReduction)) {
                    tvParkTag4.setVisibility(VISIBLE);
                }
            }

            // The mere presence of the "baidu" key, whatever its value, shows a placeholder count
            // and the undefined-price panel instead of real figures.
            if (data.containsKey("baidu")) {
                tvRemainCount.setText("- -");
                calculatePrice.setVisibility(GONE);
                undefinedPrice.setVisibility(VISIBLE);
            } else {
                if (dataType != 1) {
                    //停车
                    int count = 0;
                    // The value must be an Integer. A Long, a String or a present-but-null value
                    // throws, which stops binding before price and distance, so both stay blank.
                    if (data.containsKey("freeSpaceNum")) {
                        count = (Integer) data.get("freeSpaceNum");
                    }
                    tvRemainCount.setText(count + "");
                    undefinedPrice.setVisibility(GONE);
                    calculatePrice.setVisibility(VISIBLE);

                    // The amount is hidden and the unit shows the free label in three cases: the
                    // price is null or empty, it equals that same label, or it parses to 0 or
                    // less. Otherwise the raw price string is shown and the unit wraps unitPrice,
                    // which prints "null" when that key is absent. A non-numeric price throws and
                    // leaves the distance blank.
                    String price = (String) data.get("price");
                    if (TextUtils.isEmpty(price)) {
                        tvPriceAmount.setVisibility(GONE);
                        tvPriceAmount.setText("");
                        tvPriceUnit.setText("当前免费");
                    } else {
                        if ("当前免费".equals(price)) {
                            tvPriceAmount.setVisibility(GONE);
                            tvPriceAmount.setText("");
                            tvPriceUnit.setText("当前免费");
                        } else {
                            if (Double.parseDouble(price) > 0) {
                                tvPriceAmount.setVisibility(VISIBLE);
                                tvPriceAmount.setText(price);
                                Object unitPrice = data.get("unitPrice");
                                tvPriceUnit.setText("元/" + unitPrice + "起");
                            } else {
                                tvPriceAmount.setVisibility(GONE);
                                tvPriceAmount.setText("");
                                tvPriceUnit.setText("当前免费");
                            }
                        }
                    }
                } else {
                    //充电
                    int count = 0;
                    // The charging count adds fastIdle and freeChargeSpaceNum, each only when
                    // present. For example, 2 and 3 show "5".
                    if (data.containsKey("fastIdle")) {
                        count += (Integer) data.get("fastIdle");
                    }
                    if (data.containsKey("freeChargeSpaceNum")) {
                        count += (Integer) data.get("freeChargeSpaceNum");
                    }
                    tvRemainCount.setText(count + "");


                    // The slow fee takes priority, and the fast fee is used only when the slow fee
                    // is null or empty. If both are empty, the undefined-price panel is shown. The
                    // free label is displayed as "0.00"; any other value is parsed and formatted,
                    // so "1.2" shows "1.20".
                    String currentFee = (String) data.get("slowCurrentFee");
                    if (TextUtils.isEmpty(currentFee)) {
                        currentFee = (String) data.get("fastCurrentFee");
                    }
                    if (TextUtils.isEmpty(currentFee)) {
                        calculatePrice.setVisibility(GONE);
                        undefinedPrice.setVisibility(VISIBLE);
                    } else {
                        if ("当前免费".equals(currentFee)) {
                            undefinedPrice.setVisibility(GONE);
                            calculatePrice.setVisibility(VISIBLE);
                            tvPriceAmount.setVisibility(VISIBLE);
                            tvPriceAmount.setText("0.00");
                            tvPriceUnit.setText("元/度起");
                        } else {
                            undefinedPrice.setVisibility(GONE);
                            calculatePrice.setVisibility(VISIBLE);
                            tvPriceAmount.setVisibility(VISIBLE);
                            double price = Double.parseDouble(currentFee);
                            tvPriceAmount.setText(format.format(price));
                            tvPriceUnit.setText("元/度起");
                        }
                    }
                }
            }

            // Without a destination, the navigation block moves right by 10dp and the distance is
            // measured from the user; with one, it is measured from the destination.
            llNavi.setTranslationX(hasDestination ? 0 : dp2px(10));
            String prefix = "距我: ";
            if (hasDestination) {
                prefix = "距目的地: ";
            }
            // Distance is in metres. Values of 1000 or more show as kilometres with two decimals,
            // so 1530 becomes "1.53km". Smaller values are truncated, so 999.9 becomes "999m". A
            // missing distance parses "null" and throws, which leaves the distance text empty.
            double distance = Double.parseDouble(String.valueOf(data.get("distance")));
            if (distance >= 1000) {
                tvDistance.setText(prefix + format.format(distance / 1000) + "km");
            } else {
                int intDistance = (int) distance;
                tvDistance.setText(prefix + intDistance + "m");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ref when the key is absent or maps to null, and also when ref is a String and the
     * stored value is an empty string. Otherwise it returns the stored value through an unchecked
     * cast. When ref is a String, the stored value must be a String too, or the emptiness check's
     * cast throws.
     */
    private <E> E safeGet(HashMap data, String key, E ref) {
        if (!data.containsKey(key) || data.get(key) == null) {
            return ref;
        }
        if (ref instanceof String) {
            // 此外, 当前是字符串类型
            if (TextUtils.isEmpty((String) data.get(key))) {
                return ref;
            }
        }
        return (E) data.get(key);
    }

    /**
     * Converts dp to pixels as dp times density plus 0.5, truncated, which rounds to the nearest
     * pixel for positive input. For example, 10dp at density 1.5 gives 15.5, which becomes 15.
     */
    private int dp2px(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
