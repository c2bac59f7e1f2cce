/*
 * Serves location, navigation, distance and permission requests from Flutter on one method
 * channel, and pushes navigation data to Flutter on an event channel. Positions come from the
 * shared LocationManager singleton: startLocate registers the pending Result as a consumer and
 * starts locating, while lastLocate, startNaviImpl and getDistanceFromPosition read its cached
 * location. Navigation data arrives as NaviDataEvent posts on EventBus, which this instance
 * subscribes to between engine attach and detach, and is forwarded as JSON text to the current
 * sink. Each permission-gated path first checks coarse and fine location and otherwise asks
 * through AndPermission, answering false on denial.
 */
package com.evrera.uaandroid.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.baidu_nav.NaviDataEvent;
import com.evrera.uaandroid.baidu_nav.NaviExitEvent;
import com.evrera.uaandroid.baidu_nav.NaviManager;
import com.evrera.uaandroid.location.LocationManager;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private EventChannel eventChannel;
    /**
     * Sink of the navigation event stream. It is null while Flutter has no listener, and events
     * arriving then are dropped.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Needed by every permission check, settings launch and location start, so those calls assume
     * an attached activity.
     */
    private Activity mActivity;

    @Subscribe
    public void onEvent(NaviDataEvent event) {
        Log.i("LocationPlugin", "onEvent: NaviDataEvent");
        HashMap result = event.result;
        // With no listener the event is ignored. Otherwise the result map is serialized through
        // JSONObject and sent as a single string.
        if (eventSink == null) {
            return;
        }

        eventSink.success(new JSONObject(result).toString());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "location_new":
                startLocate(result);
                break;

            case "location_user":
                lastLocate(result);
                break;

            case "navi":
                // The arguments must be a map, since the cast throws for any other type.
                startNavi((HashMap) call.arguments, result);
                break;

            case "get_distance_from_user":
                getDistanceFromPosition((HashMap) call.arguments, result);
                break;

            case "request_permission":
                requestPermission(result);
                break;

            case "check_permission":
                result.success(checkPermission());
                break;

            case "open_settings":
                openSettingsPage();
                result.success(null);
                break;

            case "post_close_baidu_map_noti":
                // This only broadcasts an exit request over EventBus and replies with null.
                EventBus.getDefault().post(new NaviExitEvent());
                result.success(null);
                break;

            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {

        new MethodChannel(binding.getBinaryMessenger(), "location_info").setMethodCallHandler(this);
        // This stream carries the navigation data sent from onEvent.
        eventChannel = new EventChannel(binding.getBinaryMessenger(), "samples.flutter.io/test");
        eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                LocationPlugin.this.eventSink = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                // This refers to the plugin's field, because onCancel has no parameter of that
                // name.
                eventSink = null;
            }
        });

        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated engine attach from throwing.
        if (!EventBus.getDefault().isRegistered(LocationPlugin.this)) {
            EventBus.getDefault().register(LocationPlugin.this);
        }


    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (EventBus.getDefault().isRegistered(LocationPlugin.this)) {
            EventBus.getDefault().unregister(LocationPlugin.this);
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        // Stops the shared location manager when the activity detaches.
        LocationManager.getInstance().stop();
    }

    /**
     * Registers the Result with LocationManager as a consumer, starts locating, and schedules a
     * 3000 ms timeout on the calling thread's looper. If removeConsumer returns true at that
     * point, the Result was still registered and is answered false. The granted branch repeats the
     * same steps once the permission prompt succeeds.
     */
    private void startLocate(MethodChannel.Result result) {
        if (checkPermission()) {
            LocationManager.getInstance().addConsumer(result);
            LocationManager.getInstance().startLocate(mActivity);
            new Handler().postDelayed(() -> {
                try {
                    if (LocationManager.getInstance().removeConsumer(result)) {
                        result.success(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 3000);
        } else {
            AndPermission.with(mActivity)
                    .runtime()
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(permissions -> {
                        LocationManager.getInstance().addConsumer(result);
                        LocationManager.getInstance().startLocate(mActivity);
                        new Handler().postDelayed(() -> {
                            try {
                                if (LocationManager.getInstance().removeConsumer(result)) {
                                    result.success(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 3000);
                    })
                    .onDenied(permissions -> {
                        // A refused permission answers false, and the catch absorbs any exception
                        // from the reply.
                        try {
                            result.success(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
        }
    }

    /**
     * Prefers the cached location and falls back to a fresh locate when there is none. Coordinates
     * are sent as strings, name carries the city, and type is always "location". Any exception
     * while reading the address, such as one from a null Address, is logged and answered false.
     */
    private void lastLocate(MethodChannel.Result result) {

        BDLocation location = LocationManager.getInstance().getLocation();
        if (location != null) {
            try {
                Map params = new HashMap();
                Address address = location.getAddress();
                params.put("latitude", String.valueOf(location.getLatitude()));
                params.put("longitude", String.valueOf(location.getLongitude()));
                params.put("name", address.city);
                params.put("address", address.address);
                params.put("adcode", address.adcode);
                params.put("type", "location");
                result.success(params);
            } catch (Exception e) {
                e.printStackTrace();
                result.success(false);
            }
        } else {
            startLocate(result);
        }
    }

    /**
     * The destination is parsed through String.valueOf, so a Double 31.2 and a String "31.2" both
     * give 31.2. userKey stays "" when there is no id key. fnMap is read only when
     * indoorNavigation equals the string "1"; an Integer 1 does not match and leaves fnMap null.
     */
    private void startNavi(HashMap map, MethodChannel.Result result) {

        LatLng end = new LatLng(Double.parseDouble(String.valueOf(map.get("latitude"))),
                Double.parseDouble(String.valueOf(map.get("longitude"))));
        String userKey = "";
        if (map.containsKey("id")) {
            userKey = (String) map.get("id");
        }
        Map fnMap = null;
        if (map.containsKey("indoorNavigation") && "1".equals(map.get("indoorNavigation"))) {
            fnMap = (Map) map.get("fnMap");
        }

        if (checkPermission()) {
            LocationManager.getInstance().startLocate(mActivity);

            // These copies exist because fnMap and userKey are reassigned above and so cannot be
            // captured by the lambda. startNaviImpl runs 300 ms after startLocate and reads
            // whatever location is cached by then.
            Map finalFnMap = fnMap;
            String finalUserKey = userKey;
            new Handler().postDelayed(() -> startNaviImpl(end, finalUserKey, finalFnMap, result), 300);
        } else {
            Map finalFnMap1 = fnMap;
            String finalUserKey1 = userKey;
            AndPermission.with(mActivity)
                    .runtime()
                    .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                    .onGranted(permissions -> {
                        LocationManager.getInstance().startLocate(mActivity);
                        new Handler().postDelayed(() -> startNaviImpl(end, finalUserKey1, finalFnMap1, result), 300);
                    })
                    .onDenied(permissions -> {
                        try {
                            result.success(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
        }


    }

    /**
     * With no cached location it answers false and starts nothing. Otherwise it builds the start
     * and end route nodes, and only inside the initNav callback does it start route planning and
     * answer true. The reply therefore waits for navigation initialisation.
     */
    private void startNaviImpl(LatLng end, String userKey, Map map, MethodChannel.Result result) {
        BDLocation location = LocationManager.getInstance().getLocation();
        if (location == null) {
            try {
                result.success(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        LatLng start = new LatLng(location.getLatitude(), location.getLongitude());
        BNRoutePlanNode startNode = new BNRoutePlanNode.Builder()
                .latitude(start.latitude)
                .longitude(start.longitude)
                .build();
        BNRoutePlanNode endNode = new BNRoutePlanNode.Builder()
                .latitude(end.latitude)
                .longitude(end.longitude)
                .build();
        NaviManager.getInstance().initNav(mActivity, navManager -> {
            navManager.startRoutePlan(startNode, endNode, userKey, map);
            try {
                result.success(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("LocationPlugin", "开始导航");
        });
    }

    /**
     * Answers true at once if both location permissions are already held; otherwise it prompts.
     * Any denial answers false.
     */
    private void requestPermission(MethodChannel.Result result) {
        if (checkPermission()) {
            result.success(true);
            return;
        }
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
                .onGranted(permissions -> {
                    result.success(true);
                })
                .onDenied(permissions -> {
                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                        result.success(false);
                    } else {
                        result.success(false);
                    }
                }).start();
    }

    /**
     * Both coarse and fine location must be granted, so holding only coarse gives false. Each is
     * checked through PackageManager against this app's package name.
     */
    private boolean checkPermission() {
        PackageManager pkgManager = mActivity.getPackageManager();

        boolean coarseLocationPermission =
                pkgManager.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean fineLocationPermission =
                pkgManager.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;

        return coarseLocationPermission && fineLocationPermission;
    }

    private void openSettingsPage() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens this app's details page in system settings, identified by a package: URI built
        // from the package name.
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        mActivity.startActivity(intent);
    }

    /**
     * Uses only the cached location and never starts a locate, so with no cached fix it answers
     * false. Otherwise it answers the double from DistanceUtil.getDistance between the cached
     * position and the given point. The point's coordinates are parsed the same way as in
     * startNavi.
     */
    private void getDistanceFromPosition(HashMap map, MethodChannel.Result result) {
        LatLng end = new LatLng(Double.parseDouble(String.valueOf(map.get("latitude"))),
                Double.parseDouble(String.valueOf(map.get("longitude"))));

        BDLocation location = LocationManager.getInstance().getLocation();
        if (location == null) {
            result.success(false);
            return;
        }
        LatLng start = new LatLng(location.getLatitude(), location.getLongitude());

        // 判断两点距离
        double distance = DistanceUtil.getDistance(start, end);

        result.success(distance);
    }
}
