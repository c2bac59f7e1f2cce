/*
 * Hosts a Baidu TextureMapView as a Flutter platform view that shows the user, parking spots and a
 * route line. Flutter drives it through refresh, changeCity, changePark and changeNaviType. Once
 * the map has loaded, these lead to calculateRoute, placePinOfUser and placePinOfPark, which
 * redraw from the shared fields latitude/longitude, carLatitude/carLongitude, parks, parkIndex and
 * naviType. Mode 1 draws the user, the park pins and a driving route to the chosen park; mode 2
 * draws the car and the user and a walking route from the user to the car. Park lists and routes
 * arrive asynchronously, and timestamps drop stale answers.
 */
package com.evrera.uaandroid.flutter.home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.plugin.NativeViewPlugin;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Lives from construction until dispose; mapLoaded gates drawing, so nothing is placed on a map
 * that has not loaded or has been destroyed.
 */
public class HomePageMapView extends LinearLayout implements PlatformView {

    /**
     * Markers from the last placePinOfUser, kept so the next call can remove them; element 0 is
     * the car-icon marker, which onGetDrivingRouteResult rotates.
     */
    private final List<Overlay> userOverlays = new LinkedList<>();
    /**
     * Every park marker from the last placePinOfPark, removed as a group before each redraw.
     */
    private final List<Overlay> parkOverlays = new LinkedList<>();
    /**
     * Park maps from the latest search_parks reply, each expected to carry latitude and longitude;
     * parkIndex indexes into this list.
     */
    private final List<HashMap> parks = new LinkedList<>();
    private final TextureMapView mapView;

    /**
     * Set true only by the map-loaded callback and false in dispose; the change methods and the
     * search reply draw only while it is true.
     */
    private boolean mapLoaded = false;
    /**
     * -1 means no park is chosen; every new park list resets it to -1.
     */
    private int parkIndex = -1;
    /**
     * 1 draws the user, parks and a driving route to the chosen park, 2 draws the car, the user
     * and a walking route; any other value leaves pins and route empty.
     */
    private int naviType = 1;

    //用户位置
    private double latitude;
    private double longitude;

    //车辆位置
    private double carLatitude;
    private double carLongitude;

    //驾车路线
    private DrivingRouteOverlay drivingRouteOverlay;
    //步行路线
    private WalkingRouteOverlay walkingRouteOverlay;
    //路线运算器
    private RoutePlanSearch routePlanSearch;
    //停车点图标缓存
    private BitmapDescriptor parkPinBitmap;

    /**
     * Time of the last push_search_parks_page call, used to allow at most one call per 4000 ms.
     */
    private long pushSearchParksTimestamp;
    /**
     * Time of the latest search_parks request; it throttles requests and also identifies the one
     * reply that may be applied.
     */
    private long requestParksTimestamp;
    /**
     * Time of the latest route request; only the listener holding the same value may draw its
     * result.
     */
    private long calculateRouteTimestamp;

    /**
     * args must be a map with latitude and longitude; String.valueOf lets both numbers and numeric
     * strings parse, while a missing key becomes "null" and the constructor throws
     * NumberFormatException.
     */
    HomePageMapView(Context context, Object args) {
        super(context);
        // The layout must be inflated into this view before findViewById can find the map.
        inflate(context, R.layout.home_page_map_view, this);

        HashMap<String,Object> m = (HashMap) args;
        latitude = Double.parseDouble(String.valueOf(m.get("latitude")));
        longitude = Double.parseDouble(String.valueOf(m.get("longitude")));

        mapView = findViewById(R.id.bmapView);
        mapView.showZoomControls(false);    //不显示缩放按钮
        mapView.showScaleControl(false);    //不显示百度地图比例尺
        mapView.getMap().setMyLocationEnabled(true);
        // Zoom is applied first, then the map is centred on the starting position.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(17.8f));    //地图缩放
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        // Until this callback runs, the change methods update fields but draw nothing.
        mapView.getMap().setOnMapLoadedCallback(() -> {
            Log.i("HomeMap", "onMapLoaded()");
            mapLoaded = true;
        });
        mapView.getMap().setOnMapRenderCallbadk(() -> Log.i("HomeMap", "onMapRenderFinished()"));
        // Returning true from onMarkerClicked consumes the tap; false lets the map handle it too.
        mapView.getMap().setOnMarkerClickListener(marker -> onMarkerClicked(marker));
        // Any tap on empty map or on a map POI asks Flutter to open the park search page, subject
        // to the 4000 ms throttle.
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                pushSearchParks();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                pushSearchParks();
            }
        });

        Log.i("HomeMap", "onCreate()");

        // 布局完成后再显示地图
        post(() -> mapView.setVisibility(VISIBLE));
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        Log.i("HomeMap", "onFlutterViewAttached()");
    }

    @Override
    public void onFlutterViewDetached() {
        Log.i("HomeMap", "onFlutterViewDetached()");
    }

    @Override
    public void dispose() {
        // mapLoaded is cleared first so the delayed refresh in onResume and late search_parks
        // replies see false and leave the destroyed map alone.
        Log.i("HomeMap", "dispose()");
        mapLoaded = false;
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }
        mapView.getMap().clear();
        mapView.removeAllViews();
        mapView.onDestroy();
    }

    public void onResume() {
        Log.i("HomeMap", "onResume()");

        // 延迟触发一次地图状态更新以刷新渲染
        if (mapLoaded) {
            postDelayed(() -> {
                // Checked again because dispose may run during the 100 ms delay; scrollBy(0, 0)
                // moves nothing, and any exception from the map is swallowed.
                if (mapLoaded) {
                    try {
                        mapView.getMap().setMapStatus(MapStatusUpdateFactory.scrollBy(0, 0));
                    } catch (Exception exception) {
                        // ignore
                    }
                }
            }, 100);
        }
    }

    public void onPause() {
        Log.i("HomeMap", "onPause()");
    }

    /**
     * Only asks Flutter for a new park list; it does nothing if the last request was under 1500 ms
     * ago.
     */
    public void refresh() {
        searchParks();
    }

    /**
     * Expects map.city with latitude and longitude. Both are parsed before any field changes, so
     * bad input leaves the state as it was. In mode 1 the pins and route are not redrawn here.
     */
    public void changeCity(HashMap map) {
        try {
            Map city = (HashMap) map.get("city");
            double newLatitude = Double.parseDouble(String.valueOf(city.get("latitude")));
            double newLongitude = Double.parseDouble(String.valueOf(city.get("longitude")));
            if (latitude != newLatitude || longitude != newLongitude) {
                latitude = newLatitude;
                longitude = newLongitude;

                // Two animated updates, zoom then centre, both to the new city position.
                mapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(17.8f));
                mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(newLatitude, newLongitude)));

                if (mapLoaded && naviType == 2) {
                    calculateRoute();
                    placePinOfUser();
                    placePinOfPark();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * index must arrive as a String, such as "2"; an Integer fails the cast and is only logged.
     * Choosing a park forces mode 1. An index past the end of parks makes calculateRoute throw,
     * and the catch skips the pin redraw.
     */
    public void changePark(HashMap map) {
        try {
            int index = Integer.parseInt((String) map.get("index"));
            if (parkIndex != index) {
                parkIndex = index;
                naviType = 1;

                if (mapLoaded) {
                    calculateRoute();
                    placePinOfUser();
                    placePinOfPark();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * type arrives as a String, "1" or "2". If the mode is unchanged, only mode 2 with new,
     * non-null car coordinates goes on to redraw. Example: mode 1 and type "2" with latitude 31.2
     * and longitude 121.4 set mode 2 and the car position, then compute a walking route.
     */
    public void changeNaviType(HashMap map) {
        try {
            int index = Integer.parseInt((String) map.get("type"));
            if (naviType == index) {
                // naviType == 2 change car latitude longitude
                if (index == 2) {
                    if (!map.containsKey("latitude") || !map.containsKey("longitude")) {
                        return;
                    }
                    if (map.get("latitude") == null || map.get("longitude") == null) {
                        return;
                    }
                    double newLatitude = Double.parseDouble(String.valueOf(map.get("latitude")));
                    double newLongitude = Double.parseDouble(String.valueOf(map.get("longitude")));
                    // The same car position as before means there is nothing new to draw.
                    if (newLatitude == carLatitude && newLongitude == carLongitude) {
                        return;
                    } else {
                        carLatitude = newLatitude;
                        carLongitude = newLongitude;
                    }
                } else {
                    return;
                }
            } else {
                // The mode is stored before the coordinates are checked, so an early return below
                // leaves the new mode in place with the old car position and no redraw.
                naviType = index;

                if (index == 2) {
                    if (!map.containsKey("latitude") || !map.containsKey("longitude")) {
                        return;
                    }
                    if (map.get("latitude") == null || map.get("longitude") == null) {
                        return;
                    }
                    double newLatitude = Double.parseDouble(String.valueOf(map.get("latitude")));
                    double newLongitude = Double.parseDouble(String.valueOf(map.get("longitude")));
                    carLatitude = newLatitude;
                    carLongitude = newLongitude;
                }
            }

            if (mapLoaded) {
                calculateRoute();
                placePinOfUser();
                placePinOfPark();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // 点击标注点
    private boolean onMarkerClicked(Marker marker) {
        // Only the top marker of the selected park carries a "data" bundle; a tap on any other
        // park pin opens the search page instead of the detail page.
        Bundle bundle = marker.getExtraInfo();
        Map park = bundle != null ? (HashMap) bundle.getSerializable("data") : null;
        if (park == null) {
            pushSearchParks();
            return false;
        } else {
            NativeViewPlugin.getChannel().invokeMethod("push_park_detail_page", park);
            return true;
        }
    }

    // 搜索泊车点
    private void searchParks() {
        // Throttle example: after a request at t=10000, a call at 11000 returns (1000 < 1500),
        // while one at 11500 goes through.
        final long timeStamp = System.currentTimeMillis();
        if (timeStamp - requestParksTimestamp < 1500) {
            return;
        }
        requestParksTimestamp = timeStamp;

        NativeViewPlugin.getChannel().invokeMethod("search_parks", null, new MethodChannel.Result() {
            @Override
            public void success(Object obj) {
                if (obj == null) {
                    return;
                }
                if (!mapLoaded) {
                    Log.e("HomeMap", "search_parks mapLoaded error, ignore this time");
                    return;
                }
                // A newer request has replaced this one, so its reply is dropped.
                if (timeStamp != requestParksTimestamp) {
                    Log.e("HomeMap", "search_parks timestamp error, ignore this time");
                    return;
                }
                // A new list always clears the selection, even when the reply is not a map and
                // parks stays empty.
                parkIndex = -1;
                parks.clear();
                if (obj instanceof HashMap) {
                    // "list" is expected to be a List of HashMap; the raw cast is not checked
                    // element by element.
                    parks.addAll((List) ((HashMap) obj).get("list"));
                    Log.i("HomeMap", "search_parks success");
                } else {
                    Log.e("HomeMap", "search_parks failed");
                }
                // Only mode 1 shows parks, so in mode 2 the new list waits until the mode changes
                // back.
                if (naviType == 1) {
                    calculateRoute();
                    placePinOfUser();
                    placePinOfPark();
                }
            }

            // notImplemented and error leave parks and the map unchanged.
            @Override
            public void notImplemented() {
            }

            @Override
            public void error(String code, String message, Object obj) {
            }
        });
    }

    // 绘制用户标注点
    private void placePinOfUser() {
        // Old markers are removed first so repeated calls do not stack pins. Mode 1 draws one
        // car-icon marker at the user position. Mode 2 draws the car at its own coordinates, plus
        // a user icon over a background icon at the user position.
        if (!userOverlays.isEmpty()) {
            mapView.getMap().removeOverLays(userOverlays);
            userOverlays.clear();
        }

        if (naviType == 1) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);

            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f)
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .zIndex(2)
                    .clickable(false);
            // Both pins are non-clickable, so taps on them do not reach onMarkerClicked.
            Marker pin = (Marker) mapView.getMap().addOverlay(options);

            userOverlays.add(pin);

            bitmapDescriptor.recycle();
        } else if (naviType == 2) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);

            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(carLatitude, carLongitude))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f)
                    .scaleX(1.3f)
                    .scaleY(1.3f)
                    .zIndex(2)
                    .clickable(false);
            Marker pin = (Marker) mapView.getMap().addOverlay(options);

            userOverlays.add(pin);

            bitmapDescriptor.recycle();

            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_user);

            options = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f)
                    .scaleX(1.2f)
                    .scaleY(1.2f)
                    .zIndex(2)
                    .clickable(false);
            pin = (Marker) mapView.getMap().addOverlay(options);

            userOverlays.add(pin);

            bitmapDescriptor.recycle();

            // Background drawn at zIndex 0, below the user icon at 2.
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_user_bg);

            options = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(bitmapDescriptor)
                    .anchor(0.5f, 0.5f)
                    .zIndex(0)
                    .clickable(false);
            pin = (Marker) mapView.getMap().addOverlay(options);

            userOverlays.add(pin);

            bitmapDescriptor.recycle();
        }
    }

    // 绘制泊车标注点
    private void placePinOfPark() {
        // Without a selection, each park with both coordinates gets a plain pin at zIndex 1, and
        // parks missing either key are skipped. With a selection, the chosen park gets three
        // stacked markers at zIndex 3, above the user markers at 2.
        if (!parkOverlays.isEmpty()) {
            mapView.getMap().removeOverLays(parkOverlays);
            parkOverlays.clear();
        }

        if (naviType != 1) {
            return;
        }

        if (parks.isEmpty() || parkIndex < 0) {
            for (Map park : parks) {
                if (park.containsKey("latitude") && park.containsKey("longitude")) {
                    double latitude = Double.parseDouble(String.valueOf(park.get("latitude")));
                    double longitude = Double.parseDouble(String.valueOf(park.get("longitude")));

                    BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.icon_pin_home_1);

                    MarkerOptions options = new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(bitmapDescriptor)
                            .extraInfo(null)
                            .zIndex(1);
                    Marker pin = (Marker) mapView.getMap().addOverlay(options);

                    parkOverlays.add(pin);
                }
            }
        } else {
            // Reached only when parkIndex is 0 or more and parks is not empty; a parkIndex past
            // the end leaves every park plain.
            for (int index = 0; index < parks.size(); index++) {
                HashMap park = parks.get(index);
                if (park.containsKey("latitude") && park.containsKey("longitude")) {
                    double latitude = Double.parseDouble(String.valueOf(park.get("latitude")));
                    double longitude = Double.parseDouble(String.valueOf(park.get("longitude")));

                    if (parkIndex == index) {
                        BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.icon_pin_home_4);
                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(bitmapDescriptor)
                                .anchor(0.5f, 0.5f)
                                .zIndex(3);
                        Marker pin = (Marker) mapView.getMap().addOverlay(options);

                        parkOverlays.add(pin);

                        bitmapDescriptor = getBitmapDescriptor(R.drawable.icon_pin_home_3);
                        options = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(bitmapDescriptor)
                                .anchor(0.5f, 0.5f)
                                .zIndex(3);
                        Marker pin2 = (Marker) mapView.getMap().addOverlay(options);

                        parkOverlays.add(pin2);

                        // The park map travels in the bundle so onMarkerClicked can pass it to
                        // push_park_detail_page.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", park);

                        bitmapDescriptor = getBitmapDescriptor(R.drawable.icon_pin_home_2);
                        options = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(bitmapDescriptor)
                                .extraInfo(bundle)
                                .zIndex(3);
                        Marker pin3 = (Marker) mapView.getMap().addOverlay(options);

                        parkOverlays.add(pin3);

                        LatLng point = pin3.getPosition();
                        // Scale keyframes 1 → 0.8 → 1 and 1 → 0.5 → 1 make the two centred markers
                        // pulse for 1000 ms.
                        ScaleAnimation scaleAnimationUp = new ScaleAnimation(1f, 0.8f, 1f);
                        ScaleAnimation scaleAnimationDown = new ScaleAnimation(1f, 0.5f, 1f);
                        // The top marker moves 0.0001 degree north, about 11 m of latitude, and
                        // back within 1000 ms.
                        Transformation translateAnimation = new Transformation(point, new LatLng(point.latitude + 0.0001f, point.longitude), point);
                        scaleAnimationUp.setDuration(1000);
                        scaleAnimationDown.setDuration(1000);
                        translateAnimation.setDuration(1000);
                        pin.setAnimation(scaleAnimationUp);
                        pin2.setAnimation(scaleAnimationDown);
                        pin3.setAnimation(translateAnimation);
                        pin.startAnimation();
                        pin2.startAnimation();
                        pin3.startAnimation();
                    } else {
                        BitmapDescriptor bitmapDescriptor = getBitmapDescriptor(R.drawable.icon_pin_home_1);

                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(bitmapDescriptor)
                                .extraInfo(null)
                                .zIndex(1);
                        Marker pin = (Marker) mapView.getMap().addOverlay(options);

                        parkOverlays.add(pin);
                    }
                }
            }
        }
    }

    /**
     * Only icon_pin_home_1 is cached in parkPinBitmap and shared by every plain pin; the other
     * icons are loaded fresh on each call.
     */
    private BitmapDescriptor getBitmapDescriptor(int res) {
        BitmapDescriptor bitmapDescriptor;
        if (res == R.drawable.icon_pin_home_1) {
            if (parkPinBitmap == null) {
                parkPinBitmap = BitmapDescriptorFactory.fromResource(res);
            }
            bitmapDescriptor = parkPinBitmap;
        } else {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource(res);
        }
        return bitmapDescriptor;
    }

    // 打开停车点搜索页
    private void pushSearchParks() {
        // Strict > means a call exactly 4000 ms after the last one is ignored, while one at 4001
        // ms goes through; the field starts at 0, so the first call passes.
        final long timestamp = System.currentTimeMillis();
        if (timestamp - pushSearchParksTimestamp > 4000) {
            pushSearchParksTimestamp = timestamp;
            NativeViewPlugin.getChannel().invokeMethod("push_search_parks_page", null);
        }
    }

    // 算路逻辑
    private void calculateRoute() {
        // Old route overlays are removed and nulled first, so a failed or ignored search leaves no
        // line on the map. Mode 1 needs a selected park with coordinates and drives from the user
        // to the park; mode 2 walks from the user to the car.
        if (drivingRouteOverlay != null) {
            drivingRouteOverlay.removeFromMap();
        }
        if (walkingRouteOverlay != null) {
            walkingRouteOverlay.removeFromMap();
        }

        drivingRouteOverlay = null;
        walkingRouteOverlay = null;

        if (naviType == 1) {
            if (parks.isEmpty() || parkIndex < 0) {
                return;
            }

            Map map = parks.get(parkIndex);
            if (!map.containsKey("latitude") || !map.containsKey("longitude")) {
                return;
            }

            double latitude = Double.parseDouble(String.valueOf(map.get("latitude")));
            double longitude = Double.parseDouble(String.valueOf(map.get("longitude")));

            // Created on first use and shared by both modes; dispose destroys it and sets it back
            // to null.
            if (routePlanSearch == null) {
                routePlanSearch = RoutePlanSearch.newInstance();
            }

            LatLng userLatLng = new LatLng(this.latitude, this.longitude);
            LatLng parkLatLng = new LatLng(latitude, longitude);

            // Updating the shared timestamp makes any listener from an earlier request reject its
            // reply.
            long timestamp = System.currentTimeMillis();
            calculateRouteTimestamp = timestamp;

            GetRoutePlanResultListener listener = new GetRoutePlanResultListener(userLatLng, parkLatLng, timestamp);
            // The listener is replaced on each request and carries its own endpoints and
            // timestamp.
            routePlanSearch.setOnGetRoutePlanResultListener(listener);

            DrivingRoutePlanOption option = new DrivingRoutePlanOption();
            option.from(PlanNode.withLocation(userLatLng));
            option.to(PlanNode.withLocation(parkLatLng));
            routePlanSearch.drivingSearch(option);
        } else if (naviType == 2) {
            if (routePlanSearch == null) {
                routePlanSearch = RoutePlanSearch.newInstance();
            }

            LatLng userLatLng = new LatLng(this.latitude, this.longitude);
            LatLng carLatLng = new LatLng(carLatitude, carLongitude);

            long timestamp = System.currentTimeMillis();
            calculateRouteTimestamp = timestamp;

            GetRoutePlanResultListener listener = new GetRoutePlanResultListener(userLatLng, carLatLng, timestamp);
            routePlanSearch.setOnGetRoutePlanResultListener(listener);

            WalkingRoutePlanOption option = new WalkingRoutePlanOption();
            option.from(PlanNode.withLocation(userLatLng));
            option.to(PlanNode.withLocation(carLatLng));

            routePlanSearch.walkingSearch(option);
        }
    }

    /**
     * Holds one request's endpoints and timestamp, and reads the outer naviType,
     * calculateRouteTimestamp and mapView when a reply arrives.
     */
    class GetRoutePlanResultListener implements OnGetRoutePlanResultListener {

        private final long timeStamp;
        private final LatLng startLatLng;
        private final LatLng endLatLng;

        public GetRoutePlanResultListener(LatLng startLatLng, LatLng endLatLng, long timeStamp) {
            this.timeStamp = timeStamp;
            this.startLatLng = startLatLng;
            this.endLatLng = endLatLng;
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // A driving reply that arrives after a switch to walking mode is dropped.
            if (naviType != 1) {
                Log.e("HomeMap", "calculate_route type error, ignore this time");
                return;
            }
            if (timeStamp != calculateRouteTimestamp) {
                Log.e("HomeMap", "calculate_route timestamp error, ignore this time");
                return;
            }
            if (drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() > 0) {
                Log.i("HomeMap", "calculate_route success");

                // No start or end markers are drawn here, since placePinOfUser and placePinOfPark
                // already mark both ends; the line uses the Icon_map_line.png asset as its
                // texture.
                drivingRouteOverlay = new DrivingRouteOverlay(mapView.getMap()) {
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
                // Only the first returned route line is drawn.
                drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan(startLatLng, endLatLng, naviType);

                try {
                    // The car marker is turned to the first step's direction minus 90, so a
                    // direction of 180 gives 90. A route with no steps or an empty userOverlays
                    // throws, and the marker keeps its rotation.
                    int rotate = drivingRouteResult.getRouteLines().get(0).getAllStep().get(0).getDirection() - 90;
                    ((Marker) userOverlays.get(0)).setRotate(rotate);
                } catch (Exception exception) {
                    // ignore
                }
            } else {
                Log.i("HomeMap", "calculate_route failed");
            }
        }

        /**
         * Only driving and walking searches are issued, so the other result types are ignored.
         */
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            // Same filtering as the driving reply: a wrong mode or an outdated timestamp drops the
            // result.
            if (naviType != 2) {
                Log.e("HomeMap", "calculate_route type error, ignore this time");
                return;
            }
            if (timeStamp != calculateRouteTimestamp) {
                Log.e("HomeMap", "calculate_route timestamp error, ignore this time");
                return;
            }
            if (walkingRouteResult.getRouteLines() != null && walkingRouteResult.getRouteLines().size() > 0) {
                Log.i("HomeMap", "calculate_route success");

                walkingRouteOverlay = new WalkingRouteOverlay(mapView.getMap()) {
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
                walkingRouteOverlay.setData(walkingRouteResult.getRouteLines().get(0));
                walkingRouteOverlay.addToMap();
                walkingRouteOverlay.zoomToSpan(startLatLng, endLatLng, naviType);
            } else {
                Log.i("HomeMap", "calculate_route failed");
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    }

    /**
     * Multiplies by screen density and rounds half up; for example, 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public View getView() {
        // Flutter embeds this LinearLayout itself.
        return this;
    }
}
