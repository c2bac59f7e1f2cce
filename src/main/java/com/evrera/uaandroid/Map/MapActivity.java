/*
 * Shows a Baidu map that follows the user, finds parking lots near each location fix and presents
 * them as map markers and in a sliding bottom panel. Each accepted fix posts a
 * CordovaMapNativeToWebEvent request. The web side's CordovaMapWebToNativeEvent reply replaces
 * _data_array_big_, nearby Baidu parking POIs are appended to it, and changeContainerHeightByData
 * redraws the markers, rebuilds the list adapter and sizes the panel. The flags up_status (panel
 * expanded), select_status (2 while a detail card shows) and _pakings_screen_status (selector tab
 * 0 to 3) are shared by the gesture handlers, the back handling and the animations. The data path
 * relies on initViews, run from onWindowFocusChanged, having already assigned _listView_.
 */
package com.evrera.uaandroid.Map;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.MainActivity;
import com.evrera.uaandroid.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends Activity implements View.OnTouchListener {

    /**
     * Tag for every Log call in this activity.
     */
    private static String TAG = MapActivity.class.getSimpleName();

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;

    /**
     * Created and started in startLocationUser and stopped in onDestroy; it keeps delivering fixes
     * on its scan interval until then.
     */
    public LocationClient mLocationClient = null;

    /**
     * Last fix whose type was accepted by the location listener; it stays null until the first
     * such fix. The location button, startNav, showSelectedItem and the Baidu POI search all read
     * its coordinates.
     */
    private BDLocation userLocation = null;

    private LinearLayout _layout_;

    /**
     * Assigned in initViews, so anything that reaches the list before the window first gains focus
     * finds it null.
     */
    private ParkingListView _listView_;

    /**
     * Full parking list: the entries from the web reply, followed by the Baidu POIs appended to
     * them. A marker's "index" extra and a list position both refer to an index in this array.
     */
    private JSONArray _data_array_big_;
    /**
     * Prefix of _data_array_big_ holding at most its first two entries, shown while the panel is
     * collapsed. Because it is a prefix, a position in it is also a valid index into the big
     * array.
     */
    private JSONArray _data_array_small_;

    /**
     * Display density from getScreenParams; it converts the dp sizes used here into pixels, e.g.
     * 250 dp at density 3 is 750 px.
     */
    private float density;

    /**
     * Collapsed panel height in dp, multiplied by density wherever it is applied.
     * changeContainerHeightByData sets it to 133, 155, 206, 228 or 250 from the mix of rows, and
     * it keeps the last value set.
     */
    private float base_height = 250.0f;

    private int container_height = 500;

    /**
     * Selected selector tab, 0 to 3, set by dragToNextOrPrev and changeScreenType. At 3 the expand
     * and shrink animations also resize and pin the drag button against the right edge.
     */
    private int _pakings_screen_status = 0;

    /**
     * Direction of the last fling on the list: 1 for an upward fling (negative velocityY), 2
     * otherwise, and 0 before any fling. It is not reset, so later idle states reuse it.
     */
    private int list_scroll_direction = 0;

    /**
     * True while the panel is expanded. It decides which array the adapter shows and whether the
     * list may scroll.
     */
    private boolean up_status = false;

    /**
     * 2 while the selected-lot card replaces the panel. Back handling turns it to 1, and it starts
     * at 0.
     */
    private int select_status = 0;

    /**
     * Radius in kilometres. It is sent unchanged as RADIUS and multiplied by 1000 for the Baidu
     * nearby search, so 5 becomes 5000.
     */
    private float searchRadius = 5.0f;

    /**
     * Markers returned by the last addOverlays call, in the order their options were built from
     * _data_array_big_.
     */
    private List<Overlay> overlays = null;

    /**
     * Fling detector for the panel container, rebuilt on each initViews call.
     */
    private GestureDetector detector;

    /**
     * Centre of the web parking request; each accepted fix sets it to the same object as
     * userLocation.
     */
    private BDLocation searchPoint;

    /**
     * Set once the search button has opened MainActivity; from then on a plain back press restarts
     * MainActivity instead of the default back handling.
     */
    private boolean translate_flag = false;

    /**
     * Sets up a full-screen layout behind a transparent status bar, registers for web events,
     * prepares the map and only then starts locating, so the map and density already exist when
     * the first fix arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From Lollipop on, content is laid out under a transparent status bar; KitKat only gets
        // the translucent-status window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // setSystemUiVisibility replaces the whole flag set, so on Marshmallow and later this
        // drops LAYOUT_STABLE from the call above and adds dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Registration lets onEventMainThread receive the web replies; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_map);
        // Reads density before any sizing code uses it.
        getScreenParams();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mMapView.getMap().setMyLocationEnabled(true);
        mMapView.showZoomControls(false);
        // Starts at zoom level 18 before any fix is known.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        startLocationUser();
    }

    // Starts periodic location updates; each fix triggers a parking search around the user
    private void startLocationUser() {
        // The listener runs once per fix. Each accepted fix updates the map marker and sends a new
        // parking request, so with the 60 s scan span below the parking data is refreshed about
        // once a minute.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                double Latitude = bdLocation.getLatitude();
                double Longitude = bdLocation.getLongitude();
                float Radius = bdLocation.getRadius();
                String coorType = bdLocation.getCoorType();
                int errorCode = bdLocation.getLocType();
                // Only GPS, network, offline and cache fixes are accepted. Any other result type
                // is dropped without changing userLocation or starting a search.
                if (errorCode != BDLocation.TypeGpsLocation && errorCode != BDLocation.TypeNetWorkLocation
                        && errorCode != BDLocation.TypeOffLineLocation && errorCode != BDLocation.TypeCacheLocation) {
                    return;
                }
                userLocation = bdLocation;
                searchPoint = userLocation;
                showUserLocation();
                searchParkingByPosition(searchPoint);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // Scan span in milliseconds: 60000 requests a fix every 60 seconds.
        option.setScanSpan(60000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        // 5 * 60 * 1000 = 300000 ms, i.e. five minutes of Wi-Fi cache.
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    // Shows the user's position on the map with a scaled marker icon
    private void showUserLocation() {
        mBaiduMap.setMyLocationEnabled(true);
        // Direction is fixed at 100 and accuracy takes the fix's radius, so the marker's heading
        // does not follow the device.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(userLocation.getRadius())
                .direction(100).latitude(userLocation.getLatitude())
                .longitude(userLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location2x);
        // Scale factors that resize the icon to 28 x 46.666667 px whatever its source size. For
        // example, an 84 x 140 source gives 1/3 on both axes.
        float scaleWidth = 28f / (float) bitmap.getBitmap().getWidth();
        float scaleHeight = 46.666667f / (float) bitmap.getBitmap().getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBm = Bitmap.createBitmap(bitmap.getBitmap(), 0, 0, bitmap.getBitmap().getWidth(),
                bitmap.getBitmap().getHeight(), matrix, true);
        bitmap = BitmapDescriptorFactory.fromBitmap(newBm);
        // FOLLOWING mode makes the map centre track each new location data. The false disables the
        // direction arrow, and the rescaled bitmap replaces the default marker.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, false,
                bitmap, 0, 0);
        mBaiduMap.setMyLocationConfiguration(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and stops location updates before the map view is destroyed,
        // so no late fix or web reply reaches a destroyed map.
        EventBus.getDefault().unregister(this);
        mLocationClient.stop();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
    }

    // Wires up the buttons, gestures and list of the map screen
    @SuppressLint("ResourceAsColor")
    private void initViews() {

        // Back button follows the same order as onBackPressed: collapse first, then close the
        // detail card, otherwise finish. Unlike onBackPressed it ignores translate_flag.
        Button backBtn = (Button) findViewById(R.id._map_back_btn_);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (up_status) {
                    downToShrink();
                } else {
                    // Leaving the detail card shows the panel again, hides the three map buttons
                    // that showSelectedItem revealed and returns select_status to 1.
                    if (select_status == 2) {
                        CardView container = (CardView) findViewById(R.id._map_parking_item_container_);
                        container.setVisibility(View.INVISIBLE);
                        findViewById(R.id.parkings).setVisibility(View.VISIBLE);
                        Button btn = (Button) findViewById(R.id._map_road_condition_btn_);
                        Button btn1 = (Button) findViewById(R.id._map_layer_btn_);
                        Button btn2 = (Button) findViewById(R.id._map_location_user_btn_);
                        btn.setVisibility(View.INVISIBLE);
                        btn1.setVisibility(View.INVISIBLE);
                        btn2.setVisibility(View.INVISIBLE);
                        select_status = 1;
                    } else {
                        finish();
                    }

                }
            }
        });

        LinearLayout change_city_btn = (LinearLayout) findViewById(R.id._map_city_name_);
        change_city_btn.setClickable(true);
        change_city_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "\u5207\u6362\u57ce\u5e02");
                // Type 2 with no payload asks the web side to change city; nothing here waits for
                // a reply.
                EventBus.getDefault().post(new CordovaMapNativeToWebEvent(2, null));
            }
        });

        TextView search_btn = (TextView) findViewById(R.id._map_search_);
        search_btn.setClickable(true);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "POI \u641c\u7d22");
                // Sends type 3 to the web side, marks translate_flag for later back presses and
                // then brings up MainActivity.
                EventBus.getDefault().post(new CordovaMapNativeToWebEvent(3, null));
                translate_flag = true;
                Intent intent = new Intent(MapActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout up_btn = (RelativeLayout) findViewById(R.id._map_up_btn_);
        up_btn.setClickable(true);
        up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upToExpand();
            }
        });

        // Panel fling handling: only mostly vertical flings count. For example, velocityX 200 and
        // velocityY -1500 is an upward fling and expands the panel, while a positive velocityY
        // collapses it.
        View container = (View) findViewById(R.id.parkings);
        container.setClickable(true);
        detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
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
                    if (velocityY < 0f) {
                        upToExpand();
                    } else {
                        downToShrink();
                    }
                }
                // Returning false leaves the fling unconsumed.
                return false;
            }
        });
        // The touch is only observed by the detector; returning false lets the container and its
        // children keep their own click and scroll handling.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });

        CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        TextView _btn = (TextView) findViewById(R.id._map_list_btn_);
        // The drag highlight is sized to the first tab's measured width, so it covers exactly one
        // tab.
        Integer width = _btn.getWidth();
        _drag_btn_.getLayoutParams().width = width;
        _drag_btn_.requestLayout();

        // Horizontal flings on the highlight move the selection one tab. >= makes a fling with
        // equal horizontal and vertical speed count as horizontal, and a positive velocityX moves
        // right.
        final GestureDetector drag_btn_gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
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
                if (Math.abs(velocityX) >= Math.abs(velocityY)) {
                    if (velocityX > 0) {
                        dragToNextOrPrev(true);
                    } else {
                        dragToNextOrPrev(false);
                    }
                }
                return true;
            }
        });

        _drag_btn_.setClickable(true);
        _drag_btn_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors, including the sliding panel, from intercepting this gesture, so
                // a horizontal drag is not taken as a panel swipe.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                drag_btn_gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        _btn.setClickable(true);
        _btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 is selected by a click; the shared onTouch keeps the parent from stealing
                // the touch.
                changeScreenType(0);
            }
        });
        _btn.setOnTouchListener(MapActivity.this);

        // The second tab selects index 1. changeScreenType also handles 2 and 3, which only
        // dragToNextOrPrev reaches here.
        TextView _btn_1 = (TextView) findViewById(R.id._map_list_btn_1);
        _btn_1.setClickable(true);
        _btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenType(1);
            }
        });
        _btn_1.setOnTouchListener(MapActivity.this);


        // Parking list: expands at the bottom, shrinks when scrolled back to the top
        _listView_ = (ParkingListView) findViewById(R.id._map_parking_list_view_);
        _listView_.setDivider(null);
        // While collapsed the list must not scroll; upToExpand and downToShrink keep this flag in
        // step with up_status.
        _listView_.scrollEnable = up_status;
        _listView_.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers whether the last upward fling came to rest at the top (1) or further down
            // (2). A downward fling that reaches the top then collapses the panel only when it
            // already started at the top.
            int status = 1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        break;
                    // Worked case: list scrolled to item 3, so status is 2. A downward fling ends
                    // at item 0 and only resets status to 1; a second downward fling at the top
                    // collapses. An upward fling that ends with the last row visible expands the
                    // panel.
                    case SCROLL_STATE_IDLE:
                        if (list_scroll_direction == 1) {
                            if (_listView_.getLastVisiblePosition() == _listView_.getCount() - 1) {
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
                    case SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        final GestureDetector _list_view_gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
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

            // Only the fling's vertical sign is recorded; onScrollStateChanged acts on it once
            // scrolling goes idle.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY < 0) {
                    list_scroll_direction = 1;
                } else {
                    list_scroll_direction = 2;
                }
                return true;
            }
        });

        // Returns false so the list still scrolls and handles item clicks normally.
        _listView_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                _list_view_gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        _listView_.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current array, which is either
                // _data_array_big_ or its prefix, so it is valid as an index into
                // _data_array_big_.
                showSelectedItem(position);
            }
        });

        // Toggles the traffic layer
        Button road_condition_btn = (Button) findViewById(R.id._map_road_condition_btn_);
        road_condition_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press flips the traffic overlay.
                if (mBaiduMap.isTrafficEnabled()) {
                    mBaiduMap.setTrafficEnabled(false);
                }else{
                    mBaiduMap.setTrafficEnabled(true);
                }
            }
        });

        // Switches between normal and satellite map
        Button layer_btn = (Button) findViewById(R.id._map_layer_btn_);
        layer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between normal and satellite; any other map type goes to satellite.
                if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                }
            }
        });

        Button location_user_btn = (Button) findViewById(R.id._map_location_user_btn_);
        location_user_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recentres on the last accepted fix; userLocation must already be set for this to
                // find coordinates.
                setMapCenter(userLocation);
            }
        });

    }

    /**
     * Shared by the tabs and each row's navigation button. For any view except the list it stops
     * ancestors from intercepting, so a tap is not turned into a panel gesture; returning false
     * lets the click still fire.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != findViewById(R.id._map_parking_list_view_)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    /**
     * Only density is kept; the other metrics are read into locals and not stored.
     */
    private void getScreenParams() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        density = dm.density;
        int densityDpi = dm.densityDpi;
    }

    // Expands the parking list to almost full screen
    private void upToExpand() {
        // Switches the adapter to the full list before the guard, so a call on an already expanded
        // panel still refreshes the rows. The cast expects changeContainerHeightByData to have set
        // a ParkingAdapter.
        ParkingAdapter parkingAdapter = (ParkingAdapter) _listView_.getAdapter();
        parkingAdapter._data_array_ = _data_array_big_;
        parkingAdapter.notifyDataSetChanged();

        up_status = true;
        _listView_.scrollEnable = true;

        final View view = (View) findViewById(R.id.parkings);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // A panel taller than 250 dp is treated as already expanded. Since base_height never
        // exceeds 250 dp, a collapsed panel always passes this check; at density 3 the limit is
        // 750 px.
        if (layoutParams.height > 250.0f * density) {
            return;
        }

        final View _nav_ = this.findViewById(R.id._my_nav);
        final CardView search_container = (CardView) this.findViewById(R.id._map_search_container_);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;

        // Margins shrink from 24 and 40 raw pixels, not dp, to 0 so the panel reaches the screen
        // edges.
        PropertyValuesHolder margin_h = PropertyValuesHolder.ofInt("margin_h", 24, 0);
        PropertyValuesHolder margin_b = PropertyValuesHolder.ofInt("margin_b", 40, 0);
        // Height grows from the collapsed size to the screen height less 3.5 dp. For example, base
        // 206 at density 3 goes from 618 px to heightPixels - 10, since 10.5 is truncated.
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", (int) (base_height * density), heightPixels - (int) (3.5 * density));
        // The nav bar fades from transparent to opaque white, and the search card goes from white
        // (255) to light grey (240).
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 0, 255);
        PropertyValuesHolder search_color = PropertyValuesHolder.ofInt("search_color", 255, 240);


        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        final LinearLayout _drag_btn_bg_ = (LinearLayout) findViewById(R.id._map_btn_container_);
        // One animator drives all five named values together; the update listener reads each one
        // back by the name given above.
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
                // Square-cornered background for the full-height state, reapplied on every frame
                // together with the new layout params.
                view.setBackground(getResources().getDrawable(R.drawable.map_no_corner));
                view.requestLayout();
                _nav_.setBackgroundColor(Color.argb(alpha_value, 255, 255, 255));
                search_container.setCardBackgroundColor(Color.argb(255, search_color_value, search_color_value, search_color_value));
                search_container.setCardElevation(0);
                // At tab 3 the highlight is pinned to the right edge each frame. For example, a
                // 1000 px bar at density 3 gives width 250 and x = 1000 - 250 - 0.9 = 749.1.
                if (_pakings_screen_status == 3) {
                    int width = (int) ((double) _drag_btn_bg_.getWidth() * 0.25);
                    _drag_btn_.getLayoutParams().width = width;
                    _drag_btn_.setX((float) ((double) _drag_btn_bg_.getWidth() - width - density * 0.3));
                    _drag_btn_.requestLayout();
                    Log.e(TAG, "----" + width);
                }
            }
        });
        // Expand and shrink share the same 300 ms decelerating timing.
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    // Collapses the parking list back to its base height
    private void downToShrink() {
        // The flags are cleared before the guard, so a panel that is already collapsed still ends
        // up non-scrollable.
        up_status = false;

        _listView_.scrollEnable = false;

        final View view = (View) findViewById(R.id.parkings);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Only a panel taller than 250 dp is animated down; otherwise nothing moves and the
        // adapter keeps its current rows.
        if (layoutParams.height <= 250.0f * density) {
            return;
        }

        final View _nav_ = this.findViewById(R.id._my_nav);
        final CardView search_container = (CardView) this.findViewById(R.id._map_search_container_);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int heightPixels = dm.heightPixels;

        PropertyValuesHolder margin_h = PropertyValuesHolder.ofInt("margin_h", 0, 24);
        PropertyValuesHolder margin_b = PropertyValuesHolder.ofInt("margin_b", 0, 40);
        // Shrinking starts from the full screen height, not from the height expansion ended at,
        // and animates back to base_height in dp.
        PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", heightPixels, (int) (base_height * density));
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("alpha", 255, 0);
        PropertyValuesHolder search_color = PropertyValuesHolder.ofInt("search_color", 240, 255);

        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        final LinearLayout _drag_btn_bg_ = (LinearLayout) findViewById(R.id._map_btn_container_);

        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(height, margin_h, margin_b, alpha, search_color);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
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
                _nav_.setBackgroundColor(Color.argb(alpha_value, 255, 255, 255));
                search_container.setCardBackgroundColor(Color.argb(255, search_color_value, search_color_value, search_color_value));
                // A collapsed panel gets 1 dp of search-card elevation, which expansion set to 0.
                search_container.setCardElevation(density);
                if (_pakings_screen_status == 3) {
                    int width = (int) ((double) _drag_btn_bg_.getWidth() * 0.25);
                    _drag_btn_.getLayoutParams().width = width;
                    _drag_btn_.setX((float) ((double) _drag_btn_bg_.getWidth() - width - density * 0.3));
                    _drag_btn_.requestLayout();
                    Log.e(TAG, "----" + width);
                }
            }
        };
        valueAnimator.addUpdateListener(updateListener);
        // The two-row data is swapped in only when the animation ends, so the rows do not
        // disappear while the panel is still tall.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ParkingAdapter parkingAdapter = (ParkingAdapter) _listView_.getAdapter();
                parkingAdapter._data_array_ = _data_array_small_;
                parkingAdapter.notifyDataSetChanged();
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

    // Moves the tab selector one step (true: right, false: left)
    private void dragToNextOrPrev(boolean direction) {
        // Finds the current tab from the highlight's right edge (x plus a quarter of the bar) and
        // animates one step. At either end it returns without animating.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id._map_btn_container_);
        Integer totalWidth = linearLayout.getWidth();
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        // Tab boundaries are the quarter marks. For example, with a 1000 px bar and x 250,
        // right_position is 500, which is tab 1; moving right animates 250 to 500 and selects tab
        // 2.
        float right_position = (float) (totalWidth * 0.25 + _drag_btn_.getX());
        float f_status = (float) (totalWidth * 0.25);
        float s_status = (float) (totalWidth * 0.5);
        float t_status = (float) (totalWidth * 0.75);
        PropertyValuesHolder _point_ = null;
        final String _text_;
        if (direction) {
            if (right_position <= f_status) {
                // Animations start from the current tab's nominal position rather than the actual
                // x, so a partly moved highlight snaps to the grid.
                _point_ = PropertyValuesHolder.ofFloat("point", 0f, f_status);
                _text_ = "\u505c\u8f66";
                _pakings_screen_status = 1;
            } else if (right_position > f_status && right_position <= s_status) {
                _point_ = PropertyValuesHolder.ofFloat("point", f_status, s_status);
                _text_ = "\u5145\u7535";
                _pakings_screen_status = 2;
            } else if (right_position > s_status && right_position <= t_status) {
                // The last tab ends at the bar width less the highlight width, matching the pinned
                // position used by the expand and shrink animations.
                _point_ = PropertyValuesHolder.ofFloat("point", s_status, (float) (totalWidth - _drag_btn_.getWidth()));
                _text_ = "\u5171\u4eab";
                _pakings_screen_status = 3;
            } else {
                return;
            }
        } else {
            if (right_position <= f_status) {
                return;
            } else if (right_position > f_status && right_position <= s_status) {
                _point_ = PropertyValuesHolder.ofFloat("point", f_status, 0f);
                _text_ = "\u5168\u90e8";
                _pakings_screen_status = 0;
            } else if (right_position > s_status && right_position <= t_status) {
                _point_ = PropertyValuesHolder.ofFloat("point", s_status, f_status);
                _text_ = "\u505c\u8f66";
                _pakings_screen_status = 1;
            } else {
                _point_ = PropertyValuesHolder.ofFloat("point", t_status, s_status);
                _text_ = "\u5145\u7535";
                _pakings_screen_status = 2;
            }
        }
        // The label text is set on every frame but never changes during one animation.
        final TextView textView = (TextView) this.findViewById(R.id._map_drag_btn_text_);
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
    }

    /**
     * Moves the highlight straight to tab index from wherever it is now, and sets the label and
     * _pakings_screen_status to match.
     */
    private void changeScreenType(int index) {
        final CardView _drag_btn_ = (CardView) findViewById(R.id._map_list_drag_btn_);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id._map_btn_container_);
        Integer totalWidth = linearLayout.getWidth();
        float f_status = (float) (totalWidth * 0.25);
        float s_status = (float) (totalWidth * 0.5);
        float threeQuarterStatus = (float) (totalWidth * 0.75);
        String _text_ = null;
        PropertyValuesHolder _point_ = null;
        switch (index) {
            case 0:
                // Tab 0 sits at x 0, tab 1 at a quarter of the bar and tab 2 at half.
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), 0f);
                _text_ = "\u5168\u90e8";
                _pakings_screen_status = 0;
                break;
            case 1:
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), f_status);
                _text_ = "\u505c\u8f66";
                _pakings_screen_status = 1;
                break;
            case 2:
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), s_status);
                _text_ = "\u5145\u7535";
                _pakings_screen_status = 2;
                break;
            case 3:
                // Tab 3 is right-aligned using the highlight's width.
                _point_ = PropertyValuesHolder.ofFloat("point", _drag_btn_.getX(), (float) (totalWidth - _drag_btn_.getWidth()));
                _text_ = "\u5171\u4eab";
                _pakings_screen_status = 3;
                break;
            default:
                break;
        }

        final TextView textView = (TextView) this.findViewById(R.id._map_drag_btn_text_);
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
    }

    @Override
    public void onBackPressed() {
        // Back order: collapse an expanded panel, then close the detail card, then, after the
        // search screen has been opened, restart MainActivity and finish; only otherwise is the
        // default back behaviour used.
        if (up_status) {
            downToShrink();
        } else {
            if (select_status == 2) {
                CardView container = (CardView) findViewById(R.id._map_parking_item_container_);
                container.setVisibility(View.INVISIBLE);
                findViewById(R.id.parkings).setVisibility(View.VISIBLE);
                Button btn = (Button) findViewById(R.id._map_road_condition_btn_);
                Button btn1 = (Button) findViewById(R.id._map_layer_btn_);
                Button btn2 = (Button) findViewById(R.id._map_location_user_btn_);
                btn.setVisibility(View.INVISIBLE);
                btn1.setVisibility(View.INVISIBLE);
                btn2.setVisibility(View.INVISIBLE);
                select_status = 1;
            } else {
                if (translate_flag) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    // Adds one marker per parking lot to the map
    private void addOverlaysToMapView() {
        // Clearing the map first means each data refresh replaces all earlier markers. An entry
        // missing latitude or longitude is skipped, but the others keep their own array index in
        // the "index" extra.
        mBaiduMap.clear();
        List<OverlayOptions> list = new LinkedList<>();
        for (int i = 0; i < _data_array_big_.length(); i++) {
            try {
                JSONObject jsonObject = _data_array_big_.getJSONObject(i);
                LatLng point = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park_small3x);
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                bundle.putBoolean("select", false);
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(bundle);
                list.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        overlays = mBaiduMap.addOverlays(list);
        // Registering again on each refresh replaces the previous marker listener.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The "index" extra points back into _data_array_big_, so the same position drives
                // both the marker highlight and the detail card.
                Bundle bundle = marker.getExtraInfo();
                marker.setExtraInfo(bundle);
                int index = bundle.getInt("index");
                reSetMarkers(index);
                showSelectedItem(index);
                // Returning false does not consume the click, so the map's default marker handling
                // still runs.
                return false;
            }
        });
    }

    // Redraws the markers, enlarging the selected one
    private void reSetMarkers(int index) {
        // Rebuilds every marker rather than changing one icon. The chosen index gets the large
        // icon and select true, all others the small icon, then the map is cleared and the new set
        // stored. Array entries are read by the same position as in overlays.
        List<OverlayOptions> list = new LinkedList<>();
        for (int i = 0; i < overlays.size(); i++) {
            Overlay overlay = overlays.get(i);
            try {
                JSONObject jsonObject = _data_array_big_.getJSONObject(i);
                LatLng point = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                BitmapDescriptor bitmap;
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                if (i == index) {
                    bundle.putBoolean("select", true);
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park_big3x);
                } else {
                    bundle.putBoolean("select", false);
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_park_small3x);
                }

                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(bundle);
                list.add(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mBaiduMap.clear();
        overlays = mBaiduMap.addOverlays(list);
    }

    // Appends nearby parking POIs from Baidu to the server list and refreshes the panel
    private void searchParkingOfBaidu(BDLocation location) {
        // The search is centred on userLocation's coordinates. Results are sorted nearest first,
        // limited to the first page of 20, and the radius is searchRadius in km times 1000.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // On an error or null result nothing is appended, but the list, panel and markers
                // are still rebuilt from the web data alone.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> list = result.getAllPoi();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The "baidu" key marks these rows. The adapter and
                            // changeContainerHeightByData use its presence to choose the shorter
                            // layout and heights.
                            jsonObject.put("baidu", true);
                            jsonObject.put("address", list.get(i).address);
                            jsonObject.put("name", list.get(i).name);
                            jsonObject.put("latitude", list.get(i).location.latitude);
                            jsonObject.put("longitude", list.get(i).location.longitude);
                            // Appends to the array from the latest web reply; the next reply
                            // replaces that array, so results do not pile up across fixes.
                            _data_array_big_.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                _data_array_small_ = new JSONArray();
                // The collapsed list holds the first two entries, or fewer: a length of 1 gives
                // lastIndex 0, and an empty array gives -1 so the loop does not run.
                int lastIndex = 1;
                if (_data_array_big_.length() < 2) {
                    lastIndex = _data_array_big_.length() - 1;
                }
                for (int i = 0; i <= lastIndex; i++) {
                    try {
                        _data_array_small_.put(_data_array_big_.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                changeContainerHeightByData();
                // The search object is released only after a POI result has been handled.
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                Log.e(TAG, "");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        poiSearch.searchNearby(new PoiNearbySearchOption()
                .keyword("\u505c\u8f66\u573a")
                .sortType(PoiSortType.distance_from_near_to_far)
                .location(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                .radius(((int) searchRadius) * 1000)
                .pageNum(0)
                .pageCapacity(20));
    }


    private void setMapCenter(BDLocation location) {
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    // Asks the web side for parking lots around the given position
    private void searchParkingByPosition(BDLocation location) {
        // Payload sent to the web side: latitude, longitude, TYPE 1 and the radius in km; event
        // type 1 marks it as a parking request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("LAT", location.getLatitude());
            jsonObject.put("LNG", location.getLongitude());
            jsonObject.put("TYPE", 1);
            jsonObject.put("RADIUS", searchRadius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new CordovaMapNativeToWebEvent(1, jsonObject));
    }

    // Receives the parking list from the web side
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CordovaMapWebToNativeEvent event) {
        // Delivered on the main thread, so the UI work further down may run directly. Only type 0
        // is handled.
        switch (event.type) {
            case 0:
                try {
                    // A reply without a "list" array throws here and leaves the previous data in
                    // place.
                    _data_array_big_ = event.data.getJSONArray("list");
                    // The Baidu search, and with it every UI refresh, waits for a fix; a reply
                    // that arrives before one only stores the list.
                    if (userLocation != null) {
                        searchParkingOfBaidu(searchPoint);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the markers, picks the collapsed height from the kinds of rows shown, installs a new
     * adapter and shows the panel unless a detail card is open.
     */
    private void changeContainerHeightByData() {
        addOverlaysToMapView();
        // Server rows lack "baidu", so getBoolean throws and the catch checks the next row. The
        // heights step by 22 dp, the difference between a 95 dp server row and a 73 dp Baidu row:
        // two Baidu rows 206, server then Baidu 228, two server rows 250.
        if (_data_array_small_.length() == 2) {
            try {
                JSONObject jsonObject = (JSONObject) _data_array_small_.get(0);
                if (jsonObject.getBoolean("baidu")) {
                    base_height = 206f;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    JSONObject jsonObject = (JSONObject) _data_array_small_.get(1);
                    if (jsonObject.getBoolean("baidu")) {
                        base_height = 228f;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    base_height = 250f;
                }
            }
        } else if (_data_array_small_.length() == 1) {
            try {
                JSONObject jsonObject = (JSONObject) _data_array_small_.get(0);
                if (jsonObject.getBoolean("baidu")) {
                    base_height = 133f;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                base_height = 155f;
            }
        }
        // A new adapter shows the full list while expanded and the two-row prefix otherwise.
        ParkingAdapter adapter = new ParkingAdapter(up_status ? _data_array_big_ : _data_array_small_);
        _listView_.setAdapter(adapter);
        MapSlideContainerRelativeLayout layout = (MapSlideContainerRelativeLayout) findViewById(R.id.parkings);
        // An expanded panel keeps its current height; only a collapsed one takes the new base
        // height.
        if (!up_status) {
            layout.getLayoutParams().height = (int) (base_height * density);
        }
        layout.requestLayout();
        // While a detail card is open the panel stays hidden, so a refresh does not bring it back
        // over the card.
        if (select_status != 2) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    // Starts route planning from the user to the given parking lot
    private void startNav(JSONObject data) {
        // Plans a route from userLocation to the entry's coordinates. BNRoutePlanNode takes
        // longitude before latitude. An entry missing either coordinate is logged and no route is
        // planned.
        NaviUtil naviUtil = new NaviUtil(this);
        BNRoutePlanNode sNode = new BNRoutePlanNode(userLocation.getLongitude(), userLocation.getLatitude(), "", "", 3);
        try {
            BNRoutePlanNode eNode = new BNRoutePlanNode(data.getDouble("longitude"), data.getDouble("latitude"), "", "", 3);
            naviUtil.startRoutePlan(sNode, eNode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail card for an index into _data_array_big_. An expanded panel is collapsed
     * first; that animation runs on its own while the card appears.
     */
    private void showSelectedItem(int position) {
        if (up_status) {
            downToShrink();
        }
        View container = (View) findViewById(R.id.parkings);
        ParkingAdapter adapter = (ParkingAdapter) _listView_.getAdapter();
        CardView cardView = (CardView) findViewById(R.id._map_parking_item_container_);
        SelectItemLayout selectItemLayout = (SelectItemLayout) findViewById(R.id._map_parking_item_);
        try {
            JSONObject data = (JSONObject) _data_array_big_.get(position);
            // The card gets the entry, its index, the density, the user's fix and this activity;
            // an index outside the array is logged and the card still becomes visible.
            selectItemLayout.setData(data, position, density, userLocation, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cardView.setVisibility(View.VISIBLE);
        container.setVisibility(View.INVISIBLE);
        Button btn = (Button) findViewById(R.id._map_road_condition_btn_);
        Button btn1 = (Button) findViewById(R.id._map_layer_btn_);
        Button btn2 = (Button) findViewById(R.id._map_location_user_btn_);
        // The traffic, layer and locate buttons are visible only while a detail card is open;
        // closing it hides them again.
        btn.setVisibility(View.VISIBLE);
        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.VISIBLE);
        select_status = 2;

    }

    /**
     * List adapter over a JSONArray that upToExpand and downToShrink replace directly, each
     * followed by notifyDataSetChanged. Each row is rendered from the JSON entry at its position.
     */
    public class ParkingAdapter extends BaseAdapter {

        public JSONArray _data_array_ = null;

        ParkingAdapter(JSONArray array) {
            _data_array_ = array;
        }

        @Override
        public int getCount() {
            // Row count is the array's length, so switching between the big and small arrays
            // changes the number of rows.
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
            LayoutInflater inflater = getLayoutInflater();
            View view;
            // Reuses a recycled row when given one, so every visibility and size that differs
            // between row kinds is set again below.
            if (convertView == null) {
                view = inflater.inflate(R.layout.map_parkings_list_item, null);
            } else {
                view = convertView;
            }
            JSONObject data = null;

            String name = "";
            String address = "";
            String price = null;
            String unitPrice = null;

            // Keys are read in order and the first missing one stops the rest. A Baidu row has
            // name and address but no price, so price stays null and the price text is cleared.
            try {
                data = (JSONObject) _data_array_.get(position);

                name = data.getString("name");
                address = data.getString("address");
                price = data.getString("price");
                unitPrice = data.getString("unitPrice");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView price_textView = (TextView) view.findViewById(R.id._map_list_item_price_);

            if (price != null && unitPrice != null) {
                // The first price.length() + 1 characters, the leading character plus the price,
                // are drawn large in red and the rest (" /" and unitPrice) small in grey. For
                // example, price "10" styles characters 0 to 3 large.
                String priceText = "\uFFE5" + price + " /" + unitPrice;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(priceText);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fa5a6d"));
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (18.0f * density));
                spannableStringBuilder.setSpan(foregroundColorSpan, 0, price.length() + 1, 0);
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, price.length() + 1, 0);

                ForegroundColorSpan foregroundColorSpan_end = new ForegroundColorSpan(Color.parseColor("#9399a5"));
                AbsoluteSizeSpan absoluteSizeSpan_end = new AbsoluteSizeSpan((int) (12.0f * density));
                spannableStringBuilder.setSpan(foregroundColorSpan_end, price.length() + 1, priceText.length(), 1);
                spannableStringBuilder.setSpan(absoluteSizeSpan_end, price.length() + 1, priceText.length(), 1);

                price_textView.setText(spannableStringBuilder);
            } else {
                price_textView.setText("");
            }

            TextView _name_textView = (TextView) view.findViewById(R.id._map_item_park_name_);
            _name_textView.setText(name);

            TextView _address_textView = (TextView) view.findViewById(R.id._map_item_park_address_);
            _address_textView.setText(address);

            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id._map_list_item_number_container_);
            CardView cardView = (CardView) view.findViewById(R.id._map_list_item_share_btn_);

            RelativeLayout _map_list_item_container_ = (RelativeLayout) view.findViewById(R.id._map_list_item_container_);
            RelativeLayout _map_list_item_nav_share_container_ = (RelativeLayout) view.findViewById(R.id._map_list_item_nav_share_container_);

            // Items from the Baidu search carry a "baidu" key; server items lack it and show space counts
            try {
                // getBoolean throws when the key is absent, which sends server rows to the catch
                // branch. Baidu rows are 73 dp tall, hide counts, price and share badge, and move
                // the navigation block up to a 16 dp margin.
                Boolean isbaidu = data.getBoolean("baidu");
                linearLayout.setVisibility(View.INVISIBLE);
                cardView.setVisibility(View.INVISIBLE);
                _map_list_item_container_.getLayoutParams().height = (int) (73.0f * density);
                price_textView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
                lp.topMargin = (int) (16.0f * density);
                _map_list_item_nav_share_container_.setLayoutParams(lp);
            } catch (JSONException e2) {
                // Server rows are 95 dp tall, show counts and price, and have a 40 dp navigation
                // margin; the 22 dp difference matches the height steps in
                // changeContainerHeightByData.
                _map_list_item_container_.getLayoutParams().height = (int) (95.0f * density);
                linearLayout.setVisibility(View.VISIBLE);
                price_textView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(_map_list_item_nav_share_container_.getLayoutParams());
                lp2.topMargin = (int) (40.0f * density);
                _map_list_item_nav_share_container_.setLayoutParams(lp2);
                try {
                    int freeSpaceNum = data.getInt("freeSpaceNum");
                    int totalSpaceNum = data.getInt("parkingSpaceNumber");
                    TextView textView = (TextView) view.findViewById(R.id._map_park_count_container_);
                    textView.setText("\u6cca\u4f4d " + freeSpaceNum + "/" + totalSpaceNum);

                    // The value is discarded, but a missing key still jumps to the catch and skips
                    // the share-badge update below.
                    data.getInt("isChargeParkingLot");
                    int isShareParkingLot = data.getInt("isShareParkingLot");
                    // Only a value of 1 shows the share badge.
                    if (isShareParkingLot == 1) {
                        cardView.setVisibility(View.VISIBLE);
                    } else {
                        cardView.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e23) {
                    e23.printStackTrace();
                }
            }

            TextView btn = (TextView) view.findViewById(R.id._map_list_item_nav_btn_);
            // The shared onTouch keeps the panel from taking taps on this button.
            btn.setOnTouchListener(MapActivity.this);
            btn.setClickable(true);
            // A new listener is set for every bound row, so a recycled row navigates to its
            // current position. The entry is read from whichever array the adapter holds at click
            // time.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int itemPosition = position;
                    try {
                        JSONObject data = (JSONObject) _data_array_.get(position);
                        startNav(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            View _line_ = view.findViewById(R.id._map_list_item_shadow_line_);
            // The last row hides its separator line; every other row shows it, which also resets
            // recycled rows.
            if (position == _data_array_.length() - 1) {
                _line_.setVisibility(View.GONE);
            } else {
                _line_.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

}
