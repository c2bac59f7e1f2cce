/*
 * Hosts Flutter-facing native views and assorted device services on one method channel, plus an ad
 * event stream. On engine attach it keeps the plugin binding and opens the channels. On activity
 * attach it creates two platform-view factories, registers them under view type names, and
 * forwards activity resume and pause to the home map view. Home-page commands go to the factory's
 * current view, are retried every 200 ms until that view exists, and may reply before the relay
 * completes. Other calls read or write default shared preferences, launch system screens, or run a
 * nearby POI search whose reply comes from the search callback.
 */
package com.evrera.uaandroid.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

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
import com.evrera.uaandroid.MainActivity;
import com.evrera.uaandroid.flutter.ad.ADViewFactory;
import com.evrera.uaandroid.flutter.home.HomePageMapViewFactoryV2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeViewPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private ADViewFactory mADViewFactory;
    /**
     * Its view field stays null until the factory creates the home map view. Every home-page relay
     * and lifecycle forward checks it first.
     */
    private HomePageMapViewFactoryV2 homePageMapViewFactoryV2;

    /**
     * Kept from onAttachedToEngine so the activity-dependent factories can be registered later, in
     * onAttachedToActivity.
     */
    private FlutterPluginBinding flutterPluginBinding;
    private Activity activity;
    private Lifecycle lifecycle;
    /**
     * Held so the same observer can be removed on detach and re-added to a new lifecycle on
     * reattach.
     */
    private LifecycleObserver lifecycleObserver;

    /**
     * Static, so code holding no plugin instance can reach the channel through getChannel. Each
     * engine attach replaces it.
     */
    private static MethodChannel channel;

    /**
     * Sink of the ad event stream, set while Flutter listens and null otherwise, so a value from
     * getADEvent may be null.
     */
    private static EventChannel.EventSink adEvent;

    public static MethodChannel getChannel() {
        return channel;
    }

    public static EventChannel.EventSink getADEvent(){
        return adEvent;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        switch (call.method) {
            case "user_agent":
                // Builds a WebView with the activity only to read its default user-agent string.
                result.success(new WebView(activity).getSettings().getUserAgentString());
                break;
            case "add_splash_id":
                // Stores four ad values under fixed keys. apply writes asynchronously, so the
                // reply does not wait for the disk write.
                PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .edit()
                        .putString("ad_splashId", (String) call.argument("splashId"))
                        .putString("ad_adOrderId", (String) call.argument("adOrderId"))
                        .putString("ad_type", (String) call.argument("type"))
                        .putString("ad_appkey", (String) call.argument("appKey"))
                        .apply();
                result.success(null);
                break;
            case "remove_splash_id":
                PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .edit()
                        .remove("ad_splashId")
                        .remove("ad_adOrderId")
                        .remove("ad_type")
                        .apply();
                result.success(null);
                break;
            case "home_page_refresh":
                refresh();
                result.success(null);
                break;
            case "send_msg":
                // send_msg only opens the SMS composer, then answers null.
                Map map = (Map) call.arguments;
                String code = (String) map.get("message");
                String phone = (String) map.get("phone");
                doSendSMSTo(phone, code);
                result.success(null);
                break;
            case "scheme_mobile":
                // Casts the activity to MainActivity and answers its mobile field, so this call
                // needs that activity class attached.
                result.success(((MainActivity) activity).mobile);
                break;
            case "open_bluetooth":
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                activity.startActivity(intent);
                result.success(null);
                break;
            case "home_page_change_city":
                changeCity((HashMap) call.arguments);
                result.success(null);
                break;
            case "home_select_park":
                changePark((HashMap) call.arguments);
                result.success(null);
                break;
            case "home_change_navi_type":
                changeNaviType((HashMap) call.arguments);
                result.success(null);
                break;
            case "set_open_idfa":
                PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .edit()
                        .putString("beizi_personalized", (String) call.argument("openIdfa"))
                        .apply();
                result.success(null);
                break;
            case "get_open_idfa":
                // Answers "1" until set_open_idfa has stored a value.
                result.success(PreferenceManager
                        .getDefaultSharedPreferences(activity)
                        .getString("beizi_personalized", "1"));
                break;
            case "poi_search":
                poi(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        Log.i("NativeView", "onAttachedToEngine");
        // The static channel and the ad sink are set here, before any activity attaches, so
        // getChannel works from engine attach onward.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "native_view_plugin");
        channel.setMethodCallHandler(this);

        EventChannel adEventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "samples.flutter.io/beizi");
        adEventChannel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                adEvent = eventSink;
            }

            @Override
            public void onCancel(Object o) {
                adEvent = null;
            }
        });

        this.flutterPluginBinding = flutterPluginBinding;

    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        Log.i("NativeView", "onDetachedFromEngine");
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Log.i("NativeView", "onAttachedToActivity");
        activity = binding.getActivity();
        mADViewFactory = new ADViewFactory(binding.getActivity());
        homePageMapViewFactoryV2 = new HomePageMapViewFactoryV2(binding.getActivity());
        // The factories need the activity, so registration waits for activity attach and uses the
        // binding stored at engine attach.
        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("bei_zi_view", mADViewFactory);

        flutterPluginBinding
                .getPlatformViewRegistry()
                .registerViewFactory("home_page_map_view", homePageMapViewFactoryV2);

        // The observer forwards only resume and pause, and only when the home map view exists;
        // start and stop are left empty.
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
        lifecycle.addObserver(lifecycleObserver = new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    void onResume() {
                        if (homePageMapViewFactoryV2.view != null) {
                            homePageMapViewFactoryV2.view.onResume();
                        }
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    void onStart() {
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    void onPause() {
                        if (homePageMapViewFactoryV2.view != null) {
                            homePageMapViewFactoryV2.view.onPause();
                        }
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    void onStop() {
                    }
                });

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.i("NativeView", "onDetachedFromActivityForConfigChanges");
        // A config change tears down as a full detach would. Reattach restores only the activity
        // and lifecycle; the factories are not rebuilt.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        Log.i("NativeView", "onReattachedToActivityForConfigChanges");
        activity = binding.getActivity();
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
        // Re-adds the stored observer to the new activity's lifecycle.
        lifecycle.addObserver(lifecycleObserver);
    }

    @Override
    public void onDetachedFromActivity() {
        Log.i("NativeView", "onDetachedFromActivity");
        // lifecycle is already null after an earlier detach, so a repeated detach skips the
        // removal.
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
            lifecycle = null;
        }
        activity = null;

    }


    /**
     * Retries every 200 ms until the view exists. For example, a view created 450 ms after the
     * call is reached on the attempt at 600 ms, the fourth try.
     */
    private void refresh() {
        if (homePageMapViewFactoryV2.view != null) {
            homePageMapViewFactoryV2.view.refresh();
        } else {
            new Handler().postDelayed(this::refresh, 200);
        }
    }

    /**
     * Follows the same retry pattern as refresh, passing the same captured map to each attempt.
     */
    private void changeCity(HashMap map) {
        if (homePageMapViewFactoryV2.view != null) {
            homePageMapViewFactoryV2.view.changeCity(map);
        } else {
            new Handler().postDelayed(() -> changeCity(map), 200);
        }
    }

    private void changePark(HashMap map) {
        if (homePageMapViewFactoryV2.view != null) {
            homePageMapViewFactoryV2.view.changePark(map);
        } else {
            new Handler().postDelayed(() -> changePark(map), 200);
        }
    }


    private void changeNaviType(HashMap map) {
        if (homePageMapViewFactoryV2.view != null) {
            homePageMapViewFactoryV2.view.changeNaviType(map);
        } else {
            new Handler().postDelayed(() -> changeNaviType(map), 200);
        }
    }

    /**
     * Creates one PoiSearch per call and sets its listener before searchNearby, and the listener
     * destroys the search on its first result. The reply is a list of up to 30 maps, or a failure
     * message string when the result is null or carries an error, so the reply type differs
     * between success and failure.
     */
    private void poi(MethodCall call, MethodChannel.Result result) {
        PoiSearch mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                mPoiSearch.destroy();
                if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    result.success("检索失败, 请重试...");
                    return;
                }
                List<Map> list = new ArrayList<>();
                List<PoiInfo> pois = poiResult.getAllPoi();
                // Each POI becomes a map with its uid as code, a true baidu flag, and latitude and
                // longitude as doubles.
                for (int i = 0; i < pois.size(); i++) {
                    Map m = new HashMap();
                    m.put("code", pois.get(i).uid);
                    m.put("baidu", true);
                    m.put("address", pois.get(i).address);
                    m.put("name", pois.get(i).name);
                    m.put("latitude", pois.get(i).location.latitude);
                    m.put("longitude", pois.get(i).location.longitude);
                    list.add(m);
                }
                result.success(list);
            }

            // Only nearby searches are issued here, so the detail and indoor callbacks stay empty.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });


        HashMap map = (HashMap) call.arguments;

        // Coordinates are parsed via toString, so numeric and string values both work. A missing
        // key throws before the search starts.
        LatLng point = new LatLng(Double.parseDouble(map.get("latitude").toString()), Double.parseDouble(map.get("longitude").toString()));

        // Searches for the key within a radius of 100000 with the radius limit on, returning the
        // first page of at most 30 results.
        mPoiSearch.searchNearby((new PoiNearbySearchOption())
                .keyword(((String) map.get("key")))
                .location(point)
                .radiusLimit(true)
                .radius(100000)
                .pageNum(0)
                .pageCapacity(30));
    }

    /**
     * Addresses the composer through an smsto: URI built from the number and prefills the text in
     * the sms_body extra.
     */
    private void doSendSMSTo(String phoneNumber, String message){
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", message);
        activity.startActivityForResult(intent,10086);
    }

}
