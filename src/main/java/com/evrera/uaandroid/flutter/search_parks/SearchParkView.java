package com.evrera.uaandroid.flutter.search_parks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.google.android.material.tabs.TabLayout;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.baidu_nav.CustomDialog;
import com.evrera.uaandroid.baidu_nav.NaviDataEvent;
import com.evrera.uaandroid.baidu_nav.NaviManager;
import com.evrera.uaandroid.flutter.home.DrivingRouteOverlay;
import com.evrera.uaandroid.location.LocationManager;
import com.evrera.uaandroid.plugin.SearchParkPlugin;
import com.evrera.uaandroid.util.BluetoothHelper;
import com.evrera.uaandroid.util.TXCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * The layout is its own PlatformView: getView returns this RelativeLayout, and dispose releases
 * the search objects and the map view. Map callbacks, method-channel replies and view listeners
 * all read and write the same fields (centre coordinates, the data lists, overlay lists and
 * request timestamps), so each handler checks a timestamp or the selected marker before it changes
 * the map.
 */
public class SearchParkView extends RelativeLayout implements PlatformView {

    /**
     * Minimum gap, in milliseconds, between two navigation starts that canClick lets through.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so the throttle is shared by every SearchParkView in the process; it starts at 0, so
     * the first call to canClick always passes.
     */
    private static long lastClickTime;

    /**
     * Activity used to inflate the label layouts, start the dialer and Bluetooth settings intents,
     * and initialise navigation.
     */
    private final Activity mContext;
    private final BaiduMap baiduMap;
    private final TextureMapView mapView;

    /**
     * Panel of buttons for the parking tab; only this one or chargingService is visible, and both
     * are shifted vertically when the detail card is taller or shorter than the default space.
     */
    private View parkingService;
    private View chargingService;
    private View typeParam;
    /**
     * Divider views between the three sort options; the sort checkbox listeners and the tab setup
     * methods set their visibility.
     */
    private View cbLine1, cbLine2;
    private View parkingCollect, chargingCollect;
    private View parkingFavor, chargingFavor;
    private View parkingSearch, chargingSearch;
    private View parkingLocate, chargingLocate;
    private View parkingEntrance; // 带有入场时间设置
    private TextView parkingEntranceTime; // 入场时间
    private CheckBox parkingEntrancePrefix, parkingEntranceSuffix, parkingEntrancePostfix; // 文字反馈
    private CheckBox parkingEntranceBorder; // 入场时间的下边框
    private CheckBox parkingEntranceImpl; // 点击选择入场时间
    private CheckBox parkingFavorite, chargingFavorite; // 收藏或取消收藏反馈
    private CheckBox parkingFavorImpl, chargingFavorImpl; // 点击收藏
    /**
     * The four filter checkboxes are shared by both tabs: checkParkingService and
     * checkChargingService relabel them, and checkScreeningCondition gives each one a different
     * rule per tab. A change to any of them goes through mCheckedChangeListener, which refilters
     * and redraws the pins.
     */
    private CheckBox cbCondition1, cbCondition2, cbCondition3, cbCondition4;
    /**
     * The three sort options behave like a radio group: checking one unchecks the other two. Price
     * and remain choose the label overlays drawn by checkDisplayType, and recommend chooses
     * whether tagged parking lots get tag icons.
     */
    private CheckBox cbRecommend, cbPrice, cbRemain;

    /**
     * parkListView is handed currentData by reference in the posted initialisation below, so it
     * sees the in-place changes made by checkScreeningCondition; vSync is what tells it to
     * refresh.
     */
    private ParkListView parkListView;
    private ParkDetailView parkDetailView;

    private BluetoothHelper mBluetoothHelper; // 蓝牙管理
    /**
     * Cached device location, used as the origin for detail and distance requests, the driving
     * route and navigation. Where it is null, the search centre stands in, except for navigation,
     * which stops with a tip instead.
     */
    private BDLocation mLocation; // 获取当前定位信息
    /**
     * Kept after construction because the map-loaded callback reads the user's latitude and
     * longitude from it again to place the user pin, even when the search centre is a destination.
     */
    private final HashMap createParams;
    /**
     * Current search centre, not necessarily the user's position: a destination, a drag of 500 m
     * or more, or pinLocation can move it, and searchParks, calculateRoute and the detail requests
     * read it.
     */
    private double latitude, longitude;

    /**
     * The two markers of the user pin, an animated one and a static icon; placePinOfUser removes
     * them before adding new ones, so the map holds a single user pin.
     */
    private final List<Overlay> userOverlays = new LinkedList<>();
    /**
     * One marker per entry placePinOfPark drew from currentData; removed and rebuilt on every call
     * of that method.
     */
    private final List<Overlay> parkOverlays = new LinkedList<>();
    /**
     * Subset of parkOverlays whose entry has a non-empty lotTag. It is only cleared, never removed
     * from the map on its own, because its markers are removed through parkOverlays;
     * mCheckedClickListener walks it to swap icons.
     */
    private final List<Overlay> referOverlays = new LinkedList<>();
    /**
     * doorOverlays and sideOverlays belong to the current selection only: the getlocation_list
     * reply fills them and hideSelectParkView removes them.
     */
    private final List<Overlay> doorOverlays = new LinkedList<>();
    private final List<Overlay> sideOverlays = new LinkedList<>();
    /**
     * Price or free-space labels; checkDisplayType and placePinOfPark remove them before drawing
     * new ones.
     */
    private final List<Overlay> tagOverlays = new LinkedList<>(); // 显示在最上层的标签

    private final List<HashMap> dataParkSource = new ArrayList<>(); // 停车数据源
    private final List<HashMap> dataChargeSource = new ArrayList<>(); // 充电数据源
    /**
     * The same list object for the whole life of the view because ParkListView holds a reference
     * to it; code only clears and refills it.
     */
    private final List<HashMap> currentData = new ArrayList<>(); // 当前页签所使用的数据源，其实就是查看dataParkSource或dataChargeSource过滤后的数据
    /**
     * Label templates inflated once on first use; each label is turned into a bitmap with
     * BitmapDescriptorFactory.fromView before the next entry reuses the same TextView. The 1
     * variant is used when spaces are free, the 2 variant when none are.
     */
    private TextView priceView1, priceView2;
    private TextView remainView1, remainView2;
    /**
     * Pattern "#0.00" gives two decimals, e.g. 1.5 becomes "1.50" and 0.333 becomes "0.33"; used
     * for charging prices.
     */
    private DecimalFormat format;
    /**
     * Pin descriptors cached by getBitmapDescriptor and shared by many markers, which is why they
     * are never recycled after use like the per-call descriptors elsewhere.
     */
    private BitmapDescriptor parkPinBitmap1,parkPinBitmap2,parkPinBitmap3;
    private BitmapDescriptor chargePinBitmap1,chargePinBitmap2;

    /**
     * 0 is the parking tab and 1 the charging tab, copied from the selected tab position; most
     * drawing and filtering code branches on it.
     */
    private int currentTab = 0;
    /**
     * True from the start of searchParks until the full search_parks reply arrives. While it is
     * true the paged reply may fill dataParkSource, and checkDisplayType and mCheckedClickListener
     * skip their parking-tab work because the full reply will redraw the pins.
     */
    private boolean dataSourceReusePaging; // 用于标识数据是否是复用分页的
    /**
     * Each of these three holds the System.currentTimeMillis value of the latest request of its
     * kind; replies carry their own copy and are dropped when it no longer matches, so a newer
     * search, route or selection wins.
     */
    private long requestListTimestamp;
    private long calculateRouteTimestamp;
    private long requestDetailTimestamp;
    /**
     * Marker that hideSelectParkView will restore to its normal icon. Code sets it to null before
     * calling hideSelectParkView whenever the markers are about to be rebuilt or the tab has
     * changed.
     */
    private Marker currentParkMarker;
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Created lazily by calculateRoute and reused; its result listener is replaced on each call so
     * that only the latest timestamp is honoured. dispose destroys it and sets it to null.
     */
    private RoutePlanSearch routePlanSearch;
    /**
     * Replaced on each searchParks call after the previous instance is destroyed; dispose destroys
     * the last one.
     */
    private PoiSearch poiSearchInstance;
    /**
     * Needs non-empty "time" and "normalTime" strings; "normalTime" is what the search and detail
     * requests send as appointTime.
     */
    private HashMap inParkTime; // 入场时间
    /**
     * When non-null, searchParks skips the paged request and hideSelectParkView shows the
     * favourite buttons if it has a "code". A map drag or a move to the user's location sets it
     * back to null.
     */
    private HashMap destination; // 目的地

    /**
     * args must be a HashMap. With a "_dest_" map the centre is that destination's coordinates;
     * otherwise the top-level latitude and longitude are used. Coordinates go through
     * String.valueOf and parseDouble, so both numbers and numeric strings work, while a missing
     * key becomes "null" and throws NumberFormatException out of the constructor.
     */
    public SearchParkView(Activity mContext, Object args) {
        super(mContext);
        // The layout has to be inflated into this view before findViewById can find the map and
        // the controls.
        inflate(mContext, R.layout.search_for_parking_view, this);
        this.mContext = mContext;
        createParams = (HashMap) args;
        if (createParams.containsKey("_dest_")) {
            destination = (HashMap) createParams.get("_dest_");
            latitude = Double.parseDouble(String.valueOf(destination.get("latitude")));
            longitude = Double.parseDouble(String.valueOf(destination.get("longitude")));
        } else {
            latitude = Double.parseDouble(String.valueOf(createParams.get("latitude")));
            longitude = Double.parseDouble(String.valueOf(createParams.get("longitude")));
        }
        // The map must exist before initializeBaiduMap registers its callbacks; initializeViews
        // then binds the controls that those callbacks use once the map has loaded.
        mapView = findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        initializeBaiduMap();
        initializeViews();
        Log.i("SearchParkMap", "onCreate()");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onFlutterViewAttached(@NonNull View flutterView) {
        Log.i("SearchParkMap", "onFlutterViewAttached()");
    }

    @Override
    public void onFlutterViewDetached() {
        Log.i("SearchParkMap", "onFlutterViewDetached()");
    }

    /**
     * Destroys and nulls the route and POI search objects, so a later calculateRoute would build a
     * fresh RoutePlanSearch, then clears every overlay and destroys the map view.
     */
    @Override
    public void dispose() {
        Log.i("SearchParkMap", "dispose()");
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }
        if (poiSearchInstance != null) {
            poiSearchInstance.destroy();
            poiSearchInstance = null;
        }
        baiduMap.clear();
        mapView.removeAllViews();
        mapView.onDestroy();
    }

    /**
     * Moves the search centre to a new destination: the map animates there, loadDestination
     * refreshes the in-park time, the list header and the favourite state, and searchParks starts
     * a new search. On an exception, such as an unparsable coordinate, the stack trace is printed
     * and any fields already assigned keep their new values.
     */
    public void changeDestination(HashMap destination) {
        try {
            this.destination = destination;
            latitude = Double.parseDouble(String.valueOf(destination.get("latitude")));
            longitude = Double.parseDouble(String.valueOf(destination.get("longitude")));
            LatLng latLng = new LatLng(latitude, longitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            loadDestination();
            searchParks(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies an in-park time map. An empty or missing "time" or "normalTime" clears the time and
     * resets the entrance controls, returning early if it was already clear; otherwise the map is
     * stored unless both strings equal the stored ones. Only a real change with search set to true
     * re-runs searchParks around the current centre, so a second call with the same time does
     * nothing. Non-String values throw ClassCastException, which the catch below prints.
     */
    @SuppressLint("SetTextI18n")
    public void changeInParkTime(HashMap inParkTime, boolean search) {
        try {
            if (TextUtils.isEmpty((String) inParkTime.get("time")) || TextUtils.isEmpty((String) inParkTime.get("normalTime"))) {
                if (this.inParkTime == null) {
                    return;
                }
                this.inParkTime = null;
                parkingEntranceTime.setText(""); // 泊车入场时间
                parkingEntranceSuffix.setText("请选择入场时间");
                parkingEntrancePrefix.setChecked(false);
                parkingEntranceTime.setVisibility(GONE);
                parkingEntranceSuffix.setChecked(false);
                parkingEntrancePostfix.setChecked(false);
                parkingEntranceBorder.setChecked(false);
            } else {
                // Both strings are non-empty in this branch, so calling equals on them cannot fail
                // on null.
                if (this.inParkTime != null && inParkTime.get("time").equals(this.inParkTime.get("time")) && inParkTime.get("normalTime").equals(this.inParkTime.get("normalTime"))) {
                    return;
                }
                this.inParkTime = inParkTime;
                parkingEntranceTime.setText((String) inParkTime.get("time")); // 泊车入场时间
                parkingEntranceSuffix.setText("入场");
                parkingEntrancePrefix.setChecked(true);
                parkingEntranceTime.setVisibility(VISIBLE);
                parkingEntranceSuffix.setChecked(true);
                parkingEntrancePostfix.setChecked(true);
                parkingEntranceBorder.setChecked(true);
            }
            // loadDestination passes false because its callers start their own search right after
            // it.
            if (!search) {
                return;
            }
            LatLng latLng = new LatLng(latitude, longitude);
            searchParks(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeBaiduMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap.setMyLocationEnabled(true);
        // Zoom is set before centring so that the first frame already uses zoom level 16.
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        // Runs once the map tiles have loaded, when the view has a real height, and starts the
        // first search from here rather than from the constructor.
        baiduMap.setOnMapLoadedCallback(() -> {
            Log.i("SearchParkMap", "onMapLoaded()");
            // Moves the on-screen point that the map centres on to the middle of the strip between
            // dp2px(132) from the top and dp2px(284) from the bottom. Example at density 2 and
            // height 1600 px: top 264, bottom 568, y = 264 + (1600 - 568 - 264) / 2 = 648, so the
            // centre is drawn at y 648 instead of 800. If the height is still 0 the default centre
            // is kept.
            int mask = 274 + 10;
            int detail = 132;
            int viewHeight = getHeight();
            if (viewHeight > 0) {
                int top = dp2px(detail);
                int bottom = dp2px(mask);
                int y = top + (viewHeight - bottom - top) / 2;
                Point point = new Point(getWidth() / 2, y);
                MapStatus mapStatus = new MapStatus.Builder().targetScreen(point).build();
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            }
            // The user pin uses the creation coordinates, not latitude and longitude, so with a
            // destination the pin marks the user while the search centres on the destination.
            placePinOfUser(new LatLng(Double.parseDouble(String.valueOf(createParams.get("latitude"))), Double.parseDouble(String.valueOf(createParams.get("longitude")))));
            LatLng latLng = new LatLng(latitude, longitude);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            loadDestination();
            searchParks(latLng);
        });
        baiduMap.setOnMapRenderCallbadk(() -> Log.i("SearchParkMap", "onMapRenderFinished()"));
        baiduMap.setOnMapTouchListener(event -> {
        });
        // Returns what onMarkerClicked returns: true for markers carrying park data, which
        // consumes the tap; false lets the map handle taps on other markers.
        baiduMap.setOnMarkerClickListener(marker -> SearchParkView.this.onMarkerClicked(marker));
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            public void onMapClick(LatLng latLng) {
                // Any tap on empty map or on a Baidu POI closes the detail card and restores the
                // selected marker.
                hideSelectParkView();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             *
             * @param poi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi poi) {
                hideSelectParkView();
            }
        });
        baiduMap.setOnMapDoubleClickListener(latLng -> hideSelectParkView());
        // Re-searches after the user drags the map far enough; code-driven moves such as
        // animateMapStatus do not count.
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Target at the start of a gesture-driven change; null whenever the change was not
            // started by a gesture.
            private LatLng mapTarget;

            /**
             * 地图状态改变开始时的回调函数
             * @param status 现在的地图状态
             */
            public void onMapStatusChangeStart(MapStatus status) {
            }

            /**
             * 地图状态改变开始时的回调函数
             * @param status 现在的地图状态
             * @param reason 地图状态改变的原因：1: 用户手势触发 2: SDK代码触发 3: 地图内部动画触发
             */
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                // Only reason 1, a user gesture according to the callback's own doc, arms the
                // distance check in onMapStatusChangeFinish.
                if (reason == 1) {
                    mapTarget = status.target;
                }
            }

            /**
             * 地图状态改变中的回调函数
             * @param status 当前地图状态
             */
            public void onMapStatusChange(MapStatus status) {
            }

            /**
             * 地图状态改变结束时的回调函数
             * @param status 现在的地图
             */
            public void onMapStatusChangeFinish(MapStatus status) {
                // A gesture that moves the centre 500 m or more makes that point the new search
                // centre and drops the destination; e.g. a 300 m drag does nothing, while a 600 m
                // drag searches there. mapTarget is reset either way so the next change starts
                // unarmed.
                if (mapTarget != null && DistanceUtil.getDistance(status.target, mapTarget) >= 500) {
                    latitude = status.target.latitude;
                    longitude = status.target.longitude;
                    // Clearing the destination also lets searchParks send the paged request again
                    // and hides the favourite buttons through hideSelectParkView.
                    destination = null;
                    parkListView.setDestination(null);
                    searchParks(new LatLng(latitude, longitude));
                }
                mapTarget = null;
            }
        });
        // May still be null here. pinLocation fetches it again lazily, and startNavi refreshes it
        // before navigating.
        mLocation = LocationManager.getInstance().getLocation();
    }

    private void initializeViews() {
        // Back first closes an open detail card; only when the list is showing does it ask Flutter
        // to "pop".
        findViewById(R.id.btnBack).setOnClickListener(v -> {
            if (parkDetailView.getVisibility() == VISIBLE) {
                hideSelectParkView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            SearchParkPlugin.getChannel().invokeMethod("pop", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TextView tvTabItem1 = findViewById(R.id.tabItem1);
        TextView tvTabItem2 = findViewById(R.id.tabItem2);
        // Switching tabs restyles the two tab titles and rebuilds filters, list and pins for the
        // new tab; reselecting the current tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (currentTab == 0) {
                    tvTabItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvTabItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvTabItem1.setTextColor(Color.parseColor("#101318"));
                    tvTabItem2.setTextColor(Color.parseColor("#8A8C8D"));
                    checkParkingService();
                } else if (currentTab == 1) {
                    tvTabItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tvTabItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvTabItem1.setTextColor(Color.parseColor("#8A8C8D"));
                    tvTabItem2.setTextColor(Color.parseColor("#101318"));
                    checkChargingService();
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Registered here and also re-registered by checkParkingService and checkChargingService,
        // which detach them while resetting the boxes.
        cbCondition1 = findViewById(R.id.cbCondition1);
        cbCondition2 = findViewById(R.id.cbCondition2);
        cbCondition3 = findViewById(R.id.cbCondition3);
        cbCondition4 = findViewById(R.id.cbCondition4);
        cbCondition1.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition2.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition3.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition4.setOnCheckedChangeListener(mCheckedChangeListener);
        typeParam = findViewById(R.id.typeParam);
        cbRecommend = findViewById(R.id.cbRecommend);
        cbPrice = findViewById(R.id.cbPrice);
        cbRemain = findViewById(R.id.cbRemain);
        // These sort listeners read cbLine1 and cbLine2, which are assigned further down; that
        // works because nothing checks a sort box before initializeViews finishes. Unchecking the
        // other two boxes fires their listeners with isChecked false, and those writes come before
        // this listener's own writes, so the lines set here win. Example on tab 0 when cbPrice is
        // checked: cbRecommend's listener sets cbLine1 VISIBLE, then cbPrice's branch sets cbLine1
        // and cbLine2 INVISIBLE.
        cbRecommend.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cbPrice.setChecked(false);
                cbRemain.setChecked(false);
                if (currentTab == 0) {
                    cbLine1.setVisibility(View.INVISIBLE);
                } else if (currentTab == 1) {
                    cbLine1.setVisibility(View.GONE);
                }
                cbLine2.setVisibility(View.VISIBLE);
            } else {
                if (currentTab == 0) {
                    cbLine1.setVisibility(View.VISIBLE);
                } else {
                    cbLine1.setVisibility(View.GONE);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        cbPrice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cbRecommend.setChecked(false);
                cbRemain.setChecked(false);
                if (currentTab == 0) {
                    cbLine1.setVisibility(View.INVISIBLE);
                } else if (currentTab == 1) {
                    cbLine1.setVisibility(View.GONE);
                }
                cbLine2.setVisibility(View.INVISIBLE);
            } else {
                if (currentTab == 0) {
                    cbLine1.setVisibility(View.VISIBLE);
                } else {
                    cbLine1.setVisibility(View.GONE);
                }
                cbLine2.setVisibility(View.VISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        cbRemain.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cbRecommend.setChecked(false);
                cbPrice.setChecked(false);
                if (currentTab == 0) {
                    cbLine1.setVisibility(View.VISIBLE);
                } else if (currentTab == 1) {
                    cbLine1.setVisibility(View.GONE);
                }
                cbLine2.setVisibility(View.INVISIBLE);
            } else {
                cbLine2.setVisibility(View.VISIBLE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
        // The click listeners run after the checked state has changed, so checkDisplayType and the
        // icon swap read the new sort choice.
        cbRecommend.setOnClickListener(mCheckedClickListener);
        cbPrice.setOnClickListener(mCheckedClickListener);
        cbRemain.setOnClickListener(mCheckedClickListener);
        cbLine1 = findViewById(R.id.vCbLine1);
        cbLine2 = findViewById(R.id.vCbLine2);
        parkingService = findViewById(R.id.parkingService);
        chargingService = findViewById(R.id.chargingService);
        parkingCollect = findViewById(R.id.parkingCollect);
        parkingEntrance = findViewById(R.id.parkingEntrance);
        parkingFavor = findViewById(R.id.parkingFavor);
        parkingSearch = findViewById(R.id.parkingSearch);
        parkingLocate = findViewById(R.id.parkingLocate);
        parkingEntrancePrefix = findViewById(R.id.parkingEntrancePrefix);
        parkingEntranceTime = findViewById(R.id.parkingEntranceTime);
        parkingEntranceSuffix = findViewById(R.id.parkingEntranceSuffix);
        parkingEntrancePostfix = findViewById(R.id.parkingEntrancePostfix);
        parkingEntranceBorder = findViewById(R.id.parkingEntranceBorder);
        parkingEntranceImpl = findViewById(R.id.parkingEntranceImpl);
        parkingFavorite = findViewById(R.id.parkingFavorite);
        parkingFavorImpl = findViewById(R.id.parkingFavorImpl);
        chargingCollect = findViewById(R.id.chargingCollect);
        chargingFavor = findViewById(R.id.chargingFavor);
        chargingSearch = findViewById(R.id.chargingSearch);
        chargingLocate = findViewById(R.id.chargingLocate);
        chargingFavorite = findViewById(R.id.chargingFavorite);
        chargingFavorImpl = findViewById(R.id.chargingFavorImpl);
        // Buttons for collections, search and entry time only forward a method name to Flutter;
        // favourite and locate are handled here through favorSite and pinLocation.
        parkingCollect.setOnClickListener(v -> {
            SearchParkPlugin.getChannel().invokeMethod("push_collection", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        parkingEntranceImpl.setOnClickListener(v -> {
            SearchParkPlugin.getChannel().invokeMethod("show_in_time", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        parkingFavorImpl.setOnClickListener(v -> {
            favorSite();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        parkingSearch.setOnClickListener(v -> {
            SearchParkPlugin.getChannel().invokeMethod("push_search", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        parkingLocate.setOnClickListener(v -> {
            pinLocation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        chargingCollect.setOnClickListener(v -> {
            SearchParkPlugin.getChannel().invokeMethod("push_collection", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        chargingFavorImpl.setOnClickListener(v -> {
            favorSite();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        chargingSearch.setOnClickListener(v -> {
            SearchParkPlugin.getChannel().invokeMethod("push_search", null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        chargingLocate.setOnClickListener(v -> {
            pinLocation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        parkListView = findViewById(R.id.parkListView);
        parkDetailView = findViewById(R.id.parkDetailView);
        // Dragging the list up hides the filter bar and the active tab's service panel; dragging
        // it fully down shows them again.
        parkListView.setListener(new ParkListView.ListViewListener() {
            @Override
            public void onUpStart() {
                typeParam.setVisibility(GONE);
                if (currentTab == 0) {
                    parkingService.setVisibility(GONE);
                } else if (currentTab == 1) {
                    chargingService.setVisibility(GONE);
                }
            }

            @Override
            public void onUpEnd() {
            }

            @Override
            public void onDownStart() {
            }

            @Override
            public void onDownEnd() {
                typeParam.setVisibility(VISIBLE);
                if (currentTab == 0) {
                    parkingService.setVisibility(VISIBLE);
                } else if (currentTab == 1) {
                    chargingService.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onSearch() {
                SearchParkPlugin.getChannel().invokeMethod("push_search", null);
            }

            @Override
            public void onUnSearch() {
                pinLocation();
            }

            @Override
            public void onItemClick(HashMap data) {
                // Entries from the Baidu POI search carry "baidu" and have no server id, so they
                // open no detail page.
                if (data.containsKey("baidu")) {
                    return;
                }
                SearchParkPlugin.getChannel().invokeMethod("push_detail", data);
            }

            @Override
            public void onNavi(LatLng latLng, HashMap data) {
                // "indoorNavigation" must hold a Boolean when present. When true, the indoor map
                // data built by convertData is stashed in Flutter and checkLonLa decides between
                // beacon-guided and plain navigation; otherwise plain navigation starts with no
                // fnMap.
                if (data.containsKey("indoorNavigation")) {
                    boolean indoorNavigation = (boolean) data.get("indoorNavigation");
                    if (indoorNavigation) {
                        HashMap result = new HashMap<>();
                        HashMap fnMap = convertData(data);
                        result.put("latitude", latLng.latitude);
                        result.put("longitude", latLng.longitude);
                        result.put("indoorNavigation", "1");
                        result.put("id", data.get("id"));
                        result.put("fnMap", fnMap);
                        SearchParkPlugin.getChannel().invokeMethod("stash_all_fnmap", result);
                        checkLonLa(latLng, (String) data.get("id"), fnMap);
                    } else {
                        startNavi(latLng, (String) data.get("id"), null);
                    }
                } else {
                    startNavi(latLng, (String) data.get("id"), null);
                }
            }
        });
        parkDetailView.setListener(new ParkDetailView.DetailViewListener() {
            @Override
            public void onClick(HashMap data) {
                SearchParkPlugin.getChannel().invokeMethod("push_detail", data);
            }

            @Override
            public void onNavi(LatLng latLng, HashMap data) {
                // Same navigation decision as the list's onNavi, started from the detail card.
                if (data.containsKey("indoorNavigation")) {
                    boolean indoorNavigation = (boolean) data.get("indoorNavigation");
                    if (indoorNavigation) {
                        HashMap result = new HashMap<>();
                        HashMap fnMap = convertData(data);
                        result.put("latitude", latLng.latitude);
                        result.put("longitude", latLng.longitude);
                        result.put("indoorNavigation", "1");
                        result.put("id", data.get("id"));
                        result.put("fnMap", fnMap);
                        SearchParkPlugin.getChannel().invokeMethod("stash_all_fnmap", result);
                        checkLonLa(latLng, (String) data.get("id"), fnMap);
                    } else {
                        startNavi(latLng, (String) data.get("id"), null);
                    }
                } else {
                    startNavi(latLng, (String) data.get("id"), null);
                }
            }

            @Override
            public void onTelephony(String phone) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });

        // --- 延迟显示停车列表
        post(() -> {
            // Posted so it runs after the first layout pass, when getHeight is more likely to be
            // known; the measured height is the fallback, then 1080 - 12. The list gets the height
            // minus dp2px(284), e.g. 2000 px at density 3 gives 2000 - 852 = 1148, and a collapsed
            // height of dp2px(154), 462 px at density 3.
            mapView.setVisibility(VISIBLE);
            int pHeight = getHeight();
            if (pHeight <= 0) {
                pHeight = getMeasuredHeight();
            }
            if (pHeight > 0) {
                pHeight -= dp2px(284);
            } else {
                pHeight = 1080 - 12;
            }
            int pListHeight = dp2px(154);
            parkListView.initialize(pHeight, pListHeight, currentData);
        });
        format = new DecimalFormat("#0.00");
    }

    /**
     * Sets up the parking tab. The filter listeners are detached while the boxes are unchecked so
     * the four setChecked calls do not each refilter and redraw; the single
     * checkScreeningCondition and placePinOfPark at the end do that once.
     */
    private void checkParkingService() {
        cbCondition1.setText("对外开放");
        cbCondition2.setText("租赁车位");
        cbCondition3.setText("预约服务");
        cbCondition4.setText("停车优惠");
        cbCondition1.setOnCheckedChangeListener(null);
        cbCondition2.setOnCheckedChangeListener(null);
        cbCondition3.setOnCheckedChangeListener(null);
        cbCondition4.setOnCheckedChangeListener(null);
        cbCondition1.setChecked(false);
        cbCondition2.setChecked(false);
        cbCondition3.setChecked(false);
        cbCondition4.setChecked(false);
        cbCondition1.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition2.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition3.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition4.setOnCheckedChangeListener(mCheckedChangeListener);
        cbRecommend.setVisibility(VISIBLE);
        // Checking recommend fires the sort listeners, which touch cbLine1 and cbLine2; the
        // explicit visibility calls after them set the final state.
        cbRecommend.setChecked(true);
        cbPrice.setChecked(false);
        cbRemain.setChecked(false);
        cbLine1.setVisibility(View.INVISIBLE);
        cbLine2.setVisibility(View.VISIBLE);
        parkingService.setVisibility(VISIBLE);
        chargingService.setVisibility(GONE);
        parkListView.setDataType(currentTab);
        // Dropped before hideSelectParkView because currentTab has already changed, so restyling
        // that marker would use the other tab's icons; the pins are rebuilt just below anyway.
        currentParkMarker = null;
        hideSelectParkView();
        checkScreeningCondition(); // 切换停车和充电时，需要根据当前页签过滤数据源
        placePinOfPark(currentData);
    }

    /**
     * Same reset as checkParkingService for the charging tab; recommend is hidden but still
     * checked, so neither price nor remain labels are drawn until the user picks one.
     */
    private void checkChargingService() {
        cbCondition1.setText("开放电桩");
        cbCondition2.setText("快充服务");
        cbCondition3.setText("慢充服务");
        cbCondition4.setText("停车减免");
        cbCondition1.setOnCheckedChangeListener(null);
        cbCondition2.setOnCheckedChangeListener(null);
        cbCondition3.setOnCheckedChangeListener(null);
        cbCondition4.setOnCheckedChangeListener(null);
        cbCondition1.setChecked(false);
        cbCondition2.setChecked(false);
        cbCondition3.setChecked(false);
        cbCondition4.setChecked(false);
        cbCondition1.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition2.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition3.setOnCheckedChangeListener(mCheckedChangeListener);
        cbCondition4.setOnCheckedChangeListener(mCheckedChangeListener);
        cbRecommend.setVisibility(GONE);
        cbRecommend.setChecked(true);
        cbPrice.setChecked(false);
        cbRemain.setChecked(false);
        cbLine1.setVisibility(View.GONE);
        cbLine2.setVisibility(View.VISIBLE);
        parkingService.setVisibility(GONE);
        chargingService.setVisibility(VISIBLE);
        parkListView.setDataType(currentTab);
        currentParkMarker = null;
        hideSelectParkView();
        checkScreeningCondition(); // 切换停车和充电时，需要根据当前页签过滤数据源
        placePinOfPark(currentData);
    }

    /**
     * 检查筛选条件
     */
    private void checkScreeningCondition() {
        // Rebuilds currentData from the active tab's source, skipping entries that fail any
        // checked filter; with no filter checked every entry passes. Every path ends with
        // vSync(LOADED), including an empty source, which also takes the list out of its loading
        // state. Integer fields are cast with (int), so they must arrive as Integer or a
        // ClassCastException leaves this method.
        if (currentTab == 0) {
            if (dataParkSource.isEmpty()) {
                currentData.clear();
                parkListView.vSync(ParkListView.STATE.LOADED);
                return;
            }
            currentData.clear();
            for (HashMap data : dataParkSource) {
                // Parking rules, one per checked box: box 1 keeps parkingLotAttribute 0 or 2 and
                // drops entries without it; box 2 keeps isLongRent 1; box 3 keeps isAppointment 2;
                // box 4 keeps isGetCoupon equal to the string "1". Example: with box 1 checked, an
                // entry with parkingLotAttribute 1 is skipped and one with 2 is kept.
                if ((cbCondition1.isChecked() && (!data.containsKey("parkingLotAttribute") || (data.containsKey("parkingLotAttribute") && ((int) data.get("parkingLotAttribute")) != 0 && ((int) data.get("parkingLotAttribute")) != 2))) ||
                        (cbCondition2.isChecked() && (!data.containsKey("isLongRent") || ((int) data.get("isLongRent")) != 1)) ||
                        (cbCondition3.isChecked() && (!data.containsKey("isAppointment") || ((int) data.get("isAppointment")) != 2)) ||
                        (cbCondition4.isChecked() && (!data.containsKey("isGetCoupon") || !"1".equals(data.get("isGetCoupon"))))) {
                    continue;
                }
                currentData.add(data);
            }
        } else if (currentTab == 1) {
            if (dataChargeSource.isEmpty()) {
                currentData.clear();
                parkListView.vSync(ParkListView.STATE.LOADED);
                return;
            }
            currentData.clear();
            for (HashMap data : dataChargeSource) {
                // Charging rules: box 1 drops only entries that have parkingLotAttribute with a
                // value other than 0 or 2, so entries without the key pass; box 2 needs a non-zero
                // fastTotal; box 3 a non-zero freeCountNum; box 4 chargeReduction equal to "1".
                // Missing or null counts fail boxes 2 and 3.
                if ((cbCondition1.isChecked() && (data.containsKey("parkingLotAttribute") && ((int) data.get("parkingLotAttribute")) != 0 && ((int) data.get("parkingLotAttribute")) != 2)) ||
                        (cbCondition2.isChecked() && (!data.containsKey("fastTotal") || data.get("fastTotal") == null || ((int) data.get("fastTotal")) == 0)) ||
                        (cbCondition3.isChecked() && (!data.containsKey("freeCountNum") || data.get("freeCountNum") == null || ((int) data.get("freeCountNum")) == 0)) ||
                        (cbCondition4.isChecked() && (!data.containsKey("chargeReduction") || !"1".equals(data.get("chargeReduction"))))) {
                    continue;
                }
                currentData.add(data);
            }
        }
        parkListView.vSync(ParkListView.STATE.LOADED);
    }

    /**
     * 地图上的显示类型改变
     */
    @SuppressLint("SetTextI18n")
    private void checkDisplayType() {
        // Redraws the label overlays for the current sort choice: price and remain add one label
        // per entry, recommend adds none. On the parking tab nothing happens while the paged data
        // is in use, because the full reply will call placePinOfPark, which calls this method
        // again.
        if (currentTab == 0 && dataSourceReusePaging) {
            return;
        }
        if (!tagOverlays.isEmpty()) {
            baiduMap.removeOverLays(tagOverlays);
            tagOverlays.clear();
        }
        if (currentTab == 0) {
            try {
                List<OverlayOptions> options = new ArrayList<>();
                List<BitmapDescriptor> descriptorList = new ArrayList<>();
                for (HashMap data : currentData) {
                    // Baidu POI entries have no price or space data, so they get no label.
                    if (data.containsKey("baidu")) {
                        continue;
                    }
                    TextView textView = null;
                    if (cbPrice.isChecked()) {
                        if (priceView1 == null || priceView2 == null) {
                            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.search_park_price_view, null);
                            priceView1 = view.findViewById(R.id.tvPrice1);
                            priceView2 = view.findViewById(R.id.tvPrice2);
                        }
                        int availableCount = 0;
                        if (data.containsKey("freeSpaceNum")) {
                            availableCount = (int) data.get("freeSpaceNum");
                        }
                        // The two templates differ only by whether the lot has free spaces; an
                        // entry without freeSpaceNum counts as 0.
                        textView = availableCount > 0 ? priceView1 : priceView2;
                        // Price text: empty or missing shows the no-info text; the literal free
                        // text is shown as is; a positive number becomes price + "元/" + unitPrice,
                        // e.g. "5" with unitPrice "h" gives "5元/h"; 0 or a negative number shows
                        // the free text. Any other string throws NumberFormatException, and
                        // because overlays are added only after the loop, the catch then leaves no
                        // labels at all.
                        String price = (String) data.get("price");
                        if (TextUtils.isEmpty(price)) {
                            textView.setText("暂无计费信息");
                        } else if ("当前免费".equals(price)) {
                            textView.setText("当前免费");
                        } else if (Double.parseDouble(price) > 0) {
                            textView.setText(price + "元/" + data.get("unitPrice"));
                        } else {
                            textView.setText("当前免费");
                        }
                    } else if (cbRemain.isChecked()) {
                        if (remainView1 == null || remainView2 == null) {
                            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.search_park_remain_view, null);
                            remainView1 = view.findViewById(R.id.tvRemain1);
                            remainView2 = view.findViewById(R.id.tvRemain2);
                        }
                        int availableCount = 0;
                        if (data.containsKey("freeSpaceNum")) {
                            availableCount = (int) data.get("freeSpaceNum");
                        }
                        textView = availableCount > 0 ? remainView1 : remainView2;
                        // Counts above 99 are capped in the text: 150 shows "99+", 7 shows "7".
                        if (availableCount > 99) {
                            textView.setText("99+");
                        } else {
                            textView.setText("" + availableCount);
                        }
                    }
                    if (textView != null) {
                        Bundle extra = new Bundle();
                        extra.putSerializable("data", data);
                        LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))), Double.parseDouble(String.valueOf(data.get("longitude"))));
                        // fromView turns the TextView into a bitmap at this point, so reusing the
                        // same TextView for the next entry does not change this label.
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(textView);
                        descriptorList.add(descriptor);
                        // The label is lifted 30 dp above the pin, drawn at zIndex 4 and not
                        // clickable, so taps go through to the pin's own marker.
                        options.add(new MarkerOptions().position(latLng).yOffset(-dp2px(30)).icon(descriptor).scaleX(0.866f).scaleY(0.866f).extraInfo(extra).zIndex(4).clickable(false));
                    }
                }
                // Descriptors are recycled only after addOverlays has taken them, never inside the
                // loop.
                tagOverlays.addAll(baiduMap.addOverlays(options));
                for (BitmapDescriptor descriptor : descriptorList) {
                    descriptor.recycle();
                }
                options.clear();
                descriptorList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (currentTab == 1) {
            try {
                List<OverlayOptions> options = new ArrayList<>();
                List<BitmapDescriptor> descriptorList = new ArrayList<>();
                for (HashMap data : currentData) {
                    TextView textView = null;
                    if (cbPrice.isChecked()) {
                        if (priceView1 == null || priceView2 == null) {
                            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.search_park_price_view, null);
                            priceView1 = view.findViewById(R.id.tvPrice1);
                            priceView2 = view.findViewById(R.id.tvPrice2);
                        }
                        // Free charging spaces are fastIdle plus freeChargeSpaceNum, missing keys
                        // counting as 0; e.g. 2 and 3 give 5.
                        int availableCount = 0;
                        if (data.containsKey("fastIdle")) {
                            availableCount += (int) data.get("fastIdle");
                        }
                        if (data.containsKey("freeChargeSpaceNum")) {
                            availableCount += (int) data.get("freeChargeSpaceNum");
                        }
                        textView = availableCount > 0 ? priceView1 : priceView2;
                        // The slow-charge fee is preferred, with the fast-charge fee as fallback;
                        // a numeric fee is shown with two decimals, e.g. "1.2" becomes "1.20元/度",
                        // and the free text is shown as "0.00元/度".
                        String price = (String) data.get("slowCurrentFee");
                        if (TextUtils.isEmpty(price)) price = (String) data.get("fastCurrentFee");
                        if (TextUtils.isEmpty(price)) {
                            textView.setText("暂无计费信息");
                        } else if ("当前免费".equals(price)) {
                            textView.setText("0.00元/度");
                        } else {
                            double d = Double.parseDouble(price);
                            textView.setText(format.format(d) + "元/度");
                        }
                    } else if (cbRemain.isChecked()) {
                        if (remainView1 == null || remainView2 == null) {
                            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.search_park_remain_view, null);
                            remainView1 = view.findViewById(R.id.tvRemain1);
                            remainView2 = view.findViewById(R.id.tvRemain2);
                        }
                        int availableCount = 0;
                        if (data.containsKey("fastIdle")) {
                            availableCount += (int) data.get("fastIdle");
                        }
                        if (data.containsKey("freeChargeSpaceNum")) {
                            availableCount += (int) data.get("freeChargeSpaceNum");
                        }
                        textView = availableCount > 0 ? remainView1 : remainView2;
                        if (availableCount > 99) {
                            textView.setText("99+");
                        } else {
                            textView.setText("" + availableCount);
                        }
                    }
                    if (textView != null) {
                        Bundle extra = new Bundle();
                        extra.putSerializable("data", data);
                        LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))), Double.parseDouble(String.valueOf(data.get("longitude"))));
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(textView);
                        descriptorList.add(descriptor);
                        options.add(new MarkerOptions().position(latLng).yOffset(-dp2px(30)).icon(descriptor).scaleX(0.866f).scaleY(0.866f).extraInfo(extra).zIndex(4).clickable(false));
                    }
                }
                tagOverlays.addAll(baiduMap.addOverlays(options));
                for (BitmapDescriptor descriptor : descriptorList) {
                    descriptor.recycle();
                }
                options.clear();
                descriptorList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the favourite flag of the current destination through Flutter. Only destinations
     * with a "code" can be collected. A true reply flips the local "collection" key and both
     * checkboxes; false or null changes nothing, and a non-Boolean reply throws ClassCastException
     * inside the callback.
     */
    private void favorSite() {
        if (destination == null || !destination.containsKey("code")) {
            return;
        }
        SearchParkPlugin.getChannel().invokeMethod("collect_destination", destination, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if ((boolean) result) {
                    if (destination.containsKey("collection")) {
                        destination.remove("collection");
                        parkingFavorite.setChecked(false);
                        chargingFavorite.setChecked(false);
                    } else {
                        destination.put("collection", true);
                        parkingFavorite.setChecked(true);
                        chargingFavorite.setChecked(true);
                    }
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    /**
     * Re-centres the search on the device. The cached location is reused and fetched only when
     * missing; Flutter then confirms the move. If the centre already equals the location exactly,
     * the map only animates back; otherwise the destination is dropped, the user pin is redrawn
     * and a new search runs there.
     */
    private void pinLocation() {
        if (mLocation == null) {
            mLocation = LocationManager.getInstance().getLocation();
        }
        if (mLocation == null) {
            SearchParkPlugin.getChannel().invokeMethod("show_tip", "无法获取当前位置");
            return;
        }
        SearchParkPlugin.getChannel().invokeMethod("change_to_user_location", null, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (!(boolean) result) { // 是否切位置
                    return;
                }
                // Exact double comparison: a centre that differs by any amount counts as moved and
                // triggers a new search.
                if (latitude == mLocation.getLatitude() && longitude == mLocation.getLongitude()) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    return;
                }
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                destination = null;
                parkListView.setDestination(null);
                LatLng latLng = new LatLng(latitude, longitude);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                placePinOfUser(latLng);
                searchParks(latLng);
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    /**
     * Applies the current destination to the UI: its own "time" and "normalTime" keys become the
     * in-park time (cleared if absent), the list shows the destination, and destinations with a
     * "code" ask Flutter whether they are already collected.
     */
    private void loadDestination() {
        if (destination == null) {
            return;
        }
        changeInParkTime(destination, false);
        parkListView.setDestination(destination);
        if (!destination.containsKey("code")) {
            return;
        }
        SearchParkPlugin.getChannel().invokeMethod("is_collected", destination, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                // The reply sets or removes the same "collection" key that favorSite checks, so
                // both methods agree on the stored state.
                if ((boolean) result) {
                    destination.put("collection", true);
                    parkingFavorite.setChecked(true);
                    chargingFavorite.setChecked(true);
                } else {
                    destination.remove("collection");
                    parkingFavorite.setChecked(false);
                    chargingFavorite.setChecked(false);
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }

    /**
     * 在当前位置标记图标
     */
    private void placePinOfUser(LatLng latLng) {
        // Replaces the user pin with two markers at latLng: an animated marker cycling through 65
        // frames at period 16 under zIndex 1, and the static user icon at 1.3x scale under zIndex
        // 2, both not clickable. The frame descriptors are recycled after the markers have been
        // added. An exception is printed and can leave one of the two markers missing.
        try {
            if (!userOverlays.isEmpty()) {
                baiduMap.removeOverLays(userOverlays);
                userOverlays.clear();
            }
            BitmapDescriptor descriptor1 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_1);
            BitmapDescriptor descriptor2 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_2);
            BitmapDescriptor descriptor3 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_3);
            BitmapDescriptor descriptor4 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_4);
            BitmapDescriptor descriptor5 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_5);
            BitmapDescriptor descriptor6 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_6);
            BitmapDescriptor descriptor7 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_7);
            BitmapDescriptor descriptor8 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_8);
            BitmapDescriptor descriptor9 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_9);
            BitmapDescriptor descriptor10 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_10);
            BitmapDescriptor descriptor11 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_11);
            BitmapDescriptor descriptor12 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_12);
            BitmapDescriptor descriptor13 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_13);
            BitmapDescriptor descriptor14 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_14);
            BitmapDescriptor descriptor15 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_15);
            BitmapDescriptor descriptor16 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_16);
            BitmapDescriptor descriptor17 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_17);
            BitmapDescriptor descriptor18 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_18);
            BitmapDescriptor descriptor19 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_19);
            BitmapDescriptor descriptor20 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_20);
            BitmapDescriptor descriptor21 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_21);
            BitmapDescriptor descriptor22 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_22);
            BitmapDescriptor descriptor23 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_23);
            BitmapDescriptor descriptor24 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_24);
            BitmapDescriptor descriptor25 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_25);
            BitmapDescriptor descriptor26 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_26);
            BitmapDescriptor descriptor27 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_27);
            BitmapDescriptor descriptor28 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_28);
            BitmapDescriptor descriptor29 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_29);
            BitmapDescriptor descriptor30 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_30);
            BitmapDescriptor descriptor31 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_31);
            BitmapDescriptor descriptor32 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_32);
            BitmapDescriptor descriptor33 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_33);
            BitmapDescriptor descriptor34 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_34);
            BitmapDescriptor descriptor35 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_35);
            BitmapDescriptor descriptor36 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_36);
            BitmapDescriptor descriptor37 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_37);
            BitmapDescriptor descriptor38 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_38);
            BitmapDescriptor descriptor39 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_39);
            BitmapDescriptor descriptor40 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_40);
            BitmapDescriptor descriptor41 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_41);
            BitmapDescriptor descriptor42 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_42);
            BitmapDescriptor descriptor43 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_43);
            BitmapDescriptor descriptor44 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_44);
            BitmapDescriptor descriptor45 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_45);
            BitmapDescriptor descriptor46 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_46);
            BitmapDescriptor descriptor47 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_47);
            BitmapDescriptor descriptor48 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_48);
            BitmapDescriptor descriptor49 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_49);
            BitmapDescriptor descriptor50 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_50);
            BitmapDescriptor descriptor51 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_51);
            BitmapDescriptor descriptor52 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_52);
            BitmapDescriptor descriptor53 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_53);
            BitmapDescriptor descriptor54 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_54);
            BitmapDescriptor descriptor55 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_55);
            BitmapDescriptor descriptor56 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_56);
            BitmapDescriptor descriptor57 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_57);
            BitmapDescriptor descriptor58 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_58);
            BitmapDescriptor descriptor59 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_59);
            BitmapDescriptor descriptor60 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_60);
            BitmapDescriptor descriptor61 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_61);
            BitmapDescriptor descriptor62 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_62);
            BitmapDescriptor descriptor63 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_63);
            BitmapDescriptor descriptor64 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_64);
            BitmapDescriptor descriptor65 = BitmapDescriptorFactory.fromResource(R.drawable.user_marker_65);
            ArrayList<BitmapDescriptor> descriptors = new ArrayList<>();
            descriptors.add(descriptor1);
            descriptors.add(descriptor2);
            descriptors.add(descriptor3);
            descriptors.add(descriptor4);
            descriptors.add(descriptor5);
            descriptors.add(descriptor6);
            descriptors.add(descriptor7);
            descriptors.add(descriptor8);
            descriptors.add(descriptor9);
            descriptors.add(descriptor10);
            descriptors.add(descriptor11);
            descriptors.add(descriptor12);
            descriptors.add(descriptor13);
            descriptors.add(descriptor14);
            descriptors.add(descriptor15);
            descriptors.add(descriptor16);
            descriptors.add(descriptor17);
            descriptors.add(descriptor18);
            descriptors.add(descriptor19);
            descriptors.add(descriptor20);
            descriptors.add(descriptor21);
            descriptors.add(descriptor22);
            descriptors.add(descriptor23);
            descriptors.add(descriptor24);
            descriptors.add(descriptor25);
            descriptors.add(descriptor26);
            descriptors.add(descriptor27);
            descriptors.add(descriptor28);
            descriptors.add(descriptor29);
            descriptors.add(descriptor30);
            descriptors.add(descriptor31);
            descriptors.add(descriptor32);
            descriptors.add(descriptor33);
            descriptors.add(descriptor34);
            descriptors.add(descriptor35);
            descriptors.add(descriptor36);
            descriptors.add(descriptor37);
            descriptors.add(descriptor38);
            descriptors.add(descriptor39);
            descriptors.add(descriptor40);
            descriptors.add(descriptor41);
            descriptors.add(descriptor42);
            descriptors.add(descriptor43);
            descriptors.add(descriptor44);
            descriptors.add(descriptor45);
            descriptors.add(descriptor46);
            descriptors.add(descriptor47);
            descriptors.add(descriptor48);
            descriptors.add(descriptor49);
            descriptors.add(descriptor50);
            descriptors.add(descriptor51);
            descriptors.add(descriptor52);
            descriptors.add(descriptor53);
            descriptors.add(descriptor54);
            descriptors.add(descriptor55);
            descriptors.add(descriptor56);
            descriptors.add(descriptor57);
            descriptors.add(descriptor58);
            descriptors.add(descriptor59);
            descriptors.add(descriptor60);
            descriptors.add(descriptor61);
            descriptors.add(descriptor62);
            descriptors.add(descriptor63);
            descriptors.add(descriptor64);
            descriptors.add(descriptor65);
            // The frames are passed in list order, so the frame order follows the drawable numbers
            // 1 to 65.
            MarkerOptions options1 = new MarkerOptions().position(latLng).icons(descriptors).anchor(0.5f, 0.5f).period(16).zIndex(1).clickable(false);
            Marker marker1 = (Marker) baiduMap.addOverlay(options1);
            userOverlays.add(marker1);
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_user);
            MarkerOptions options2 = new MarkerOptions().position(latLng).icon(descriptor).anchor(0.5f, 0.5f).scaleX(1.3f).scaleY(1.3f).zIndex(2).clickable(false);
            Marker marker2 = (Marker) baiduMap.addOverlay(options2);
            userOverlays.add(marker2);
            descriptor1.recycle();
            descriptor2.recycle();
            descriptor3.recycle();
            descriptor4.recycle();
            descriptor5.recycle();
            descriptor6.recycle();
            descriptor7.recycle();
            descriptor8.recycle();
            descriptor9.recycle();
            descriptor10.recycle();
            descriptor11.recycle();
            descriptor12.recycle();
            descriptor13.recycle();
            descriptor14.recycle();
            descriptor15.recycle();
            descriptor16.recycle();
            descriptor17.recycle();
            descriptor18.recycle();
            descriptor19.recycle();
            descriptor20.recycle();
            descriptor21.recycle();
            descriptor22.recycle();
            descriptor23.recycle();
            descriptor24.recycle();
            descriptor25.recycle();
            descriptor26.recycle();
            descriptor27.recycle();
            descriptor28.recycle();
            descriptor29.recycle();
            descriptor30.recycle();
            descriptor31.recycle();
            descriptor32.recycle();
            descriptor33.recycle();
            descriptor34.recycle();
            descriptor35.recycle();
            descriptor36.recycle();
            descriptor37.recycle();
            descriptor38.recycle();
            descriptor39.recycle();
            descriptor40.recycle();
            descriptor41.recycle();
            descriptor42.recycle();
            descriptor43.recycle();
            descriptor44.recycle();
            descriptor45.recycle();
            descriptor46.recycle();
            descriptor47.recycle();
            descriptor48.recycle();
            descriptor49.recycle();
            descriptor50.recycle();
            descriptor51.recycle();
            descriptor52.recycle();
            descriptor53.recycle();
            descriptor54.recycle();
            descriptor55.recycle();
            descriptor56.recycle();
            descriptor57.recycle();
            descriptor58.recycle();
            descriptor59.recycle();
            descriptor60.recycle();
            descriptor61.recycle();
            descriptor62.recycle();
            descriptor63.recycle();
            descriptor64.recycle();
            descriptor65.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 放置图标（泊位）
     */
    private void placePinOfPark(List<HashMap> list) {
        // Removes labels and pins, then adds one pin per entry of list and finishes with
        // checkDisplayType. An empty list only clears the map, which is how searchParks wipes the
        // old results. The data map travels in each marker's extra Bundle so onMarkerClicked and
        // hideSelectParkView can read it back.
        try {
            if (!tagOverlays.isEmpty()) {
                baiduMap.removeOverLays(tagOverlays); // 移除价格标签
                tagOverlays.clear();
            }
            if (!parkOverlays.isEmpty()) {
                baiduMap.removeOverLays(parkOverlays); // 移除之前生成的泊位图标
                parkOverlays.clear();
            }
            // referOverlays only points at markers that were just removed through parkOverlays, so
            // clearing the list is enough.
            referOverlays.clear();
            if (list.isEmpty()) {
                return;
            }
            BitmapDescriptor descriptor;
            MarkerOptions options;
            Marker marker;
            if (currentTab == 0) {
                for (HashMap data : list) {
                    Bundle extra = new Bundle();
                    extra.putSerializable("data", data);
                    LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))), Double.parseDouble(String.valueOf(data.get("longitude"))));
                    int availableCount = 0;
                    if (data.containsKey("freeSpaceNum")) {
                        availableCount = (int) data.get("freeSpaceNum");
                    }
                    boolean tag = false;
                    if (data.containsKey("baidu")) {
                        // Baidu POI entries get their own pin and never a tag icon.
                        descriptor = getBitmapDescriptor(R.drawable.icon_pin_park_3);
                    } else if (data.containsKey("lotTag")) {
                        // tag is set for any non-empty lotTag whatever the sort choice, so
                        // referOverlays also holds lots that mCheckedClickListener may switch to
                        // tag icons later. The icon: recommend with more than one tag gives the
                        // combined icon; exactly one of the three known tag strings gives its own
                        // icon; anything else falls back to the free or full pin by
                        // availableCount.
                        List<String> tags = (List<String>) data.get("lotTag");
                        if (tags.size() >= 1) {
                            tag = true;
                        }
                        descriptor = cbRecommend.isChecked() ? (tags.size() > 1 ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_synthetic) :
                                (tags.size() == 1 ? ("距离最近".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_near) :
                                        ("价格最低".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_cheap) :
                                                ("余位充足".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_enough) : (availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2)))))
                                        : (availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2))))
                                : (availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2));
                    } else {
                        descriptor = availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2);
                    }
                    // Tagged lots under recommend sit at zIndex 4 above normal pins at 3;
                    // hideSelectParkView and mCheckedClickListener use the same two levels when
                    // they restore icons.
                    options = new MarkerOptions().position(latLng).icon(descriptor).scaleX(1.2f).scaleY(1.2f).extraInfo(extra).zIndex(tag && cbRecommend.isChecked() ? 4 : 3);
                    marker = (Marker) baiduMap.addOverlay(options);
                    parkOverlays.add(marker);
                    if (tag) referOverlays.add(marker);
                }
            } else if (currentTab == 1) {
                for (HashMap data : list) {
                    Bundle extra = new Bundle();
                    extra.putSerializable("data", data);
                    LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(data.get("latitude"))), Double.parseDouble(String.valueOf(data.get("longitude"))));
                    int availableCount = 0;
                    if (data.containsKey("fastIdle")) {
                        availableCount += (int) data.get("fastIdle");
                    }
                    if (data.containsKey("freeChargeSpaceNum")) {
                        availableCount += (int) data.get("freeChargeSpaceNum");
                    }
                    // Charging pins show only available or not, using the same fastIdle plus
                    // freeChargeSpaceNum sum as the labels.
                    descriptor = availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_charge_1) : getBitmapDescriptor(R.drawable.icon_pin_charge_2);
                    options = new MarkerOptions().position(latLng).icon(descriptor).scaleX(1.2f).scaleY(1.2f).extraInfo(extra).zIndex(3);
                    marker = (Marker) baiduMap.addOverlay(options);
                    parkOverlays.add(marker);
                }
            }
            checkDisplayType(); // 检查地图上的显示类型（如价格或剩余车位）
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Markers without an extra Bundle or without a "data" entry, such as the user pin and door
     * markers, return false so the map handles the tap itself.
     */
    private boolean onMarkerClicked(Marker marker) {
        Bundle extra = marker.getExtraInfo();
        if (extra == null) {
            return false;
        }
        HashMap data = (HashMap) extra.getSerializable("data");
        if (data == null) {
            return false;
        }
        showSelectParkView(marker, data);
        return true;
    }

    /**
     * Opens the detail card for a marker. hideSelectParkView runs first to restore any earlier
     * selection, so a tap on a Baidu POI pin just closes the card. The selected marker is drawn on
     * top at zIndex 5, the route, doorways, region, detail and distance tip are requested, and the
     * panel offsets follow the card's height.
     */
    private void showSelectParkView(Marker marker, HashMap data) {
        hideSelectParkView();
        if (data.containsKey("baidu")) {
            return;
        }
        BitmapDescriptor descriptor = null; // 选中状态的图标
        if (currentTab == 0) {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park);
        } else if (currentTab == 1) {
            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_charge);
        }
        if (descriptor != null) {
            marker.setIcon(descriptor);
            marker.setZIndex(5);
            descriptor.recycle();
        }
        currentParkMarker = marker;
        // One timestamp covers the doorway, detail and distance-tag replies. Selecting another
        // marker makes all of this marker's replies stale.
        long timeStamp = System.currentTimeMillis();
        // Also the value the three reply callbacks below compare against.
        requestDetailTimestamp = timeStamp;
        HashMap locationArgs = new HashMap<>();
        locationArgs.put("parkingLotId", data.get("id"));
        SearchParkPlugin.getChannel().invokeMethod("getlocation_list", locationArgs, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (!(result instanceof HashMap)) {
                    return;
                }
                // The doorway reply also checks that this marker is still selected, because it
                // adds overlays that only hideSelectParkView will remove.
                if (timeStamp != requestDetailTimestamp || currentParkMarker != marker) {
                    return;
                }
                try {
                    HashMap r = (HashMap) result;
                    List<MarkerOptions> doorOptions = new LinkedList<>();
                    if (r.containsKey("doorwayList")) { // 出入口
                        List<HashMap> lines = (List<HashMap>) r.get("doorwayList");
                        if (lines != null && !lines.isEmpty()) {
                            for (int i = 0; i < lines.size(); i++) {
                                // Doorway coordinates must be strings and direction an Integer; a
                                // value of another type throws and the catch stops the loop,
                                // keeping the doors already added.
                                LatLng latLng = new LatLng(Double.parseDouble((String) ((HashMap) lines.get(i)).get("latitude")), Double.parseDouble((String) ((HashMap) lines.get(i)).get("longitude")));
                                BitmapDescriptor descriptor;
                                int direction = (int) ((HashMap) lines.get(i)).get("direction");
                                switch (direction) {
                                    case 1: // 1：出口
                                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_door_exit);
                                        break;
                                    case 2: // 2：入口
                                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_door_entrance);
                                        break;
                                    case 3: // 3：出入口
                                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_door_passageway);
                                        break;
                                    default:
                                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_door_entrance);
                                        break;
                                }
                                MarkerOptions options = new MarkerOptions().position(latLng).icon(descriptor).scaleX(0.866f).scaleY(0.866f).zIndex(3).clickable(false);
                                doorOptions.add(options);
                                Overlay overlay = baiduMap.addOverlay(options);
                                doorOverlays.add(overlay);
                                descriptor.recycle();
                            }
                        }
                    }
                    if (r.containsKey("mapRegion")) { // 侧面区域
                        String region = (String) r.get("mapRegion");
                        if (!TextUtils.isEmpty(region)) {
                            // mapRegion is a JSON string holding an array of rings, each ring an
                            // array of [longitude, latitude] pairs; index 1 is read as latitude.
                            // Example "[[[116.1,39.9],[116.2,39.9],[116.2,40.0]]]" gives one
                            // triangle with its first corner at latitude 39.9, longitude 116.1.
                            JSONArray lines = new JSONArray(region);
                            for (int i = 0; i < lines.length(); i++) {
                                JSONArray line = (JSONArray) lines.get(i);
                                List<LatLng> regionPoints = new ArrayList<>();
                                for (int j = 0; j < line.length(); j++) {
                                    JSONArray point = (JSONArray) line.get(j);
                                    LatLng latLng = new LatLng(Double.parseDouble(String.valueOf(point.get(1))), Double.parseDouble(String.valueOf(point.get(0))));
                                    regionPoints.add(latLng);
                                }
                                // zIndex 0 keeps the region outline under every pin and label.
                                PolygonOptions options = new PolygonOptions().points(regionPoints).fillColor(0x1F117FFF).stroke(new Stroke(2, 0xFF117FFF)).zIndex(0);
                                Overlay overlay = baiduMap.addOverlay(options);
                                sideOverlays.add(overlay);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        calculateRoute(data); // 规划路线
        // Detail mode swaps the favourite and locate buttons for search and replaces the list with
        // the detail card; hideSelectParkView reverses each of these.
        parkingFavor.setVisibility(GONE);
        chargingFavor.setVisibility(GONE);
        parkingSearch.setVisibility(VISIBLE);
        chargingSearch.setVisibility(VISIBLE);
        parkingLocate.setVisibility(GONE);
        chargingLocate.setVisibility(GONE);
        parkListView.setVisibility(GONE);
        parkDetailView.setVisibility(VISIBLE);
        // The card first shows the marker's own data with false, then the fetched detail with true
        // once select_item_detail replies.
        parkDetailView.setData(data, false, currentTab);
        HashMap detailArgs = new HashMap<>();
        detailArgs.put("parkingLotId", data.get("id"));
        // The device location is the origin when known, else the search centre.
        if (mLocation == null) {
            detailArgs.put("latitude", latitude);
            detailArgs.put("longitude", longitude);
        } else {
            detailArgs.put("latitude", mLocation.getLatitude());
            detailArgs.put("longitude", mLocation.getLongitude());
        }
        detailArgs.put("appointTime", inParkTime == null ? "" : inParkTime.get("normalTime"));
        if (currentTab == 1) {
            // Charging details also send the entry's chargingOperationType as "type".
            detailArgs.put("type", data.get("chargingOperationType"));
        }
        SearchParkPlugin.getChannel().invokeMethod("select_item_detail", detailArgs, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (timeStamp != requestDetailTimestamp) {
                    Log.e("SearchParkView", "select_item_detail timestamp error, ignore this time");
                    return;
                }
                if (result instanceof HashMap) {
                    Log.i("SearchParkView", "select_item_detail success");
                } else {
                    Log.e("SearchParkView", "select_item_detail failed");
                }
                try {
                    if (result instanceof HashMap) {
                        HashMap detail = (HashMap) result;
                        parkDetailView.setData(detail, true, currentTab);
                        // Posted so the card has been laid out with the new detail before its
                        // height is read. The panels move by dp2px(284) minus that height; e.g. at
                        // density 2 a 700 px card gives 568 - 700 = -132, raising both panels by
                        // 132 px, while a shorter card moves them down.
                        post(() -> {
                            if (parkDetailView.getVisibility() != VISIBLE) {
                                return;
                            }
                            int viewHeight = parkDetailView.getHeight();
                            if (viewHeight > 0) {
                                int offset = dp2px(284) - viewHeight;
                                parkingService.setTranslationY(offset);
                                chargingService.setTranslationY(offset);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        HashMap distanceArgs = new HashMap<>();
        distanceArgs.put("parkingLotId", data.get("id"));
        if (mLocation == null) {
            distanceArgs.put("latitude", latitude);
            distanceArgs.put("longitude", longitude);
        } else {
            distanceArgs.put("latitude", mLocation.getLatitude());
            distanceArgs.put("longitude", mLocation.getLongitude());
        }
        SearchParkPlugin.getChannel().invokeMethod("select_item_distance_tag", distanceArgs, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (timeStamp != requestDetailTimestamp) {
                    Log.e("SearchParkView", "select_item_distance_tag timestamp error, ignore this time");
                    return;
                }
                if (result instanceof String) {
                    Log.i("SearchParkView", "select_item_distance_tag success");
                } else {
                    Log.e("SearchParkView", "select_item_distance_tag failed");
                }
                try {
                    if (result instanceof String) {
                        String tips = (String) result;
                        parkDetailView.setTips(tips);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        // Same offset for the first layout of the card with the marker's own data; it is skipped
        // if the card was closed before the post ran.
        post(() -> {
            if (parkDetailView.getVisibility() != VISIBLE) {
                return;
            }
            int viewHeight = parkDetailView.getHeight();
            if (viewHeight > 0) {
                int offset = dp2px(284) - viewHeight;
                parkingService.setTranslationY(offset);
                chargingService.setTranslationY(offset);
            }
        });
    }

    /**
     * Leaves detail mode: removes the route, doorway and region overlays, gives the selected
     * marker back its normal icon by the same rules as placePinOfPark, resets the panel offsets
     * and shows the list again. It is also called on every new search and tab switch, with
     * currentParkMarker set to null beforehand when the markers are being rebuilt.
     */
    private void hideSelectParkView() {
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        if (!doorOverlays.isEmpty()) {
            baiduMap.removeOverLays(doorOverlays);
            doorOverlays.clear();
        }
        if (!sideOverlays.isEmpty()) {
            baiduMap.removeOverLays(sideOverlays);
            sideOverlays.clear();
        }
        if (currentParkMarker != null) {
            // currentParkMarker is only ever set from a marker that carried a "data" extra, so the
            // Bundle is there.
            HashMap data = (HashMap) currentParkMarker.getExtraInfo().getSerializable("data");
            BitmapDescriptor descriptor = null;
            boolean tag = false;
            if (currentTab == 0) {
                int availableCount = 0;
                if (data.containsKey("freeSpaceNum")) {
                    availableCount = (int) data.get("freeSpaceNum");
                }
                // tag here is true only under recommend, and it selects zIndex 4 exactly when
                // placePinOfPark would have, including a single unknown tag that falls back to the
                // plain pin.
                if (cbRecommend.isChecked() && data.containsKey("lotTag")) {
                    List<String> tags = (List<String>) data.get("lotTag");
                    if (tags.size() > 1) {
                        tag = true;
                        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_park_synthetic);
                    } else if (tags.size() == 1) {
                        tag = true;
                        descriptor = "距离最近".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_near) :
                                ("价格最低".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_cheap) :
                                        ("余位充足".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_enough) : (availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2))));
                    } else {
                        descriptor = availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2);
                    }
                } else {
                    descriptor = availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_park_1) : getBitmapDescriptor(R.drawable.icon_pin_park_2);
                }
            } else if (currentTab == 1) {
                int availableCount = 0;
                if (data.containsKey("fastIdle")) {
                    availableCount += (int) data.get("fastIdle");
                }
                if (data.containsKey("freeChargeSpaceNum")) {
                    availableCount += (int) data.get("freeChargeSpaceNum");
                }
                descriptor = availableCount > 0 ? getBitmapDescriptor(R.drawable.icon_pin_charge_1) : getBitmapDescriptor(R.drawable.icon_pin_charge_2);
            }
            currentParkMarker.setIcon(descriptor);
            currentParkMarker.setZIndex(tag ? 4 : 3);
            currentParkMarker = null;
        }
        parkingService.setTranslationY(0);
        chargingService.setTranslationY(0);
        // Favourite buttons appear only for a destination with a "code", the same condition
        // favorSite and loadDestination use.
        if (destination != null && destination.containsKey("code")) {
            parkingFavor.setVisibility(VISIBLE);
            chargingFavor.setVisibility(VISIBLE);
        } else {
            parkingFavor.setVisibility(GONE);
            chargingFavor.setVisibility(GONE);
        }
        parkingSearch.setVisibility(GONE);
        chargingSearch.setVisibility(GONE);
        parkingLocate.setVisibility(VISIBLE);
        chargingLocate.setVisibility(VISIBLE);
        parkListView.setVisibility(VISIBLE);
        parkDetailView.setVisibility(GONE);
    }

    /**
     * Returns a cached descriptor for the five pin drawables, creating it on first use; any other
     * resource id falls back to the first parking pin. Callers share these objects across markers,
     * so they are never recycled.
     */
    private BitmapDescriptor getBitmapDescriptor(int res) {
        if(res == R.drawable.icon_pin_park_1){
            if (parkPinBitmap1 == null) {
                parkPinBitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park_1);
            }
            return parkPinBitmap1;
        }
        if(res == R.drawable.icon_pin_park_2){
            if (parkPinBitmap2 == null) {
                parkPinBitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park_2);
            }
            return parkPinBitmap2;
        }
        if(res == R.drawable.icon_pin_park_3){
            if (parkPinBitmap3 == null) {
                parkPinBitmap3 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park_3);
            }
            return parkPinBitmap3;
        }
        if(res == R.drawable.icon_pin_charge_1){
            if (chargePinBitmap1 == null) {
                chargePinBitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_charge_1);
            }
            return chargePinBitmap1;
        }
        if(res == R.drawable.icon_pin_charge_2){
            if (chargePinBitmap2 == null) {
                chargePinBitmap2 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_charge_2);
            }
            return chargePinBitmap2;
        }
        if (parkPinBitmap1 == null) {
            parkPinBitmap1 = BitmapDescriptorFactory.fromResource(R.drawable.icon_pin_park_1);
        }
        return parkPinBitmap1;
    }

    /**
     * Starts a fresh search around latLng: clears the three data lists, puts the list into
     * loading, wipes the pins and selection, and stamps requestListTimestamp. Without a
     * destination a paged request (page 1, 10 entries) fills the list early; the full parking
     * request, the charging request (page 1, 100 entries) and a Baidu POI search for parking lots
     * within 2000 m run in parallel. Replies write only when their stamp still matches.
     */
    private void searchParks(LatLng latLng) {
        dataParkSource.clear();
        dataChargeSource.clear();
        currentData.clear();
        parkListView.vSync(ParkListView.STATE.LOADING);
        placePinOfPark(currentData); // 清理地图上的停车图标
        currentParkMarker = null;
        hideSelectParkView();
        long timeStamp = System.currentTimeMillis();
        requestListTimestamp = timeStamp;
        // Set before any request goes out so the paged reply is accepted until the full parking
        // reply clears it.
        dataSourceReusePaging = true;
        // Filled by the POI callback below and read once, when the full parking reply arrives; POI
        // results arriving after that reply stay out of dataParkSource until the next search.
        List<HashMap> baiduData = new ArrayList<>();
        if (destination == null) {
            HashMap parkArgs = new HashMap<>();
            parkArgs.put("latitude", latLng.latitude);
            parkArgs.put("longitude", latLng.longitude);
            parkArgs.put("parkingLotType", 0);
            parkArgs.put("distance", 2);
            parkArgs.put("pageNo", 1);
            parkArgs.put("pageSize", 10);
            parkArgs.put("appointTime", inParkTime == null ? "" : inParkTime.get("normalTime"));
            SearchParkPlugin.getChannel().invokeMethod("search_parks_pages", parkArgs, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    if (result == null) {
                        return;
                    }
                    if (timeStamp != requestListTimestamp) {
                        Log.e("SearchParkView", "search_parks_pages timestamp error, ignore this time");
                        return;
                    }
                    if (result instanceof HashMap) {
                        Log.i("SearchParkView", "search_parks_pages success");
                    } else {
                        Log.e("SearchParkView", "search_parks_pages failed");
                    }
                    // A paged reply arriving after the full reply is dropped here, so it cannot
                    // add its entries to the full list.
                    if (!dataSourceReusePaging) {
                        Log.e("SearchParkView", "search_parks_pages dataSourceReusePaging false");
                        return;
                    }
                    try {
                        if (result instanceof HashMap) {
                            HashMap r = (HashMap) result;
                            List<HashMap> data = (List<HashMap>) r.get("list");
                            // Only filters on the parking tab; no pins are drawn from the paged
                            // list, and the full reply does that via placePinOfPark.
                            dataParkSource.addAll(data);
                            if (currentTab == 0) {
                                checkScreeningCondition();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                }
            });
        }
        HashMap parkArgs = new HashMap<>();
        parkArgs.put("latitude", latLng.latitude);
        parkArgs.put("longitude", latLng.longitude);
        parkArgs.put("parkingLotType", 0);
        parkArgs.put("distance", 2);
        parkArgs.put("appointTime", inParkTime == null ? "" : inParkTime.get("normalTime"));
        SearchParkPlugin.getChannel().invokeMethod("search_parks", parkArgs, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (timeStamp != requestListTimestamp) {
                    Log.e("SearchParkView", "search_parks timestamp error, ignore this time");
                    return;
                }
                if (result instanceof HashMap) {
                    Log.i("SearchParkView", "search_parks success");
                } else {
                    Log.e("SearchParkView", "search_parks failed");
                }
                // Cleared even for a non-map reply, so label drawing and icon swapping resume
                // after a failed full request.
                dataSourceReusePaging = false;
                try {
                    if (result instanceof HashMap) {
                        HashMap r = (HashMap) result;
                        List<HashMap> data = (List<HashMap>) r.get("list");
                        // The full list replaces whatever the paged reply added, then the POI
                        // entries collected so far are appended.
                        dataParkSource.clear();
                        dataParkSource.addAll(data);
                    }
                    dataParkSource.addAll(baiduData);
                    if (currentTab == 0) {
                        checkScreeningCondition();
                        placePinOfPark(currentData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        HashMap chargeArgs = new HashMap<>();
        chargeArgs.put("latitude", latLng.latitude);
        chargeArgs.put("longitude", latLng.longitude);
        chargeArgs.put("parkingLotType", 1);
        chargeArgs.put("distance", 2);
        chargeArgs.put("pageNo", 1);
        chargeArgs.put("pageSize", 100);
        SearchParkPlugin.getChannel().invokeMethod("search_charge_pages", chargeArgs, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (result == null) {
                    return;
                }
                if (timeStamp != requestListTimestamp) {
                    Log.e("SearchParkView", "search_charges timestamp error, ignore this time");
                    return;
                }
                if (result instanceof HashMap) {
                    Log.i("SearchParkView", "search_charges success");
                } else {
                    Log.e("SearchParkView", "search_charges failed");
                }
                try {
                    if (result instanceof HashMap) {
                        HashMap r = (HashMap) result;
                        List<HashMap> data = (List<HashMap>) r.get("list");
                        dataChargeSource.addAll(data);
                    }
                    // On the parking tab the charging data is only stored; checkChargingService
                    // filters and pins it when the user switches tabs.
                    if (currentTab == 1) {
                        checkScreeningCondition();
                        placePinOfPark(currentData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        });
        if (poiSearchInstance != null) {
            poiSearchInstance.destroy();
        }
        // The previous POI search is destroyed just above before this one replaces it in
        // poiSearchInstance.
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearchInstance = poiSearch;
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            /**
             * POI 搜索结果回调
             *
             * @param result POI列表
             */
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Each POI becomes a map marked "baidu" with name, address, coordinates and
                // distance in metres from latLng; the other code skips it for labels, details and
                // filters that test server fields.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> poiInfoList = result.getAllPoi();
                    for (int i = 0; i < poiInfoList.size(); i++) {
                        PoiInfo poiInfo = poiInfoList.get(i);
                        HashMap parking = new HashMap<>();
                        parking.put("baidu", true);
                        parking.put("name", poiInfo.name);
                        parking.put("address", poiInfo.address);
                        parking.put("latitude", poiInfo.location.latitude);
                        parking.put("longitude", poiInfo.location.longitude);
                        parking.put("distance", DistanceUtil.getDistance(latLng, poiInfo.location));
                        baiduData.add(parking);
                    }
                }
            }

            /**
             * POI 详情搜索结果回调
             *
             * @param result POI详情
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            /**
             * 室内搜索结果回调
             *
             * @param result 室内搜索结果
             */
            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {
            }

            /**
             * POI 详情搜索结果回调
             *
             * @param poiDetailSearchResult POI详情
             */
            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }
        });
        // Page 0 with 10 results within 2000 m of the search centre.
        PoiNearbySearchOption poiOption = new PoiNearbySearchOption().keyword("停车场").location(latLng).radius(2000).pageNum(0).pageCapacity(10);
        poiSearch.searchNearby(poiOption);
    }

    /**
     * Merges two lists of lots: the first three entries of list1 stay at the front in their order,
     * and the rest of list1 plus all of list2 follow sorted by ascending distance. Entries without
     * "distance" get one computed from latLng, which changes the input maps. Example: list1 [A, B,
     * C, D at 800 m] and list2 [E at 300 m] give [A, B, C, E, D]; with three or fewer in list1,
     * list1 comes first and list2 sorted after it.
     */
    private List<HashMap> sortParks(List<HashMap> list1, List<HashMap> list2, LatLng latLng) {
        List<HashMap> data = new ArrayList<>();
        try {
            // 补全第一组的距离
            for (HashMap park : list1) {
                if (!park.containsKey("distance")) {
                    park.put("distance", DistanceUtil.getDistance(latLng, new LatLng(Double.parseDouble(String.valueOf(park.get("latitude"))), Double.parseDouble(String.valueOf(park.get("longitude")))))); // 距离
                }
            }
            // 补全第二组的距离
            for (HashMap park : list2) {
                if (!park.containsKey("distance")) {
                    park.put("distance", DistanceUtil.getDistance(latLng, new LatLng(Double.parseDouble(String.valueOf(park.get("latitude"))), Double.parseDouble(String.valueOf(park.get("longitude")))))); // 距离
                }
            }
            // 第一组的前三条保持在最前，其余按距离排序
            if (list1.size() > 3) {
                data.addAll(list1.subList(3, list1.size()));
                data.addAll(list2);
                Collections.sort(data, (o1, o2) -> {
                    double d1 = Double.parseDouble(String.valueOf(o1.get("distance"))); // 距离
                    double d2 = Double.parseDouble(String.valueOf(o2.get("distance")));
                    return Double.compare(d1, d2);
                });
                data.addAll(0, list1.subList(0, 3));
            } else {
                data.addAll(list2);
                Collections.sort(data, (o1, o2) -> {
                    double d1 = Double.parseDouble(String.valueOf(o1.get("distance"))); // 距离
                    double d2 = Double.parseDouble(String.valueOf(o2.get("distance")));
                    return Double.compare(d1, d2);
                });
                data.addAll(0, list1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception list1 is appended to whatever data already holds and that list is
            // returned.
            data.addAll(list1); // 如果排序出错的话，则用原数据
        }
        return data;
    }

    /**
     * Route listener bound to the timestamp of the calculateRoute call that created it; only the
     * driving callback is used.
     */
    class GetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        private final long timeStamp;

        public GetRoutePlanResultListener(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        /**
         * 驾车路线规划结果回调
         *
         * @param drivingRouteResult 驾车路线规划的结果
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Results for an older selection are dropped. The first route line is drawn with the
            // asset texture; the overlay returns null for the start and end markers.
            if (timeStamp != calculateRouteTimestamp) {
                Log.e("SearchParkView", "calculate_route timestamp error, ignore this time");
                return;
            }
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                Log.i("SearchParkView", "calculate_route success");
                drivingRouteOverlay = new DrivingRouteOverlay(baiduMap) {
                    @Override
                    public BitmapDescriptor getStartMarker() {
                        return null;
                    }

                    @Override
                    public BitmapDescriptor getTerminalMarker() {
                        return null;
                    }

                    @Override
                    public BitmapDescriptor getCustomTexture() {
                        return BitmapDescriptorFactory.fromAsset("Icon_map_line.png");
                    }
                };
                drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                drivingRouteOverlay.addToMap();
            } else {
                Log.i("SearchParkView", "calculate_route failed");
            }
        }

        /**
         * 室内路线规划结果回调
         *
         * @param indoorRouteResult 室内路线规划的结果
         */
        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }

        /**
         * 大交通路线规划结果回调
         *
         * @param massTransitRouteResult 方案列表
         */
        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        /**
         * 公共交通路线规划结果回调
         *
         * @param transitRouteResult 公共交通路线规划的结果
         */
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        /**
         * 步行路线规划结果回调
         *
         * @param walkingRouteResult 步行路线规划的结果
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        /**
         * 骑行路线规划结果回调
         *
         * @param bikingRouteResult 骑行路线规划的结果
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    }

    /**
     * Plans a driving route from the device location, or the search centre when it is unknown, to
     * the entry's coordinates. The previous route is removed first, and a new listener with a
     * fresh calculateRouteTimestamp replaces the old one, so a late reply for an earlier marker is
     * ignored.
     */
    private void calculateRoute(HashMap data) {
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        drivingRouteOverlay = null;
        if (routePlanSearch == null) {
            routePlanSearch = RoutePlanSearch.newInstance();
        }
        long timestamp = System.currentTimeMillis();
        calculateRouteTimestamp = timestamp;
        routePlanSearch.setOnGetRoutePlanResultListener(new GetRoutePlanResultListener(timestamp));
        double latitude2 = Double.parseDouble(String.valueOf(data.get("latitude")));
        double longitude2 = Double.parseDouble(String.valueOf(data.get("longitude")));
        if (mLocation == null) {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(new LatLng(latitude, longitude))).to(PlanNode.withLocation(new LatLng(latitude2, longitude2))));
        } else {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))).to(PlanNode.withLocation(new LatLng(latitude2, longitude2))));
        }
    }

    /**
     * Chooses between beacon-guided and plain navigation for a lot with indoor navigation. When
     * checkBluetoothEnable returns true a toast is shown and nothing starts. With Bluetooth off, a
     * dialog offers the Bluetooth settings or plain navigation with fnMap. With it on, a beacon
     * download and a BLE scan run side by side; see the flags below.
     */
    private void checkLonLa(LatLng latLng, String id, HashMap fnMap) {
        // 判断当前设备是否支持蓝牙
        if(mBluetoothHelper == null){
            mBluetoothHelper = new BluetoothHelper();
        }
        if (mBluetoothHelper.checkBluetoothEnable()) {
            Toast.makeText(getContext(), "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return;
        }
        // 蓝牙是否开启
        if (!mBluetoothHelper.checkBluetoothStateEnable()) {// 蓝牙未开启
            CustomDialog dialog = new CustomDialog(getContext(), "温馨提示", "您当前导航车场支持场内智能匹配泊位，开启蓝牙后将自动导航至空闲车位，是否开启手机蓝牙？", view -> {
                // 打开系统蓝牙设置
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }, view -> {
                startNavi(latLng, id, fnMap);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }, "开启蓝牙", "开始导航");
            dialog.show();
        } else { // 蓝牙已开启
            try {
                // Single-element arrays let the callbacks below change shared flags.
                // hasResultArray makes the outcome happen once: the second of download success and
                // first scan result posts a NaviDataEvent with fnMap, and if that has not happened
                // after 2000 ms, startNavi runs instead. Example: download at 500 ms and scan at
                // 800 ms post the event at 800 ms, and the timer then does nothing.
                final boolean[] hasBeaconArray = {false};
                final boolean[] hasScanArray = {false};
                final boolean[] hasResultArray = {false};
                HashMap args = new HashMap<>();
                args.put("id", id);
                SearchParkPlugin.getChannel().invokeMethod("download_beacon", args, new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        if (result == null) {
                            return;
                        }
                        // 1:是下载成功
                        if ("1".equals(result)) {
                            // Only a reply of the string "1" counts as a successful download;
                            // other replies leave the 2000 ms fallback to start navigation.
                            hasBeaconArray[0] = true;
                            if (hasScanArray[0] && !hasResultArray[0]) {
                                hasResultArray[0] = true;
                                // 发送消息通知启动地图导航
                                EventBus.getDefault().post(new NaviDataEvent(fnMap));
                            }
                        }
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
                mBluetoothHelper.scanLeDevice(new TXCallback() {
                    @Override
                    public void onScanResult(String result) {
                        // Any scan result counts; the result string itself is not read.
                        hasScanArray[0] = true;
                        if (hasBeaconArray[0] && !hasResultArray[0]) { // 下载成功
                            hasResultArray[0] = true;
                            // 发送消息通知启动地图导航
                            EventBus.getDefault().post(new NaviDataEvent(fnMap));
                        }
                    }
                });
                // 超时未匹配则直接导航
                new Handler().postDelayed(() -> {
                    // Reached when download or scan did not both succeed within 2000 ms;
                    // navigation then starts without the beacon event.
                    if (!hasResultArray[0]) {
                        hasResultArray[0] = true;
                        startNavi(latLng, id, fnMap);
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts navigation to latLng at most once per MIN_CLICK_DELAY_TIME; throttled calls are
     * dropped silently. Without any location a tip asks the user to enable location. Otherwise
     * locating is restarted and, 300 ms later, the newest location replaces the cached one if
     * there is one, and startNaviImpl runs with it.
     */
    private void startNavi(LatLng latLng, String id, Map fnMap) {
        if (!canClick()) {
            return;
        }
        // 获取经纬度
        if (mLocation == null) mLocation = LocationManager.getInstance().getLocation();
        if (mLocation == null) {
            SearchParkPlugin.getChannel().invokeMethod("show_tip", "请先开启定位服务");
        } else {
            LocationManager.getInstance().startLocate(mContext);
            new Handler().postDelayed(() -> {
                BDLocation location = LocationManager.getInstance().getLocation();
                if (location != null) mLocation = location;
                startNaviImpl(latLng, id, fnMap);
            }, 300);
        }
    }

    /**
     * Navigation within 50 m of the device only shows the near tip. Otherwise start and end nodes
     * are built from the device location and latLng, and the route plan starts once the navigation
     * manager has initialised, passing the lot id and the indoor map data, which is null for plain
     * navigation.
     */
    private void startNaviImpl(LatLng latLng, String id, Map fnMap) {
        if (DistanceUtil.getDistance(latLng, new LatLng(mLocation.getLatitude(), mLocation.getLongitude())) < 50) {
            SearchParkPlugin.getChannel().invokeMethod("show_near_tip", null);
            return;
        }
        BNRoutePlanNode startNode = new BNRoutePlanNode.Builder().longitude(mLocation.getLongitude()).latitude(mLocation.getLatitude()).build();
        BNRoutePlanNode endNode = new BNRoutePlanNode.Builder().longitude(latLng.longitude).latitude(latLng.latitude).build();
        // 获取到经纬度，再去调用百度地图导航
        NaviManager.getInstance().initNav(mContext, manager -> {
            manager.startRoutePlan(startNode, endNode, id, fnMap);
            Log.i("SearchParkView", "开始导航");
        });
    }

    /**
     * Builds the indoor navigation map for a lot from its fields: the listed keys are copied with
     * String casts, so a non-String value throws ClassCastException; berthNo and vehicleId are
     * empty, isCar is "1", and the lot's "name" goes in as floorName. scanDistance keeps the lot's
     * own value or becomes the Integer 90 when missing or null.
     */
    private HashMap convertData(HashMap data) {
        HashMap fnMap = new HashMap<>();
        fnMap.put("key", (String) data.get("webKey"));
        fnMap.put("mapID", (String) data.get("mapId"));
        fnMap.put("appName", (String) data.get("appName"));
        fnMap.put("parkingLotId", (String) data.get("id"));
        fnMap.put("locationId", (String) data.get("locationId"));
        fnMap.put("serviceUrl", (String) data.get("serviceUrl"));
        fnMap.put("floorName", (String) data.get("name"));
        fnMap.put("berthNo", "");
        fnMap.put("isCar", "1");
        fnMap.put("vehicleId", "");
        if (data.get("scanDistance") == null) {
            fnMap.put("scanDistance", 90); // int
        } else {
            fnMap.put("scanDistance", data.get("scanDistance"));
        }
        return fnMap;
    }


    // -----------------------------------------------------------------------------------------------------
    // -------------------------------------------- 事件处理 ----------------------------------------------
    // -----------------------------------------------------------------------------------------------------
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
        // Any filter change drops the selection, refilters currentData and redraws pins and labels
        // for the active tab.
        currentParkMarker = null;
        hideSelectParkView(); // 隐藏详情窗口
        checkScreeningCondition();
        placePinOfPark(currentData);
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    };

    /**
     * Runs after a sort option is clicked: labels are redrawn for the new choice, then on the
     * parking tab the tagged markers in referOverlays switch between tag icons under recommend and
     * the free or full pin otherwise. While the paged data is in use this returns early, since the
     * full reply redraws the pins.
     */
    View.OnClickListener mCheckedClickListener = v -> {
        checkDisplayType();
        if (currentTab == 0) {
            if (dataSourceReusePaging) { // 会重刷图标
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // 如果是推荐的停车场，换成推荐图标，否则还原状态
            for (Overlay o : referOverlays) {
                HashMap data = (HashMap) o.getExtraInfo().getSerializable("data");
                BitmapDescriptor descriptor = null;
                // A single unknown tag leaves descriptor null, so that marker keeps its current
                // icon and zIndex.
                if (cbRecommend.isChecked()) {
                    if (data.containsKey("lotTag")) {
                        List<String> tags = (List<String>) data.get("lotTag");
                        if (tags.size() > 1) {
                            descriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_park_synthetic);
                        } else if (tags.size() == 1) {
                            descriptor = "距离最近".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_near) :
                                    ("价格最低".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_cheap) :
                                            ("余位充足".equals(tags.get(0)) ? BitmapDescriptorFactory.fromResource(R.drawable.icon_park_enough) : null));
                        }
                    }
                } else { // 切换为切换前的正常图标
                    int availableCount = 0;
                    if (data.containsKey("freeSpaceNum")) {
                        availableCount = (int) data.get("freeSpaceNum");
                    }
                    if (availableCount > 0) { // 根据可用车位显示点的样式（有车位就正常显示）
                        descriptor = getBitmapDescriptor(R.drawable.icon_pin_park_1);
                    } else {
                        descriptor = getBitmapDescriptor(R.drawable.icon_pin_park_2);
                    }
                }
                if (descriptor != null) {
                    ((Marker) o).setIcon(descriptor);
                    if (cbRecommend.isChecked()) {
                        o.setZIndex(4); // 显示在上一层
                    } else {
                        o.setZIndex(3);
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    /**
     * Accepts a call when at least 1000 ms have passed since the last accepted one and records the
     * new time. Example: with lastClickTime 10000, a call at 10500 is refused and one at 11000 is
     * accepted.
     */
    private static boolean canClick() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * Converts dp to pixels with the screen density, rounding half up: 10 dp at density 1.75 is
     * 17.5, plus 0.5 gives 18; 154 dp at density 3 gives 462.
     */
    private int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
