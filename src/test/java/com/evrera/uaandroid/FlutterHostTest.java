/*
 * Robolectric tests that drive MainActivity the way the Dart app would, through DartExample's
 * messenger, and check replies, saved preferences, started intents, map overlays and log lines.
 * Each test launches the activity, from the login link or plainly, then makes channel calls in
 * sequence and checks the result of each. Most tests call init_sdk first, since one test shows a
 * native_view_plugin method answering not implemented before it. Default SharedPreferences and the
 * LocationClient preferences are written before launch so that the activity reads them at
 * start-up.
 */
package com.evrera.uaandroid;

import static com.evrera.uaandroid.DartExample.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.baidu_nav.NaviDataEvent;
import com.evrera.uaandroid.baidu_nav.NaviGuideActivity;
import com.evrera.uaandroid.baidu_nav.NaviManager;

import io.flutter.plugin.common.BinaryMessenger;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Flutter host MainActivity, its channels, NativeViewPlugin, LocationPlugin, home map and ad views. */
@RunWith(RobolectricTestRunner.class)
public class FlutterHostTest {

    /**
     * The test resolves this link to MainActivity, and its mobile parameter is what scheme_mobile
     * later returns.
     */
    private static final String LINK = "evrera://uaandroid/login?mobile=13900000001";

    @Test
    public void launchKeepsTheLoginLinkMobileAndTriesTheSavedSplashAd() {
        // Written before the activity starts, so start-up finds a saved "bz" slot and tries that
        // splash ad; the test then expects BeiZisSplash to log onAdFailedToLoad.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ad_splashId", "splash-1").putString("ad_type", "bz").apply();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // Built through a controller rather than Screens.launch so the same instance can later
        // receive newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        DartExample dart = new DartExample(controller.get());
        Screens.waitUntil(() -> true);
        assertTrue(ShadowLog.getLogsForTag("BeiZisSplash").get(0).msg.startsWith("onAdFailedToLoad"));
        assertEquals(1, ((ViewGroup) dart.activity.findViewById(android.R.id.content)).getChildCount());

        dart.call("init", "init_sdk", null);
        assertEquals("13900000001", dart.call("native_view_plugin", "scheme_mobile", null).value);
        // A second login link replaces the kept mobile, while the pay link after it leaves
        // 13900000002 in place. So only a login path updates the value.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("evrera://uaandroid/login?mobile=13900000002")));
        assertEquals("13900000002", dart.call("native_view_plugin", "scheme_mobile", null).value);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("evrera://uaandroid/pay?mobile=13900000003")));
        assertEquals("13900000002", dart.call("native_view_plugin", "scheme_mobile", null).value);
    }

    @Test
    public void splashAdFollowsTheSavedSlotAndType() {
        // With no saved slot, neither splash tag logs anything; with slot splash-2 of type "ly",
        // only LingYeSplash logs, starting with "onError: no_fill".
        Screens.launch(MainActivity.class);
        Screens.waitUntil(() -> true);
        assertTrue(ShadowLog.getLogsForTag("BeiZisSplash").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("LingYeSplash").isEmpty());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ad_splashId", "splash-2").putString("ad_type", "ly").apply();
        Screens.launch(MainActivity.class);
        Screens.waitUntil(() -> true);
        assertTrue(ShadowLog.getLogsForTag("LingYeSplash").get(0).msg.startsWith("onError: no_fill"));
        assertTrue(ShadowLog.getLogsForTag("BeiZisSplash").isEmpty());
    }

    @Test
    public void channelsAppBackDesktopAndInitSdk() {
        DartExample dart = new DartExample(Screens.launch(MainActivity.class));
        // Order matters here: before init_sdk, get_open_idfa is not implemented; after it, the
        // reply is "1".
        assertTrue(dart.call("native_view_plugin", "get_open_idfa", null).notImplemented);
        assertEquals(true, dart.call("init", "init_sdk", null).value);
        assertEquals("1", dart.call("native_view_plugin", "get_open_idfa", null).value);
        assertEquals("Android 15", dart.call("one_key_login", "getPlatformVersion", null).value);

        // Besides answering true, the lifecycle call leaves the engine's lifecycle channel at the
        // inactive state.
        assertEquals(true, dart.call("app", "lifecycle", null).value);
        assertEquals("AppLifecycleState.inactive", dart.activity.getFlutterEngine().getLifecycleChannel().getState());
        // back_desktop moves the task to the back instead of finishing the activity.
        assertEquals(true, dart.call("android/back/desktop", "back_desktop", null).value);
        assertTrue(shadowOf(dart.activity).isTaskMovedToBack());
    }

    @Test
    public void nativeViewPluginMethods() {
        DartExample dart = DartExample.open(LINK);
        dart.call("init", "init_sdk", null);
        assertTrue(((String) dart.call("native_view_plugin", "user_agent", null).value).startsWith("Mozilla/5.0"));

        // savedAd joins the four ad keys with "|". remove_splash_id clears slot, order and type
        // but keeps the app key, giving "null|null|null|k-2".
        dart.send("native_view_plugin", "add_splash_id", map("splashId", "s-2", "adOrderId", "o-2", "type", "ly", "appKey", "k-2"));
        assertEquals("s-2|o-2|ly|k-2", savedAd());
        dart.send("native_view_plugin", "remove_splash_id", null);
        assertEquals("null|null|null|k-2", savedAd());
        dart.send("native_view_plugin", "set_open_idfa", map("openIdfa", "0"));
        assertEquals("0", dart.call("native_view_plugin", "get_open_idfa", null).value);

        // send_msg starts an smsto: intent whose sms_body extra carries the message.
        dart.send("native_view_plugin", "send_msg", map("phone", "10086", "message", "CXYE"));
        Intent sms = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals("smsto:10086 CXYE", sms.getData() + " " + sms.getStringExtra("sms_body"));
        dart.send("native_view_plugin", "open_bluetooth", null);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(dart.activity).getNextStartedActivity().getAction());

        // Only the first result's name and the absence of one other name are checked; the rest of
        // the list is not.
        List<Map> places = (List<Map>) dart.call("native_view_plugin", "poi_search",
                map("key", "停车场", "latitude", 36.0671, "longitude", 120.3826)).value;
        assertEquals("五四广场地下停车场", places.get(0).get("name"));
        assertTrue(places.stream().noneMatch(p -> p.get("name").equals("泉城广场停车场")));
    }

    @Test
    public void locationInfoMethods() throws Exception {
        // The saved position is comma-separated in the order latitude, longitude, name, address,
        // adcode, as the assertion below reads it back.
        Screens.newLocationManager();
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS, 0).edit()
                .putString(LocationClient.KEY_POSITION, "31.2304,121.4737,上海市,人民广场,310101").apply();
        DartExample dart = DartExample.open(LINK);
        dart.call("init", "init_sdk", null);
        assertEquals(true, dart.call("location_info", "check_permission", null).value);
        assertEquals(true, dart.call("location_info", "request_permission", null).value);
        Map fix = (Map) dart.call("location_info", "location_new", null).value;
        assertEquals("31.2304 121.4737 上海市 人民广场 310101", fix.get("latitude") + " " + fix.get("longitude") + " "
                + fix.get("name") + " " + fix.get("address") + " " + fix.get("adcode"));
        assertEquals(fix, dart.call("location_info", "location_user", null).value);
        // The points differ by 0.009 degrees of latitude only. At about 111,195 m per degree that
        // is about 1000.8 m, inside the 10 m tolerance.
        double metres = (double) dart.call("location_info", "get_distance_from_user", map("latitude", 31.2394, "longitude", 121.4737)).value;
        assertEquals(1000, metres, 10);

        // open_settings starts an intent whose data is the app's package: URI.
        dart.send("location_info", "open_settings", null);
        assertEquals("package:com.evrera.uaandroid", shadowOf(dart.activity).getNextStartedActivity().getDataString());
        // A NaviDataEvent posted on EventBus reaches the Dart listener on this event channel as a
        // JSON string of its map.
        BinaryMessenger.Events indoor = dart.messenger.dartListen("samples.flutter.io/test", null);
        EventBus.getDefault().post(new NaviDataEvent(new HashMap<>(map("floor", "B1"))));
        assertEquals("{\"floor\":\"B1\"}", indoor.events.get(0));

        // NaviManager's private onCalculating flag is read by reflection, and the test waits for
        // it to be false before calling navi.
        Field calculating = NaviManager.class.getDeclaredField("onCalculating");
        calculating.setAccessible(true);
        Screens.waitUntil(() -> !getBoolean(calculating, NaviManager.getInstance()));
        // navi answers true and starts NaviGuideActivity with the id as its parkingLotId extra.
        // post_close_baidu_map_noti then finishes that screen.
        assertEquals(true, dart.call("location_info", "navi", map("latitude", "31.2394", "longitude", "121.4737", "id", "lot-9")).value);
        Intent guide = Screens.nextStarted(dart.activity);
        assertEquals(NaviGuideActivity.class.getName() + " lot-9", guide.getComponent().getClassName() + " " + guide.getStringExtra("parkingLotId"));
        NaviGuideActivity guideScreen = Screens.launch(NaviGuideActivity.class, guide);
        dart.send("location_info", "post_close_baidu_map_noti", null);
        assertTrue(guideScreen.isFinishing());
    }

    @Test
    public void locationCallsAnswerFalseWithoutAFix() throws Exception {
        // With an empty saved position there is no fix, and each of these four location calls
        // answers false rather than an error.
        Screens.newLocationManager();
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS, 0).edit()
                .putString(LocationClient.KEY_POSITION, "").apply();
        DartExample dart = DartExample.open(LINK);
        dart.call("init", "init_sdk", null);
        assertEquals(false, dart.call("location_info", "get_distance_from_user", map("latitude", 31.2, "longitude", 121.4)).value);
        assertEquals(false, dart.call("location_info", "navi", map("latitude", 31.2, "longitude", 121.4)).value);
        assertEquals(false, dart.call("location_info", "location_user", null).value);
        assertEquals(false, dart.call("location_info", "location_new", null).value);
    }

    @Test
    public void homeMapShowsLotPinsTheRouteToTheChosenLotAndTheWalkToTheCar() {
        DartExample dart = DartExample.open(LINK);
        dart.call("init", "init_sdk", null);
        List<Map<String, Object>> lots = new ArrayList<>();
        lots.add(map("id", "a", "latitude", 36.062, "longitude", 120.385));
        lots.add(map("id", "b", "latitude", 36.0685, "longitude", 120.3885));
        List<String> dartCalls = new ArrayList<>();
        Map<String, Object>[] detail = new Map[1];
        // This stands in for Dart. It records every method the native side calls and answers
        // search_parks with the two lots, anything else with null. It also keeps the arguments of
        // push_park_detail_page.
        dart.messenger.setDartHandler("native_view_plugin", (call, result) -> {
            dartCalls.add(call.method);
            if ("push_park_detail_page".equals(call.method)) detail[0] = (Map<String, Object>) call.arguments;
            result.success("search_parks".equals(call.method) ? map("list", lots) : null);
        });
        View view = dart.view(1, "home_page_map_view", map("latitude", 36.0671, "longitude", 120.3826));
        dart.send("native_view_plugin", "home_page_refresh", null);
        // After refresh with two lots the map holds three pins: the two lots and one other.
        assertEquals("home map: 3 pins, 0 route lines", DartExample.mapShows(view));

        // Choosing index "1" (lot b) brings the map to five pins and one route line.
        dart.send("native_view_plugin", "home_select_park", map("index", "1"));
        assertEquals("home map: 5 pins, 1 route lines", DartExample.mapShows(view));
        // The chosen lot's marker is taken as an overlay carrying extra info; the loop keeps the
        // last such overlay. Clicking it should call push_park_detail_page with id "b".
        Marker chosen = null;
        for (Overlay o : ((TextureMapView) view.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (o.getExtraInfo() != null) chosen = (Marker) o;
        }
        ((TextureMapView) view.findViewById(R.id.bmapView)).getMap().clickMarker(chosen);
        Screens.waitUntil(() -> detail[0] != null);
        assertEquals("b", detail[0].get("id"));

        // Navigation type "2" with a car position leaves three pins and one route line.
        dart.send("native_view_plugin", "home_change_navi_type", map("type", "2", "latitude", 36.065, "longitude", 120.3505));
        assertEquals("home map: 3 pins, 1 route lines", DartExample.mapShows(view));
        // Changing the city adds a marker at the city's latitude.
        dart.send("native_view_plugin", "home_page_change_city", map("city", map("latitude", 36.0837, "longitude", 120.3502)));
        assertTrue(((TextureMapView) view.findViewById(R.id.bmapView)).getMap().getOverlays().stream().anyMatch(
                o -> o instanceof Marker && ((Marker) o).getPosition().latitude == 36.0837));
        ((TextureMapView) view.findViewById(R.id.bmapView)).getMap().clickMap(new LatLng(36.07, 120.39));
        Screens.waitUntil(() -> dartCalls.size() == 3);
        assertEquals("[search_parks, push_park_detail_page, push_search_parks_page]", dartCalls.toString());
    }

    @Test
    public void adViewShowsThePlaceholderWhenNoAdFills() {
        DartExample dart = DartExample.open(LINK);
        dart.call("init", "init_sdk", null);
        // The placeholder follows the page: "home" gets bg_ad_default_1 and "mine" gets
        // bg_ad_default_2. The second view's appkey is also saved as ad_appkey.
        FrameLayout home = (FrameLayout) dart.view(2, "bei_zi_view", map("width", 360, "height", 120, "id", "b1", "page", "home"));
        FrameLayout other = (FrameLayout) dart.view(3, "bei_zi_view",
                map("width", 360, "height", 120, "id", "c1", "type", "ly", "page", "mine", "appkey", "k-3"));
        assertEquals(R.drawable.bg_ad_default_1, shadowOf(home.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_ad_default_2, shadowOf(other.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals("k-3", PreferenceManager.getDefaultSharedPreferences(dart.activity).getString("ad_appkey", null));
    }

    /**
     * A key that is missing prints as "null", so the string shows which of the four values are
     * set.
     */
    private static String savedAd() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        return sp.getString("ad_splashId", null) + "|" + sp.getString("ad_adOrderId", null) + "|"
                + sp.getString("ad_type", null) + "|" + sp.getString("ad_appkey", null);
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the read can run inside
     * the waitUntil lambda.
     */
    private static boolean getBoolean(Field field, Object owner) {
        try {
            return field.getBoolean(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
