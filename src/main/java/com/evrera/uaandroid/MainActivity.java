/*
 * Hosts the Flutter UI and wires native services around it. onCreate reads a /login deep link into
 * mobile, may start a splash ad whose SDK and slot come from default shared preferences, and
 * registers for EventBus events that onDestroy unregisters. configureFlutterEngine sets up method
 * channels, and the init_sdk call on the init channel adds the native plugins and starts the push,
 * map, crash-report, social and ad SDKs. A native map view is created lazily over the window and
 * is driven by showMapView, hiddenMapView and changeCity, which other threads may call. Splash ads
 * and the map are released in onDestroy.
 */
package com.evrera.uaandroid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cj.mobile.CJMobileAd;
import cj.mobile.CJSplash;
import cj.mobile.listener.CJInitListener;
import cj.mobile.listener.CJSplashListener;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.Map.MapActivityView;
import com.cydevel.push.PushEvent;
import com.evrera.uaandroid.QQ.QQUtil;
import com.evrera.uaandroid.Sina.SinaUtil;
import com.evrera.uaandroid.WeiChat.WeiChatUtil;
import com.evrera.uaandroid.event.LocationEvent;
import com.evrera.uaandroid.plugin.BLELockPlugin;
import com.evrera.uaandroid.plugin.LocationPlugin;
import com.evrera.uaandroid.plugin.NativeViewPlugin;
import com.evrera.uaandroid.plugin.RSAPlugin;
import com.evrera.uaandroid.plugin.SearchParkPlugin;
import com.evrera.uaandroid.plugin.SpeechPlugin;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends FlutterActivity {

    /**
     * Phone number from the mobile query parameter of a /login data URI. It stays empty without
     * such a link and becomes null if the link has no mobile parameter.
     */
    public String mobile = "";
    /**
     * Live splash ads, kept so their own callbacks and onDestroy can release them. Each is nulled
     * once it is closed or destroyed.
     */
    private CJSplash lingYeSplash;
    private SplashAd beiZiSplash;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is cleared so the status bar stays visible over the Flutter UI.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Example: a launch URI with path /login and query mobile=123 sets mobile to 123. Any
        // other path leaves mobile unchanged.
        if (uri != null && "/login".equals(uri.getPath())) {
            String m = uri.getQueryParameter("mobile");
            mobile = m;
        }
        // This runs before Dart sends init_sdk, so the chosen ad SDK may already be initialised
        // when init_sdk reaches initBeiZi or initLingYe. Their flags then skip the second call.
        tryLoadAD();
        // Subscribes onEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /** The Cordova push plugin asks its host for Getui's client id (getClientID). */
    @Subscribe
    public void onEvent(PushEvent event) {
        // Only the getClientID key is answered, with the push client id; other keys are ignored.
        // EventBus runs this on the posting thread by default.
        if ("getClientID".equals(event.key)) {
            event.callbackContext.success(PushManager.getInstance().getClientid(this));
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        Uri uri = intent.getData();
        // Same /login parsing as onCreate, for a link delivered to the running instance. A later
        // link overwrites mobile.
        if ( uri != null && "/login".equals(uri.getPath())) {
            String m = uri.getQueryParameter("mobile");
            mobile = m;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Any exception from restoring saved state is printed and swallowed, so the activity
        // carries on instead of crashing.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

        // The app channel handles only lifecycle. It tells the engine the app is inactive and
        // replies true even if that call threw.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "app")
        .setMethodCallHandler(((call, result) -> {
            if (call.method.equals("lifecycle")) {
                try {
                    getFlutterEngine().getLifecycleChannel().appIsInactive();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result.success(true);
            }
        }));

        // With false, the task moves back only if this activity is its root. The activity is not
        // finished, so the Flutter state survives.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "android/back/desktop")
        .setMethodCallHandler(((call, result1) -> {
            if (call.method.equals("back_desktop")) {
                moveTaskToBack(false);
                result1.success(true);
            }
        }));

        // These three plugins are added on every engine configuration; the rest wait for init_sdk.
        flutterEngine.getPlugins().add(new ConnectivityPlugin());

        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());

        flutterEngine.getPlugins().add(new WebViewFlutterPlugin());

        final MethodChannel initChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "init");

        initChannel.setMethodCallHandler((call, result) -> {
            // Everything below waits for Dart's init_sdk call, so the native plugins and
            // third-party SDKs start only when the Flutter side asks for them.
            if (call.method.equals("init_sdk")) {
                Log.i("MainActivity","init SDK !!! ");

                flutterEngine.getPlugins().add(new NativeViewPlugin());

                flutterEngine.getPlugins().add(new LocationPlugin());

                flutterEngine.getPlugins().add(new SearchParkPlugin());

                flutterEngine.getPlugins().add(new RSAPlugin());

                flutterEngine.getPlugins().add(new BLELockPlugin());

                flutterEngine.getPlugins().add(new SpeechPlugin());

                // Registers the generated plugin list after the hand-added plugins above.
                GeneratedPluginRegistrant.registerWith(flutterEngine);

                initGeTui();
                initMap();
                // With null, no ad is loaded here. These calls only initialise each SDK if
                // tryLoadAD has not already done so.
                initBeiZi(null);
                initLingYe(null);
                // 初始化 bugly
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

                // Registers the three social SDK helpers against this activity with their app ids,
                // plus a secret for WeChat.
                WeiChatUtil.getInstance().register(MainActivity.this,"YOUR_WECHAT_APP_ID","YOUR_WECHAT_APP_SECRET");
                QQUtil.getInstance().register(MainActivity.this,"YOUR_QQ_APP_ID");
                SinaUtil.getInstance().register(MainActivity.this,"YOUR_SINA_APP_KEY");

                // The reply is sent once every call above returns. The LingYe SDK may still be
                // initialising asynchronously at that point.
                result.success(true);
            }
        });
    }

    private void tryLoadAD() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // No stored splash id means no splash ad on this launch.
        String splashId = sp.getString("ad_splashId", "");
        if(TextUtils.isEmpty(splashId)) {
            return ;
        }
        String type = sp.getString("ad_type", "");
        // Only ad_type ly picks LingYe; any other value, empty included, picks BeiZi. The load is
        // passed as the init callback, so LingYe waits for initSuccess, while BeiZi runs it right
        // after init is called.
        if("ly".equals(type)) {
            // 初始化
            initLingYe(() -> loadLingYeAD(splashId));
        } else {
            initBeiZi(() -> loadBeiZiAD(splashId));
        }
    }

    private void loadBeiZiAD (String splashId) {

        // The content root that hosts the ad; onAdClosed later trims its last child.
        ViewGroup container = findViewById(android.R.id.content);

        beiZiSplash = new SplashAd(
                MainActivity.this,
                null,
                splashId,
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // 广告素材加载成功，开始显示广告
                        Log.i("BeiZisSplash", "onAdLoaded");
                        try {
                            if (beiZiSplash != null) {
                                beiZiSplash.show(container);
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onAdClosed() {
                        // 关闭广告，清理资源
                        Log.i("BeiZisSplash", "onAdClosed");
                        if (beiZiSplash != null) {
                            beiZiSplash.cancel(MainActivity.this);
                            beiZiSplash = null;
                        }
                        try {
                            // With one child or none, nothing is removed, so the content root
                            // always keeps its first view.
                            if (container != null && container.getChildCount() > 1) {
                                container.removeViewAt(container.getChildCount() - 1);
                            }
                        } catch (Exception e) { }
                    }

                    @Override
                    public void onAdClicked() {
                        // 统计广告点击
                        Log.i("BeiZisSplash", "onAdClick");
                    }
                    @Override
                    public void onAdShown() {
                        // 统计广告曝光
                        Log.i("BeiZisSplash", "onAdShown");
                    }
                    @Override
                    public void onAdFailedToLoad(int code) {
                        // 广告加载失败
                        Log.i("BeiZisSplash", "onAdFailedToLoad: " + code);
                    }

                    @Override
                    public void onAdTick(long millisUntilFinished) {
                        // 广告展示进度回调
                    }
                },
                3000L
        );

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The width is given in dp: for example, 1080 px at density 2.75 gives 392 after
        // truncation. Height 0 is passed as is.
        beiZiSplash.loadAd((int)(dm.widthPixels / dm.density), 0);
    }

    private void loadLingYeAD (String splashId) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Order id reported with show and click events to the Flutter side; it is empty if not
        // stored.
        String recordId = sp.getString("ad_adOrderId", "");
        ViewGroup container = findViewById(android.R.id.content);
        // A full-size frame is added before loading, and onLoad shows the ad into it. onClose
        // removes the content root's last child, which is this frame if no view was added after
        // it.
        FrameLayout splashContainer = new FrameLayout(this);
        container.addView(splashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        lingYeSplash = new CJSplash();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The width goes in raw pixels here, unlike the dp width on the BeiZi path.
        lingYeSplash.loadAd(
                MainActivity.this,
                splashId,
                dm.widthPixels,
                0,
                new CJSplashListener() {

                    //错误回调，广告未初始化成功、广告请求无填充等请求失败时触发该方法
                    @Override
                    public void onError(String error, String errorMsg) {
                        Log.i("LingYeSplash", "onError: "+error+" "+errorMsg);
                    }

                    //广告素材加载回调
                    @Override
                    public void onLoad() {
                        Log.i("LingYeSplash", "onLoaded");
                        try {
                            if (lingYeSplash != null) {
                                lingYeSplash.showAd(MainActivity.this, splashContainer);
                            }
                        } catch (Exception e) {}
                    }

                    //广告曝光回调
                    @Override
                    public void onShow() {
                        Log.i("LingYeSplash", "onShow");
                        try {
                            Map<String, Object> mp = new HashMap<>();
                            mp.put("id", recordId);
                            mp.put("type", "show");
                            // Sends {id, type} to Dart through the plugin's ad event sink. Any
                            // failure while sending is ignored, so the ad keeps running.
                            NativeViewPlugin.getADEvent().success(mp);
                        } catch (Exception e) { }
                    }

                    //广告点击回调
                    @Override
                    public void onClick() {
                        Log.i("LingYeSplash", "onClick");
                        try {
                            Map<String, Object> mp = new HashMap<>();
                            mp.put("id", recordId);
                            mp.put("type", "click");
                            NativeViewPlugin.getADEvent().success(mp);
                        } catch (Exception e) { }
                    }

                    //广告关闭回调
                    @Override
                    public void onClose() {
                        Log.i("LingYeSplash", "onClose");
                        if (lingYeSplash != null) {
                            // destroy releases the SDK ad before the field is nulled, so onDestroy
                            // will not destroy it a second time.
                            lingYeSplash.destroy();
                            lingYeSplash = null;
                        }
                        try {
                            if (container != null && container.getChildCount() > 1) {
                                container.removeViewAt(container.getChildCount() - 1);
                            }
                        } catch (Exception e) { }
                    }
                });
    }


    private void initGeTui() {
        PushManager.getInstance().preInit(MainActivity.this);
        PushManager.getInstance().initialize(MainActivity.this);
    }

    private void initMap() {
        // Privacy consent is set before initialize, as the map SDK requires. Coordinates then use
        // BD09LL and requests use HTTPS.
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        //百度地图SDK所有接口均支持百度坐标和国测局坐标，用此方法设置您使用的坐标类型.
        SDKInitializer.setCoordType(CoordType.BD09LL);
        SDKInitializer.setHttpsEnable(true);
    }

    /**
     * The flag is set before init and never reset. Only the first call initialises the SDK and
     * runs its radd; a later radd is dropped.
     */
    private boolean isBeiZiInit = false;
    private void initBeiZi(Runnable radd) {
        if (isBeiZiInit) {
            return;
        }
        isBeiZiInit = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // Personalised ads stay on unless beizi_personalized holds a value other than 1.
        BeiZis.setSupportPersonalized("1".equals(sp.getString("beizi_personalized", "1")));
        // Each override returns the base class answer, so the SDK's default permission choices
        // apply.
        BeiZis.init(getApplicationContext(), "YOUR_BEIZI_APP_ID", new BeiZiCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }

            @Override
            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return super.isCanUsePhoneState();
            }

            @Override
            public boolean isCanUseOaid() {
                return super.isCanUseOaid();
            }

            @Override
            public boolean isCanUseGaid() {
                return super.isCanUseGaid();
            }
        });
        // radd runs straight after init is called, without waiting for any init result.
        if (radd != null) {
            radd.run();
        }
    }

    private boolean isLingYeInit = false;
    private void initLingYe(Runnable radd) {
        if (isLingYeInit) {
            return;
        }
        isLingYeInit = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The key comes from ad_appkey, with a built-in default when nothing is stored.
        CJMobileAd.init(
                MainActivity.this,
                sp.getString("ad_appkey", "YOUR_LINGYE_APP_KEY"),
                new CJInitListener() {
                    @Override
                    public void initSuccess() {
                        // radd runs only on success. On failure nothing happens, and since the
                        // flag is already set, no later call tries again.
                        if (radd != null) {
                            radd.run();
                        }
                    }
                    @Override
                    public void initFailed(String s) {

                    }
                }
        );
    }

    /**
     * The Cordova era's native map, laid over this window when the MapUtils plugin first shows it.
     * Its location fixes are the user's position for the plugins (MApplication.user_location and a
     * LocationEvent); a city asked for before the first fix is shown at that fix.
     */
    private MapActivityView mapActivityView;
    /**
     * Becomes true at the first location fix; changeCity defers to mapCity until then.
     */
    private boolean mapLocated;
    /**
     * City held back until the first fix. Only the latest request is kept, because each changeCity
     * overwrites it.
     */
    private JSONObject mapCity;

    private MapActivityView mapActivityView() {
        // Created once on first use; every later call returns the same view.
        if (mapActivityView == null) {
            mapActivityView = new MapActivityView(this);
            mapActivityView.setActivity(this);
            // Each fix becomes the app-wide user location and is posted as a LocationEvent. A held
            // city is applied on that fix and then cleared.
            mapActivityView.mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    ((MApplication) getApplication()).user_location = location;
                    mapLocated = true;
                    EventBus.getDefault().post(new LocationEvent(location));
                    if (mapCity != null) {
                        mapActivityView.setCityData(mapCity);
                        mapCity = null;
                    }
                }
            });
            // Added at full size over the existing content, above the Flutter UI.
            addContentView(mapActivityView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The map wires its buttons on a change of window focus: tell it the focus it joins.
            mapActivityView.dispatchWindowFocusChanged(hasWindowFocus());
        }
        return mapActivityView;
    }

    /** Cordova calls these on its own thread: the map is changed on the UI thread. */
    public void showMapView() {
        // Either showMapView or hiddenMapView creates the map on its first call, so hiding first
        // still builds it.
        runOnUiThread(() -> mapActivityView().setVisibility(View.VISIBLE));
    }

    public void hiddenMapView() {
        runOnUiThread(() -> mapActivityView().setVisibility(View.INVISIBLE));
    }

    /** Centres the map on a city {name, latitude, longitude} and asks the page for its lots. */
    public void changeCity(JSONObject city) {
        runOnUiThread(() -> {
            MapActivityView map = mapActivityView();
            // Example: if changeCity runs before any fix, the city is stored and the first fix
            // centres the map on it. After a fix, the city applies at once.
            if (mapLocated) {
                map.setCityData(city);
            } else {
                mapCity = city;
            }
        });
    }

    @Override
    public void onTrimMemory(int level) {
        // System.gc is requested only at these two levels; every level still goes on to the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_COMPLETE) {
            System.gc();
        }
        super.onTrimMemory(level);
    }

    @Override
    protected void onDestroy() {
        // Releases both splash ads if they are still live, and the map if it was ever created. It
        // then unregisters from EventBus before the superclass teardown.
        if (beiZiSplash != null) {
            beiZiSplash.cancel(this);
            beiZiSplash = null;
        }
        if (lingYeSplash != null) {
            lingYeSplash.destroy();
            lingYeSplash = null;
        }
        if (mapActivityView != null) {
            mapActivityView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
