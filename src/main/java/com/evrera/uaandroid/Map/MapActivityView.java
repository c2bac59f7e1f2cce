/*
 * Shows parking lots on a Baidu map, with a sliding list panel below it, fed by a web layer
 * through EventBus and by Baidu nearby search. A location fix or a city choice sets searchLatLng
 * and posts a type 1 request. A type 0 reply fills _data_array_all_; searchParkingOfBaidu then
 * appends Baidu results, sortParkings orders them, and screenTypeOfPaking filters them into
 * _data_array_big_ and a preview of at most two rows, _data_array_small_.
 * changeContainerHeightByData sizes the collapsed panel and the markers are rebuilt, each marker's
 * extras holding its index in _data_array_big_. up_status tracks expansion and select_status
 * tracks preview, list or detail; back presses, flings and marker taps move between them. Only the
 * one-argument constructor does setup, setActivity must come before any UI-thread work, and
 * initViews wires the controls on each window focus change.
 */
package com.evrera.uaandroid.Map;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.MainActivity;
import com.evrera.uaandroid.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so the tab labels and the row navigation buttons can share one
 * onTouch, which stops ancestors from intercepting their touches.
 */
public class MapActivityView extends LinearLayout implements View.OnTouchListener {
    private static String TAG = MapActivityView.class.getSimpleName();
    private boolean initialize = false;
    private Activity _activity_;
    /**
     * _data_array_all_ holds the web list plus appended Baidu results. _data_array_big_ is the
     * filtered list for the current tab and the source of the markers. _data_array_small_ holds at
     * most its first two entries for the collapsed panel. Marker indexes and detail positions
     * refer to _data_array_big_, so it must not change between drawing markers and handling a tap.
     */
    private JSONArray _data_array_all_, _data_array_big_, _data_array_small_;

    /**
     * Assigned in initViews, so it stays null until the view first gets a window focus change.
     */
    private ParkingListView _listView_;
    /**
     * Display density, set once by getScreenParams; it turns unit constants such as base_height,
     * 250 and 73 into pixels.
     */
    private float density;
    /**
     * Fling detector for the panel container; every initViews call builds a new one.
     */
    private GestureDetector detector;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    /**
     * Created in startLocationUser and stopped after the first accepted fix.
     */
    public LocationClient mLocationClient = null;

    /**
     * Last accepted fix; null until one arrives. Sorting, row distances, the location button,
     * navigation and changeCity all read it.
     */
    private BDLocation userLocation = null;

    /**
     * Collapsed panel height in units that are multiplied by density when applied.
     * changeContainerHeightByData rewrites it from the preview contents and keeps the old value
     * when the preview is empty; downToShrink animates back to it.
     */
    private float base_height = 250;

    //0全部停车场、1全部停车场+百度地图停车场、2充电桩、3预订
    private int _pakings_screen_status = 0;

    //0不滑动、1向上滑、2向下滑
    private int list_scroll_direction = 0;

    //ListView上滑状态
    private boolean up_status = false;

    //0初始化页面、1列表页面、2详情页面
    private int select_status = 0;

    //百度搜索半径
    private float searchRadius = 5;

    //百度点覆盖物
    private List<Overlay> overlays = null;

    /**
     * Lot id from a type 2 event. The next screenTypeOfPaking draws that lot as selected and then
     * clears the id, so it applies to one redraw only.
     */
    private String poiSearchParkLotId = null;

    private Context _context_;

    /**
     * Last city object received; cityName holds its name and keeps its earlier value when the name
     * key is missing.
     */
    public JSONObject cityData = null;

    public String cityName = null;

    /**
     * Centre for the next Baidu nearby search; set by the first fix, changeCity and type 2 events.
     * A type 0 reply is followed by a Baidu search only when this is set.
     */
    private LatLng searchLatLng = null;

    /**
     * Copied from MApplication in the main constructor; the adapter blanks price text when it
     * equals 27.
     */
    int appType = 1;

    /**
     * Only this constructor inflates the layout, registers for EventBus, reads density and starts
     * locating, so the rest of the class depends on the view being built through it.
     */
    public MapActivityView(Context context) {
        super(context);
        inflate(context, R.layout.activity_map, this);
        MApplication application = (MApplication) context.getApplicationContext();
        appType = application.appType;
        _context_ = context;
        // Paired with the unregister in onDestroy; until that runs, the bus keeps a reference to
        // this view.
        EventBus.getDefault().register(this);
        getScreenParams();
        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.getMap().setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        startLocationUser();
    }

    /**
     * The layout-inflation constructors only call super. No layout, map, EventBus or location
     * setup happens, so mMapView stays null.
     */
    public MapActivityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapActivityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapActivityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called before setCityData, onBackPressed, adapter rows or navigation run, since all
     * of them read _activity_.
     */
    public void setActivity(Activity activity) {
        _activity_ = activity;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Stores the city object, then on the UI thread shows its name and calls changeCity, which
     * pans the map and asks the web layer for lots there.
     */
    public void setCityData(final JSONObject jsonObject) {
        final TextView textView = findViewById(R.id._map_city_name_label_);
        cityData = jsonObject;
        _activity_.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing name is only logged; cityName keeps its previous value and the label
                // shows that value.
                try {
                    cityName = jsonObject.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cityName != null) {
                    textView.setText(cityName);
                    textView.requestLayout();
                }
                changeCity(jsonObject);
            }
        });

    }

    /**
     * Requests high-accuracy bd09ll fixes with GPS on and address data included. changeCity
     * compares against the fix's getCity, which relies on that address data.
     */
    private void startLocationUser() {
        mLocationClient = new LocationClient(_context_);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                double accuracy = bdLocation.getRadius();
                String coorType = bdLocation.getCoorType();
                int errorCode = bdLocation.getLocType();
                // Fixes of any other type are ignored and the client keeps running on its 60000 ms
                // scan span until an accepted fix arrives.
                if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                        && errorCode != BDLocation.TypeOffLineLocation && errorCode != BDLocation.TypeCacheLocation) {
                    return;
                }
                userLocation = bdLocation;
                searchLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                showUserLocation();
                // Stopping after the first accepted fix means userLocation and the map's location
                // data are not refreshed afterwards.
                mLocationClient.stop();
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(60000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    private void showUserLocation() {

        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(userLocation.getRadius())
                .direction(100)
                .latitude(userLocation.getLatitude())
                .longitude(userLocation.getLongitude())
                .build();
        mBaiduMap.setMyLocationData(locData);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_location2x);

        // Scales the icon to a fixed 28 by about 46.67 pixels whatever its source size; an 84 by
        // 140 bitmap gives a factor of 1/3 on both axes.
        float scaleWidth = (float) (28) / bitmap.getBitmap().getWidth();
        float scaleHeight = (float) (46.666666666667) / bitmap.getBitmap().getHeight();

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBm = Bitmap.createBitmap(bitmap.getBitmap(), 0, 0, bitmap.getBitmap().getWidth(), bitmap.getBitmap().getHeight(), matrix, true);

        bitmap = BitmapDescriptorFactory.fromBitmap(newBm);


        // FOLLOWING makes the map track the location data set above. The two trailing zeros are
        // colour values with zero alpha, so the accuracy circle has no visible fill or stroke.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, false, bitmap, 0, 0);

        mBaiduMap.setMyLocationConfiguration(config);
    }

    /**
     * The host must call this; it drops the EventBus subscription and frees the map view.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
    }

    /**
     * Forwarded so the MapView follows the host's lifecycle; onPause below does the same.
     */
    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    /**
     * Runs initViews on every focus change, whether focus is gained or lost. The setters replace
     * earlier listeners, but each run builds new gesture detectors and a new scroll listener whose
     * status starts again at 1.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        initViews();
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {

        Button backBtn = (Button) findViewById(R.id._map_back_btn_);
        final MapActivityView mapActivityView = MapActivityView.this;
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back-button order: an expanded list collapses first, an open detail card returns
                // to the list, and only otherwise is the whole map view hidden.
                if (up_status) {
                    downToShrink();
                } else {
                    if (select_status == 2) {
                        CardView cardView = mapActivityView.findViewById(R.id._map_parking_item_container_);
                        cardView.setVisibility(INVISIBLE);
                        mapActivityView.findViewById(R.id.parkings).setVisibility(VISIBLE);
                        Button btn = findViewById(R.id._map_road_condition_btn_);
                        Button btn1 = findViewById(R.id._map_layer_btn_);
                        Button btn2 = findViewById(R.id._map_location_user_btn_);
                        btn.setVisibility(VISIBLE);
                        btn1.setVisibility(VISIBLE);
                        btn2.setVisibility(VISIBLE);
                        // Index -1 matches no marker, so every marker is redrawn unselected.
                        reSetMarkers(-1);
                        select_status = 1;
                    } else {
                        mapActivityView.setVisibility(INVISIBLE);
                    }
                }
            }
        });

        LinearLayout change_city_btn = findViewById(R.id._map_city_name_);

        change_city_btn.setClickable(true);

        change_city_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "切换城市");
                // Posts type 2 for the web side's city switch, then hides this view 300 ms later,
                // after the event is out.
                EventBus.getDefault().post(new CordovaMapNativeToWebEvent(2, null));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapActivityView.setVisibility(INVISIBLE);
                    }
                }, 300);
            }
        });

        TextView search_btn = findViewById(R.id._map_search_);

        search_btn.setClickable(true);

        search_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search follows the same pattern: type 3 goes to the web layer and the view hides
                // after 300 ms.
                EventBus.getDefault().post(new CordovaMapNativeToWebEvent(3, null));

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapActivityView.setVisibility(INVISIBLE);
                    }
                }, 300);
            }
        });

        RelativeLayout up_btn = (RelativeLayout) findViewById(R.id._map_up_btn_);

        up_btn.setClickable(true);

        up_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upToExpand();
            }
        });

        View container = findViewById(R.id.parkings);

        container.setClickable(true);

        // Vertical-dominant flings on the panel open or close it, and horizontal-dominant ones are
        // ignored. A negative velocityY means an upward fling in screen coordinates.
        detector = new GestureDetector(_context_, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                Log.e(TAG, velocityX + "-------" + velocityY);

                if (Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY < 0) {
                        //向上
                        upToExpand();
                    } else {
                        //向下
                        downToShrink();
                    }
                }
                return false;
            }
        });

        container.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The detector only observes. Returning false leaves the container's own click
                // handling and its children in the event path.
                detector.onTouchEvent(event);

                return false;
            }
        });

        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        TextView _btn = (TextView) findViewById(R.id._map_list_btn_);

        final GestureDetector drag_btn_gestureDetector = new GestureDetector(_context_, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Horizontal-dominant flings, ties included, move the tab pill: right selects 附近
                // and left selects 推荐. The true returned here does not affect dispatch, because
                // the touch listener returns false.
                if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        //向右
                        dragToNextOrPrev(true);
                    } else {
                        //向左
                        dragToNextOrPrev(false);
                    }
                }
                return true;
            }
        });

        _drag_btn_.setClickable(true);

        _drag_btn_.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors such as the panel or list from taking the swipe before the
                // detector sees it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                drag_btn_gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        _btn.setClickable(true);

        _btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a tab label animates the pill and refilters, the same as a fling.
                changeScreenType(0);
            }
        });

        // The shared onTouch keeps ancestors from intercepting touches on this label.
        _btn.setOnTouchListener(MapActivityView.this);

        TextView _btn_1 = (TextView) findViewById(R.id._map_list_btn_1);

        _btn_1.setClickable(true);

        _btn_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenType(1);
            }
        });

        _btn_1.setOnTouchListener(MapActivityView.this);


        /******************************列表************************************************/

        _listView_ = (ParkingListView) findViewById(R.id._map_parking_list_view_);

        _listView_.setDivider(null);

        // List scrolling starts off. upToExpand turns it on and downToShrink turns it off again.
        _listView_.scrollEnable = false;

        _listView_.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Records whether the list was at its top (1) or scrolled (2) at the last idle after
            // an upward fling; it also resets to 1 on the downward path.
            int status = 1;


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {

                    // After an upward fling, reaching the last row expands the panel. After a
                    // downward fling at the top, the panel collapses only if the list was already
                    // at the top before; otherwise status becomes 1 and a second downward fling is
                    // needed. For example, expanded and scrolled (status 2), a fling down to row 0
                    // sets status 1, and the next downward fling there collapses. Direction 0,
                    // before any fling, takes the downward path.
                    case SCROLL_STATE_IDLE:
                        if (list_scroll_direction == 1) {
                            if (list_scroll_direction == 1 && _listView_.getLastVisiblePosition() == _listView_.getCount() - 1) {
                                upToExpand();
                            }
                            if (_listView_.getFirstVisiblePosition() == 0) {
                                status = 1;
                            } else {
                                status = 2;
                            }
                        } else {
                            if (_listView_.getFirstVisiblePosition() == 0) {
                                if (status == 1) {
                                    downToShrink();
                                } else {
                                    status = 1;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        final GestureDetector _list_view_gestureDetector = new GestureDetector(_context_, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Direction is recorded only on flings; a slow drag leaves the previous value for
                // the next idle check.
                if (velocityY < 0) {
                    //向上滑动
                    list_scroll_direction = 1;
                } else {
                    //向下滑动
                    list_scroll_direction = 2;
                }
                return true;
            }
        });

        _listView_.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only observes the gesture. Returning false lets the list scroll and deliver item
                // clicks normally.
                _list_view_gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        _listView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Reads the adapter's current array: the two-row preview when collapsed, the full
                // filtered list when expanded. position indexes whichever of the two is shown.
                ParkingAdapter p = (ParkingAdapter) _listView_.getAdapter();
                try {
                    JSONObject jsonObject = p._data_array_.getJSONObject(position);
                    // Taps on Baidu search entries do nothing. Other entries are posted as type 4,
                    // and the host hides the map 400 ms later.
                    if (!jsonObject.has("baidu")) {
                        EventBus.getDefault().post(new CordovaMapNativeToWebEvent(4, jsonObject));
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Casts the host to MainActivity, so this delayed step only works
                                // inside that activity.
                                MainActivity mainActivity = (MainActivity) _activity_;
                                mainActivity.hiddenMapView();
                            }
                        }, 400);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button road_condition_btn = (Button) findViewById(R.id._map_road_condition_btn_);

        road_condition_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBaiduMap.isTrafficEnabled()) {
                    //实时交通图
                    mBaiduMap.setTrafficEnabled(false);
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                }
            }
        });

        Button layer_btn = (Button) findViewById(R.id._map_layer_btn_);
        layer_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates between map type 2 and the normal map; any current type other than 2
                // switches to 2.
                if (mBaiduMap.getMapType() == 2) {
                    //普通地图
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                } else {
                    mBaiduMap.setMapType(2);
                }
            }
        });

        Button location_user_btn = (Button) findViewById(R.id._map_location_user_btn_);

        location_user_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a fix, the button does nothing.
                if (userLocation != null) {
                    setMapCenter(userLocation);
                }
            }
        });

    }

    /**
     * Shared by the tab labels and the row navigation buttons. For any view other than the list
     * view, it asks the parent not to intercept the gesture; returning false keeps the view's own
     * click handling.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (v == findViewById(R.id._map_parking_list_view_)) {

        } else {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    /**
     * Keeps only density; the other metrics are read just for the log line.
     */
    private void getScreenParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        density = dm.density;
        int densityDpi = dm.densityDpi;

        Log.e(TAG, density + "-" + densityDpi);
    }

    /**
     * Shows the full filtered list and grows the panel to almost full screen, returning at once
     * when the filtered list is empty. The adapter swap and up_status are set before the height
     * check, so a call while already expanded only refreshes the data.
     */
    private void upToExpand() {
        if (_data_array_big_.length() <= 0) {
            return;
        }
        ParkingAdapter parkingAdapter = (ParkingAdapter) _listView_.getAdapter();
        parkingAdapter._data_array_ = _data_array_big_;
        parkingAdapter.notifyDataSetChanged();

        up_status = true;
        _listView_.scrollEnable = true;
        final View view = findViewById(R.id.parkings);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A height above 250 units counts as already expanded. The fixed 250 is used even when
        // base_height is smaller.
        if (layoutParams.height > density * 250) {
            return;
        }
        final View _nav_ = findViewById(R.id._my_nav);
        final CardView search_container = (CardView) findViewById(R.id._map_search_container_);
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Margins shrink from 24 to 0 and from 40 to 0 in raw pixels, not scaled by density, so
        // the panel ends edge to edge.
        PropertyValuesHolder margin_h = PropertyValuesHolder.ofInt("margin_h", 24, 0);
        PropertyValuesHolder margin_b = PropertyValuesHolder.ofInt("margin_b", 40, 0);
        // The target is screen height minus 3.5 units. For example, 1920 px at density 3 gives
        // 1910 px, because 3.5 * 3 = 10.5 truncates to 10.
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", layoutParams.height, screenHeight - (int) (density * 3.5));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 0, 255);
        // Fades the search card's background from white (255) to grey 240.
        PropertyValuesHolder search_color = PropertyValuesHolder.ofInt("search_color", 255, 240);
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(height, margin_h, margin_b, alpha, search_color);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height_value = (Integer) animation.getAnimatedValue("height");
                Integer margin_h_value = (Integer) animation.getAnimatedValue("margin_h");
                Integer margin_b_value = (Integer) animation.getAnimatedValue("margin_b");
                Integer alpha_value = (Integer) animation.getAnimatedValue("alpha");
                Integer search_color_value = (Integer) animation.getAnimatedValue("search_color");
                layoutParams.height = height_value;
                layoutParams.leftMargin = margin_h_value;
                layoutParams.rightMargin = margin_h_value;
                layoutParams.bottomMargin = margin_b_value;
                view.setElevation(0);
                view.requestLayout();
                _nav_.setBackground(getResources().getDrawable(R.drawable.shadow));
                search_container.setCardBackgroundColor(Color.argb(255, search_color_value, search_color_value, search_color_value));
                search_container.setCardElevation(0);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The map buttons are hidden only when the expansion ends; downToShrink shows them
                // again when it ends.
                view.setBackground(getResources().getDrawable(R.drawable.map_no_corner));
                Button btn = findViewById(R.id._map_road_condition_btn_);
                Button btn1 = findViewById(R.id._map_layer_btn_);
                Button btn2 = findViewById(R.id._map_location_user_btn_);
                btn.setVisibility(INVISIBLE);
                btn1.setVisibility(INVISIBLE);
                btn2.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Expanding takes 100 ms and collapsing takes 300 ms.
        valueAnimator.setDuration(100);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Collapses the panel back to base_height and swaps in the preview list when done. up_status
     * and scrolling are turned off before the height check, so a call while already collapsed only
     * resets those flags.
     */
    private void downToShrink() {
        up_status = false;

        _listView_.scrollEnable = false;

        final View view = findViewById(R.id.parkings);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (layoutParams.height <= density * 250) {
            return;
        }

        final View _nav_ = findViewById(R.id._my_nav);
        final CardView search_container = (CardView) findViewById(R.id._map_search_container_);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        PropertyValuesHolder margin_h = PropertyValuesHolder.ofInt("margin_h", 0, 24);
        PropertyValuesHolder margin_b = PropertyValuesHolder.ofInt("margin_b", 0, 40);
        // Animates from the full screen height, not the current height, down to base_height *
        // density; for example, 206 * 3 gives 618 px.
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", screenHeight, (int) (base_height * density));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 255, 0);
        PropertyValuesHolder search_color = PropertyValuesHolder.ofInt("search_color", 240, 255);
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        final LinearLayout _drag_btn_bg_ = (LinearLayout) findViewById(R.id._map_btn_container_);

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(height, margin_h, margin_b, alpha, search_color);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height_value = (Integer) animation.getAnimatedValue("height");
                Integer margin_h_value = (Integer) animation.getAnimatedValue("margin_h");
                Integer margin_b_value = (Integer) animation.getAnimatedValue("margin_b");
                Integer alpha_value = (Integer) animation.getAnimatedValue("alpha");
                Integer search_color_value = (Integer) animation.getAnimatedValue("search_color");
                layoutParams.height = height_value;
                layoutParams.leftMargin = margin_h_value;
                layoutParams.rightMargin = margin_h_value;
                layoutParams.bottomMargin = margin_b_value;
                view.setBackground(getResources().getDrawable(R.drawable.shape_all_corner));
                view.requestLayout();
                // Fades the nav bar background from opaque white to transparent as alpha goes from
                // 255 to 0.
                _nav_.setBackgroundColor(Color.argb(alpha_value, 255, 255, 255));
                search_container.setCardBackgroundColor(Color.argb(255, search_color_value, search_color_value, search_color_value));
                search_container.setCardElevation(density);
                // While tab 1 is active, the pill is pinned at half the button-row width on every
                // frame, keeping it on the 附近 slot while the layout changes.
                if (_pakings_screen_status == 1) {
                    Integer totalWidth = _drag_btn_bg_.getWidth();
                    _drag_btn_.setX((int) (totalWidth * 0.5));
                    _drag_btn_.requestLayout();
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ParkingAdapter parkingAdapter = (ParkingAdapter) _listView_.getAdapter();
                // The preview is swapped in only after the animation, so the full list stays
                // visible while the panel shrinks.
                parkingAdapter._data_array_ = _data_array_small_;
                parkingAdapter.notifyDataSetChanged();

                Button btn = findViewById(R.id._map_road_condition_btn_);
                Button btn1 = findViewById(R.id._map_layer_btn_);
                Button btn2 = findViewById(R.id._map_location_user_btn_);
                btn.setVisibility(VISIBLE);
                btn1.setVisibility(VISIBLE);
                btn2.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();

    }

    /**
     * Moves the tab pill between the two halves of the button row and refilters. right_position is
     * the pill's x plus a quarter of the row width; comparing it with half the width tells which
     * half the pill is in. With a 400 px row, x 0 gives 100 ≤ 200, so a right fling moves the pill
     * to 200 and selects tab 1. At x 200 it gives 300 > 200, so only a left fling acts, returning
     * the pill to 0 and tab 0.
     */
    private void dragToNextOrPrev(boolean direction) {
        LinearLayout linearLayout = findViewById(R.id._map_btn_container_);
        Integer totalWidth = linearLayout.getWidth();
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        float right_position = (float) (_drag_btn_.getX() + totalWidth * 0.25);
        float f_status = (float) (totalWidth * 0.5);
        float f = (float) (totalWidth * 1.0);
        float f1 = (float) (totalWidth * 0.75);
        PropertyValuesHolder _point_;
        String _text_;
        if (direction) {
            //向右拖动
            if (!(right_position <= f_status)) {
                return;
            }
            //推荐-->附近,1
            _point_ = PropertyValuesHolder.ofFloat("point", 0, f_status);
            _text_ = "附近";
            _pakings_screen_status = 1;
        } else {
            //向左拖动，
            if (!(right_position > f_status)) {
                return;
            }
            //附近-->推荐，0
            _point_ = PropertyValuesHolder.ofFloat("point", f_status, 0);
            _text_ = "推荐";
            _pakings_screen_status = 0;
        }
        final TextView textView = (TextView) findViewById(R.id._map_drag_btn_text_);
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(_point_);
        final String final_text_ = _text_;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float point_value = (Float) animation.getAnimatedValue("point");

                _drag_btn_.setX(point_value);

                _drag_btn_.requestLayout();

                textView.setText(final_text_);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Refiltering starts as soon as the animation is started, not when it ends, using the
        // status set above.
        valueAnimator.start();
        //停车场分类
        screenTypeOfPaking(_pakings_screen_status);

    }

    /**
     * Animates the pill from its current x to the slot for index and refilters. Indexes 1 and 2
     * both target half the row width, and 3 targets the right edge minus the pill width. The tab
     * labels pass 0 and 1.
     */
    private void changeScreenType(int index) {
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        LinearLayout linearLayout = findViewById(R.id._map_btn_container_);
        Integer totalWidth = linearLayout.getWidth();
        float f_status = (float) (totalWidth * 0.5);
        float s_status = (float) (totalWidth * 0.5);
        float f1 = (float) (totalWidth * 0.75);
        PropertyValuesHolder _point_ = null;
        String _text_ = null;
        switch (index) {
            case 0:
                //推荐
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), 0);
                _text_ = "推荐";
                _pakings_screen_status = 0;
                break;
            case 1:
                //附近
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), f_status);
                _text_ = "附近";
                _pakings_screen_status = 1;
                break;
            case 2:
                //充电桩
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), s_status);
                _text_ = "充电";
                _pakings_screen_status = 2;
                break;
            case 3:
                //预约
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), totalWidth - _drag_btn_.getWidth());
                _text_ = "预约";
                _pakings_screen_status = 3;
                break;
        }
        final TextView textView = (TextView) findViewById(R.id._map_drag_btn_text_);
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(_point_);
        final String final_text_ = _text_;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float point_value = (Float) animation.getAnimatedValue("point");
                _drag_btn_.setX(point_value);
                _drag_btn_.requestLayout();
                textView.setText(final_text_);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
        //停车场分类
        screenTypeOfPaking(_pakings_screen_status);
    }

    /**
     * Returns false when the back press was handled here (panel collapsed or detail card closed)
     * and true when the caller should handle it. The view changes are posted with runOnUiThread,
     * but select_status becomes 1 at once, so a second press before the runnable runs already sees
     * the list state.
     */
    public boolean onBackPressed() {
        if (up_status) {
            _activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downToShrink();
                }
            });
            return false;
        }
        if (select_status == 2) {
            final MapActivityView mapActivityView = MapActivityView.this;
            _activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CardView cardView = mapActivityView.findViewById(R.id._map_parking_item_container_);
                    cardView.setVisibility(INVISIBLE);
                    mapActivityView.findViewById(R.id.parkings).setVisibility(VISIBLE);
                    Button btn = findViewById(R.id._map_road_condition_btn_);
                    Button btn1 = findViewById(R.id._map_layer_btn_);
                    Button btn2 = findViewById(R.id._map_location_user_btn_);
                    btn.setVisibility(VISIBLE);
                    btn1.setVisibility(VISIBLE);
                    btn2.setVisibility(VISIBLE);
                    reSetMarkers(-1);
                }
            });
            select_status = 1;
            return false;
        }
        return true;
    }

    /**
     * 添加点
     */
    private void addOverlaysToMapView(String parkLotId) {
        // Redraws every lot of _data_array_big_ with small icons and marks the lot whose id equals
        // parkLotId as selected: big icon, z-index above all others, and its detail card opened
        // through showSelectedItem during the loop. Entries with a baidu key take the first
        // branch; getString throws for the rest, which land in the catch.
        mBaiduMap.clear();
        // 准备要添加的覆盖物
        LatLng point;
        BitmapDescriptor bitmap;
        OverlayOptions option;
        List<OverlayOptions> list = new LinkedList<OverlayOptions>();
        for (int i = 0; i < _data_array_big_.length(); i++) {
            try {
                JSONObject jsonObject = _data_array_big_.getJSONObject(i);
                point = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                int index = i;
                try {
                    jsonObject.getString("baidu");

                    //百度地图默认点
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_baidupark_small3x);
                } catch (Exception e) {

                    e.printStackTrace();
                    // Lots without an id, or with a different one, get the normal small icon.
                    if (jsonObject.has("id") && jsonObject.getString("id").equals(parkLotId)) {
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park_big3x);
                        // index only sets the z-order; the bundle still stores the real position
                        // i, so taps map back into _data_array_big_.
                        index = _data_array_big_.length() + 1;
                        showSelectedItem(i);
                    } else {
                        //主要
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park_small3x);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putBoolean("select", false);
                option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .extraInfo(bundle)
                        .zIndex(index);
                list.add(option);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 在地图上批量添加
        overlays = mBaiduMap.addOverlays(list);
        // A tap reads the index stored in the marker's extra bundle, redraws all markers with that
        // one selected, and opens its detail card.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                int index = marker.getExtraInfo().getInt("index");
                reSetMarkers(index);
                showSelectedItem(index);
                return false;
            }
        });
    }

    /**
     * 添加点
     */
    private void addOverlaysToMapView() {
        // The same redraw without a preselected lot: 2x icons at scale 1.5, and lots whose
        // isGetCoupon equals 1 get the coupon icon. A missing isGetCoupon falls back to the plain
        // park icon.
        mBaiduMap.clear();
        // 准备要添加的覆盖物
        LatLng point;
        BitmapDescriptor bitmap;
        OverlayOptions option;
        List<OverlayOptions> list = new LinkedList<OverlayOptions>();
        for (int i = 0; i < _data_array_big_.length(); i++) {
            try {
                JSONObject jsonObject = _data_array_big_.getJSONObject(i);
                point = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                try {
                    jsonObject.getString("baidu");

                    //百度地图默认点
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_baidupark2x);
                } catch (Exception e) {

                    e.printStackTrace();
                    //主要
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                    try {
                        int isGetCoupon = jsonObject.getInt("isGetCoupon");
                        if (isGetCoupon == 1) {
                            //有优惠券
                            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_preferential2x);
                        }
                    } catch (JSONException e1) {
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putBoolean("select", false);
                option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .scaleX(1.5f)
                        .scaleY(1.5f)
                        .extraInfo(bundle);
                list.add(option);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 在地图上批量添加
        overlays = mBaiduMap.addOverlays(list);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(final Marker marker) {
                int index = marker.getExtraInfo().getInt("index");
                reSetMarkers(index);
                showSelectedItem(index);
                return false;
            }
        });
    }

    /**
     * 重置点
     */
    private void reSetMarkers(int index) {
        // 准备要添加的覆盖物
        LatLng point;
        // Rebuilds all markers so that only index is selected. That marker is drawn at scale 2.0
        // with z-index length + 1 and the map pans to it; the rest use scale 1.5 and z-index i.
        // Passing -1 clears the selection.
        BitmapDescriptor bitmap;
        OverlayOptions option;
        List<OverlayOptions> list = new LinkedList<OverlayOptions>();

        // Walks overlays.size() while reading _data_array_big_ at the same i, so the two must line
        // up; screenTypeOfPaking rewrites the array and then redraws the markers from it.
        for (int i = 0; i < overlays.size(); i++) {
            Overlay marker = overlays.get(i);
            try {
                JSONObject jsonObject = _data_array_big_.getJSONObject(i);
                point = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                try {
                    jsonObject.getString("baidu");
                    // Baidu lots keep the same icon whether selected or not; only the scale and
                    // z-index set below mark the selection.
                    if (i == index) {
                        bundle.putBoolean("select", true);
                        //baidu选中
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_baidupark2x);

                    } else {
                        bundle.putBoolean("select", false);
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_baidupark2x);
                    }
                } catch (Exception e) {
                    //其他默认点
                    e.printStackTrace();
                    if (i == index) {
                        bundle.putBoolean("select", true);
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                        try {
                            int isGetCoupon = jsonObject.getInt("isGetCoupon");
                            if (isGetCoupon == 1) {
                                //有优惠券
                                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_preferential2x);
                            }
                        } catch (JSONException e1) {
                            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                        }
                    } else {
                        bundle.putBoolean("select", false);
                        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                        try {
                            int isGetCoupon = jsonObject.getInt("isGetCoupon");
                            if (isGetCoupon == 1) {
                                //有优惠券
                                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_preferential2x);
                            }
                        } catch (JSONException e1) {
                            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park2x);
                        }
                    }
                }
                option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap)
                        .scaleX(1.5f)
                        .scaleY(1.5f)
                        .extraInfo(bundle)
                        .zIndex(i);
                // The selected marker replaces the option built above with a larger scale and a
                // z-index past every other marker.
                if (i == index) {
                    option = new MarkerOptions()
                            .position(point)
                            .icon(bitmap)
                            .scaleX(2.0f)
                            .scaleY(2.0f)
                            .extraInfo(bundle)
                            .zIndex(_data_array_big_.length() + 1);
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                }
                list.add(option);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Clearing after the loop keeps the old markers on screen until the new list is ready;
        // overlays is then reassigned to the new batch.
        mBaiduMap.clear();
        // 在地图上批量添加
        overlays = mBaiduMap.addOverlays(list);
    }

    /**
     * POI搜索
     */
    private void searchParkingOfBaidu(LatLng latLng) {
        // Searches for parking POIs near latLng and appends them to _data_array_all_ as entries
        // tagged baidu, carrying only name, address and coordinates. Each call makes its own
        // PoiSearch and destroys it in the result callback.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                // On an error or a null result nothing is appended, but the sort, filter and
                // redraw below still run on the web list alone.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> list = result.getAllPoi();

                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("baidu", true);
                            jsonObject.put("address", list.get(i).address);
                            jsonObject.put("name", list.get(i).name);
                            jsonObject.put("latitude", list.get(i).location.latitude);
                            jsonObject.put("longitude", list.get(i).location.longitude);
                            _data_array_all_.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                try {
                    sortParkings();
                    screenTypeOfPaking(_pakings_screen_status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                poiSearch.destroy();
            }

            public void onGetPoiDetailResult(PoiDetailResult result) {
                Log.e(TAG, "");
            }

            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        // The cast binds before the multiply, so (int) searchRadius * 1000 gives 5000 for 5, and a
        // value of 2.5 would give 2000, not 2500. The search returns at most 30 results from page
        // 0, nearest first.
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("停车场")
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(new LatLng(latLng.latitude, latLng.longitude))
                .radius((int) searchRadius * 1000)
                .pageNum(0)
                .pageCapacity(30)
        );
    }

    /**
     * 重置地图中心
     */
    private void setMapCenter(BDLocation location) {
        // Pans to the location without changing the zoom.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * H5搜索
     */
    private void searchParkingByPosition(LatLng location) {
        // Builds the type 1 request for the web layer: LAT, LNG, TYPE 0 and RADIUS as the raw
        // searchRadius value, not the multiplied value used for Baidu. The reply arrives later as
        // a type 0 CordovaMapWebToNativeEvent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LAT", location.latitude);
            jsonObject.put("LNG", location.longitude);
            jsonObject.put("TYPE", 0);
            jsonObject.put("RADIUS", searchRadius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new CordovaMapNativeToWebEvent(1, jsonObject));
    }

    @Subscribe
    public void onEventMainThread(CordovaMapWebToNativeEvent event) {
        if (event.type == 0) {
            try {
                _data_array_all_ = event.data.getJSONArray("list");
                // Without a search centre the list is stored, but nothing is sorted, filtered or
                // drawn until a later reply.
                if (searchLatLng != null) {
                    searchParkingOfBaidu(searchLatLng);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (event.type == 2) {
            try {
                // parkLotId is held until the redraw that follows the reply to the request sent
                // below.
                if (event.data.has("parkLotId")) {
                    poiSearchParkLotId = event.data.getString("parkLotId");
                }
                LatLng latLng = new LatLng(event.data.getDouble("latitude"), event.data.getDouble("longitude"));
                searchLatLng = latLng;
                searchParkingByPosition(latLng);
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
                // Unlike setCityData, this updates only cityData and the name label; it does not
                // call changeCity, since the position above is already being searched.
                if (event.data.has("cityPosition")) {
                    final JSONObject jsonObject = event.data.getJSONObject("cityPosition");
                    if (jsonObject != null) {
                        final TextView textView = (TextView) findViewById(R.id._map_city_name_label_);
                        cityData = jsonObject;
                        _activity_.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    cityName = jsonObject.getString("name");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (cityName != null) {
                                    textView.setText(cityName);
                                    textView.requestLayout();
                                }
                            }
                        });
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Leaves the detail card if it is open, picks the collapsed height from the preview's
     * contents, installs a new adapter over the preview, and shows the panel at base_height *
     * density.
     */
    private void changeContainerHeightByData() {
        if (select_status == 2) {
            final MapActivityView mapActivityView = MapActivityView.this;
            _activity_.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CardView cardView = mapActivityView.findViewById(R.id._map_parking_item_container_);
                    cardView.setVisibility(INVISIBLE);
                    mapActivityView.findViewById(R.id.parkings).setVisibility(VISIBLE);
                    Button btn = findViewById(R.id._map_road_condition_btn_);
                    Button btn1 = findViewById(R.id._map_layer_btn_);
                    Button btn2 = findViewById(R.id._map_location_user_btn_);
                    btn.setVisibility(VISIBLE);
                    btn1.setVisibility(VISIBLE);
                    btn2.setVisibility(VISIBLE);
                    reSetMarkers(-1);
                }
            });
            select_status = 1;
        }
        JSONObject jsonObject;
        // Two rows: first Baidu gives 228, both Baidu give 206, web then Baidu gives 228, and
        // neither Baidu gives 250. Web entries have no baidu key, so getBoolean throws and the
        // catch tests the second row; for web then Baidu, the first read throws and the second is
        // true, giving 228.
        if (_data_array_small_.length() == 2) {
            try {
                jsonObject = (JSONObject) _data_array_small_.get(0);
                JSONObject jsonObject1 = (JSONObject) _data_array_small_.get(1);
                if (jsonObject.getBoolean("baidu")) {
                    base_height = 228;
                    try {
                        if (jsonObject1.getBoolean("baidu")) {
                            base_height = 206;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    jsonObject = (JSONObject) _data_array_small_.get(1);
                    if (jsonObject.getBoolean("baidu")) {
                        base_height = 228;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    base_height = 250;
                }
            }
        } else if (_data_array_small_.length() == 1) {
            try {
                jsonObject = (JSONObject) _data_array_small_.get(0);
                if (jsonObject.getBoolean("baidu")) {
                    base_height = 133;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                base_height = 155;
            }
        }
        // A new adapter is created here; upToExpand and downToShrink later swap this instance's
        // array in place.
        ParkingAdapter adapter = new ParkingAdapter(_data_array_small_);

        _listView_.setAdapter(adapter);

        MapSlideContainerRelativeLayout layout = (MapSlideContainerRelativeLayout) findViewById(R.id.parkings);

        // For example, 250 at density 3 gives 750 px.
        layout.getLayoutParams().height = (int) (base_height * density);

        layout.requestLayout();

        layout.setVisibility(VISIBLE);
    }

    /**
     * 启动导航
     */
    private void startNav(JSONObject data) {
        // Plans a route from the user's fix to the lot, so userLocation must already be set.
        // BNRoutePlanNode takes longitude first here, and both nodes use the same trailing
        // arguments.
        NaviUtil naviUtil = new NaviUtil(_activity_);
        BNRoutePlanNode sNode = new BNRoutePlanNode(userLocation.getLongitude(), userLocation.getLatitude(), "", "", 3);
        try {
            BNRoutePlanNode eNode = new BNRoutePlanNode(data.getDouble("longitude"), data.getDouble("latitude"), "", "", 3);
            naviUtil.startRoutePlan(sNode, eNode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the detail card for position in _data_array_big_, collapsing an expanded list first.
     * The list container is hidden and select_status becomes 2, which the back paths and
     * changeContainerHeightByData undo.
     */
    private void showSelectedItem(int position) {
        if (up_status) {
            downToShrink();
        }
        View container = findViewById(R.id.parkings);
        CardView cardView = (CardView) findViewById(R.id._map_parking_item_container_);
        SelectItemLayout selectItemLayout = (SelectItemLayout) findViewById(R.id._map_parking_item_);
        try {
            JSONObject data = (JSONObject) _data_array_big_.get(position);
            // If the position cannot be read, the error is only logged and the card is still made
            // visible below.
            selectItemLayout.setData(data, position, density, userLocation, _activity_);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cardView.setVisibility(VISIBLE);
        container.setVisibility(INVISIBLE);
        Button btn = findViewById(R.id._map_road_condition_btn_);
        Button btn1 = findViewById(R.id._map_layer_btn_);
        Button btn2 = findViewById(R.id._map_location_user_btn_);
        btn.setVisibility(VISIBLE);
        btn1.setVisibility(VISIBLE);
        btn2.setVisibility(VISIBLE);
        select_status = 2;

    }

    /**
     * 停车场分类
     */
    private void screenTypeOfPaking(int type) {
        // Rebuilds _data_array_big_ for the tab. Tab 0 keeps web lots only; tab 1 keeps
        // everything, including Baidu lots; tab 2 keeps web lots with isChargeParkingLot 1; tab 3
        // keeps web lots with isAppointment 2. Case 1 shares the same JSONArray as
        // _data_array_all_ instead of copying it. Lots missing the tested key are skipped through
        // the logged exception.
        switch (type) {
            case 0:
                //推荐
                _data_array_big_ = new JSONArray();
                for (int i = 0; i < _data_array_all_.length(); i++) {
                    try {
                        JSONObject data = _data_array_all_.getJSONObject(i);
                        if (!data.has("baidu")) {
                            _data_array_big_.put(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1:
                //附近
                _data_array_big_ = _data_array_all_;
                break;
            case 2:
                //充电桩
                _data_array_big_ = new JSONArray();
                for (int i = 0; i < _data_array_all_.length(); i++) {
                    try {
                        JSONObject data = _data_array_all_.getJSONObject(i);
                        if (!data.has("baidu")) {
                            int isShareParkingLot = data.getInt("isChargeParkingLot");
                            if (isShareParkingLot == 1) {
                                _data_array_big_.put(data);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                //预约
                _data_array_big_ = new JSONArray();
                for (int i = 0; i < _data_array_all_.length(); i++) {
                    try {
                        JSONObject data = _data_array_all_.getJSONObject(i);
                        if (!data.has("baidu")) {
                            int isShareParkingLot = data.getInt("isAppointment");
                            if (isShareParkingLot == 2) {
                                _data_array_big_.put(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        //无数据
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id._map_no_data_temp_view_);
        // An empty result shows the no-data view, but the rest still runs, leaving an empty
        // preview and no markers.
        if (_data_array_big_.length() <= 0) {
            relativeLayout.setVisibility(VISIBLE);
        } else {
            relativeLayout.setVisibility(GONE);
        }
        //预加载数据
        _data_array_small_ = new JSONArray();

        // The preview takes the first two lots. n stays 1 for two or more lots, becomes 0 for one
        // and -1 for none, so the loop adds 2, 1 or 0 entries.
        int n = 1;
        if (_data_array_big_.length() < 2) {
            n = _data_array_big_.length() - 1;
        }
        for (int i = 0; i <= n; i++) {
            try {
                _data_array_small_.put(_data_array_big_.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Collapsing here makes downToShrink's end step swap in the new preview.
        if (up_status) {
            downToShrink();
        }
        changeContainerHeightByData();
        //地图上添加点
        if (poiSearchParkLotId != null) {
            // A pending parkLotId is used for this one redraw and then cleared.
            addOverlaysToMapView(poiSearchParkLotId);
            poiSearchParkLotId = null;
        } else {
            addOverlaysToMapView();
        }
    }

    /**
     * 修改城市
     */
    private void changeCity(JSONObject data) {
        // Searches around the chosen city's coordinates, unless the city name equals the fix's
        // city, in which case the user's own position is used. Because it reads userLocation, a
        // fix must already exist. It then sets searchLatLng, pans the map and sends the web
        // request.
        try {
            LatLng latLng = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
            String cityName = data.getString("name");
            String locationCityName = userLocation.getCity();
            if (cityName.equals(locationCityName)) {
                //切换的当前城市
                latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            }
            searchLatLng = latLng;
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
            searchParkingByPosition(latLng);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 排序
     */
    private void sortParkings() throws JSONException {
        // Sorts _data_array_all_ by straight-line distance from the user's last fix, nearest
        // first; without a fix the order is kept. The result is a new array, so anything still holding
        // the old _data_array_all_ keeps the old order.
        if (userLocation == null) {
            return;
        }
        // Copied into a list so Collections.sort can order it; the sorted list becomes a new
        // JSONArray at the end.
        List<JSONObject> jsonArySort = new ArrayList<>();
        for (int i = 0; i < _data_array_all_.length(); i++) {
            jsonArySort.add((JSONObject) _data_array_all_.getJSONObject(i));
        }
        // Each comparison recomputes both straight-line distances from the fix, in the same unit
        // the adapter later shows as metres.
        Collections.sort(jsonArySort, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject o1, JSONObject o2) {
                try {
                    double dis = DistanceUtil.getDistance(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), new LatLng(o1.getDouble("latitude"), o1.getDouble("longitude")));
                    double dis2 = DistanceUtil.getDistance(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), new LatLng(o2.getDouble("latitude"), o2.getDouble("longitude")));

                    return Double.compare(dis, dis2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return -1;
            }
        });
        _data_array_all_ = new JSONArray(jsonArySort);
    }

    /**
     * Renders rows from whichever array it currently holds; upToExpand and downToShrink replace
     * _data_array_ directly and call notifyDataSetChanged. getItem and getItemId return
     * placeholders, so callers read _data_array_ themselves.
     */
    public class ParkingAdapter extends BaseAdapter {
        private JSONArray _data_array_ = null;

        ParkingAdapter(JSONArray data_array_) {
            _data_array_ = data_array_;
        }

        @Override
        public int getCount() {
            return _data_array_.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = _activity_.getLayoutInflater();

            View view;

            // A recycled row is reused as is, so fields not written below keep the previous item's
            // values.
            if (convertView == null) {
                view = inflater.inflate(R.layout.map_parkings_list_item, null);
            } else {
                view = convertView;
            }

            final int i = position;
            JSONObject data = null;

            String name = "", address = "", price = null, unitPrice = null;

            // Keys are read in order, and the first missing one stops the rest. A Baidu entry has
            // name and address, so price and unitPrice stay null for it.
            try {

                data = (JSONObject) _data_array_.get(i);
                name = data.getString("name");
                address = data.getString("address");
                price = data.getString("price");
                unitPrice = data.getString("unitPrice");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView price_textView = (TextView) view.findViewById(R.id._map_list_item_price_);
            //设置颜色
            if (price != null && unitPrice != null) {
                // The text is split after the price. For example, price 5 and unitPrice h give "￥5
                // /h": red and large on "￥5" (0 to 2), grey and small on " /h" (2 to 5). The sizes
                // are 18 and 12 times density, in pixels.
                String s = "￥" + price + " /" + unitPrice;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(s);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa5a6d"));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (18 * density));

                spannableStringBuilder.setSpan(foregroundColorSpan, 0, price.length() + 1, 0);
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, price.length() + 1, 0);

                ForegroundColorSpan foregroundColorSpan_end = new ForegroundColorSpan(Color.parseColor("#9399a5"));
                AbsoluteSizeSpan absoluteSizeSpan_end = new AbsoluteSizeSpan((int) (12 * density));

                spannableStringBuilder.setSpan(foregroundColorSpan_end, price.length() + 1, s.length(), 1);
                spannableStringBuilder.setSpan(absoluteSizeSpan_end, price.length() + 1, s.length(), 1);
                price_textView.setText(spannableStringBuilder);
            }
            //当前免费
            if (price != null && price.equals("当前免费")) {

                // A free price replaces the text with the price string alone in red, without the ￥
                // sign and unit.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(price);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa5a6d"));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (18 * density));

                spannableStringBuilder.setSpan(foregroundColorSpan, 0, price.length(), 0);
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, price.length(), 0);
                price_textView.setText(spannableStringBuilder);
            }
            // When appType is 27, the price text is blanked after both formats above.
            if (appType == 27) {
                price_textView.setText("");
            }


            TextView _name_textView = (TextView) view.findViewById(R.id._map_item_park_name_);

            _name_textView.setText(name);

            TextView _address_textView = (TextView) view.findViewById(R.id._map_item_park_address_);

            _address_textView.setText(address);

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id._map_list_item_number_container_);

            CardView cardView = (CardView) view.findViewById(R.id._map_list_item_share_btn_);
            //容器
            RelativeLayout _map_list_item_container_ = (RelativeLayout) view.findViewById(R.id._map_list_item_container_);
            //底部导航容器
            RelativeLayout _map_list_item_nav_share_container_ = (RelativeLayout) view.findViewById(R.id._map_list_item_nav_share_container_);

            // getBoolean throws for web lots, which have no baidu key, so the catch holds the
            // web-lot layout: 73 + 22 units tall, with counts and price. Baidu lots get 73 units
            // and have their counts, share button and price hidden.
            try {
                boolean baidu = data.getBoolean("baidu");
                linearLayout.setVisibility(INVISIBLE);
                cardView.setVisibility(INVISIBLE);
                _map_list_item_container_.getLayoutParams().height = (int) (density * 73);

                price_textView.setVisibility(INVISIBLE);
                // A fresh copy of the LayoutParams is set so the nav row's top margin follows the
                // row height: 16 units for Baidu rows, 40 for web rows.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
                lp.topMargin = (int) (16 * density);
                _map_list_item_nav_share_container_.setLayoutParams(lp);
            } catch (JSONException e) {

                _map_list_item_container_.getLayoutParams().height = (int) (density * (73 + 22));
                linearLayout.setVisibility(VISIBLE);
                price_textView.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
                lp.topMargin = (int) (40 * density);
                _map_list_item_nav_share_container_.setLayoutParams(lp);
                // Any missing key stops the remaining count updates and is only logged. The charge
                // count shows when isChargeParkingLot is 1 and freeCountNum is above 0; the
                // reservation count shows when reservationNumber is above 0 and is otherwise GONE.
                try {
                    int freeSpaceNum = data.getInt("freeSpaceNum");
                    int totalSpaceNum = data.getInt("parkingSpaceNumber");
                    TextView textView = (TextView) view.findViewById(R.id._map_park_count_container_);
                    textView.setText("泊位 " + freeSpaceNum + "/" + totalSpaceNum);

                    TextView textView_charge = (TextView) view.findViewById(R.id._map_charge_count_container_);
                    int isChargeParkingLot = data.getInt("isChargeParkingLot");
                    if (isChargeParkingLot == 1) {
                        int freeChargeSpaceNum = data.getInt("freeChargeSpaceNum");
                        int freeCountNum = data.getInt("freeCountNum");
                        if (freeCountNum > 0) {
                            textView_charge.setText("充电桩 " + freeChargeSpaceNum + "/" + freeCountNum);
                            textView_charge.setVisibility(VISIBLE);
                        } else {
                            textView_charge.setVisibility(INVISIBLE);
                        }

                    } else {
                        textView_charge.setVisibility(INVISIBLE);
                    }

                    int isShareParkingLot = data.getInt("reservationNumber");
                    TextView textView_appointment = (TextView) view.findViewById(R.id._map_appointment_count_container_);
                    if (isShareParkingLot > 0) {
                        int appointmentFreeNumber = data.getInt("appointmentFreeNumber");

                        int reservationNumber = data.getInt("reservationNumber");

                        textView_appointment.setText("预约泊位 " + appointmentFreeNumber + "/" + reservationNumber);
                        textView_appointment.setVisibility(VISIBLE);
                    } else {
                        textView_appointment.setVisibility(GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
            // Uses the shared onTouch so the list does not intercept presses on the navigation
            // button.
            TextView btn = (TextView) view.findViewById(R.id._map_list_item_nav_btn_);

            btn.setOnTouchListener(MapActivityView.this);

            btn.setClickable(true);

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the item at click time from the adapter's current array, so the
                    // route goes to whatever row now sits at position.
                    try {
                        JSONObject data = (JSONObject) _data_array_.get(position);
                        startNav(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            View _line_ = view.findViewById(R.id._map_list_item_shadow_line_);

            // Only the last row hides its divider line.
            if (i == _data_array_.length() - 1) {
                _line_.setVisibility(GONE);
            } else {
                _line_.setVisibility(VISIBLE);
            }
            if (userLocation != null) {
            try {
                double dis = DistanceUtil.getDistance(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), new LatLng(data.getDouble("latitude"), data.getDouble("longitude")));
                // Skipped without userLocation. 1534 m shows as "1.53km"; below 1000 m the value is
                // truncated, so 999.7 m shows as "999m".
                if (dis >= 1000) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    String str_dis = df.format(dis / 1000);
                    TextView dis_textView = (TextView) view.findViewById(R.id._map_list_item_dis_);
                    dis_textView.setText(str_dis + "km");
                } else {
                    TextView dis_textView = (TextView) view.findViewById(R.id._map_list_item_dis_);
                    dis_textView.setText((int) dis + "m");
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
            }

            // The coupon badge stays hidden unless isGetCoupon is 1; Baidu entries lack the key
            // and remain hidden.
            ImageView couponImageView = (ImageView) view.findViewById(R.id._cell_coupon_image_view_);
            couponImageView.setVisibility(INVISIBLE);

            try {
                int isGetCoupon = data.getInt("isGetCoupon");
                if (isGetCoupon == 1) {
                    //有优惠券
                    couponImageView.setVisibility(VISIBLE);
                }
            } catch (JSONException e1) {
                couponImageView.setVisibility(INVISIBLE);
            }


            return view;
        }

    }
}
