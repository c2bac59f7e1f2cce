package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.Map.MapActivity;
import com.evrera.uaandroid.Map.MapActivityView;
import com.evrera.uaandroid.activity.BNGuideActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The Cordova era's native map. The web page's part is played by Page: it loads the
 * MapUtils plugin the way Cordova does (config.xml's feature, Cordova's PluginManager, on the app's
 * MainActivity), calls its actions and prints the results each callback gets.
 * Run as an example: mvn -B test -Dtest=CordovaMapTest
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaMapTest {

    private final List<Object> subscribers = new ArrayList<>();

    /** The page: one Cordova host (CordovaInterface, CordovaWebView) over MainActivity. */
    static final class Page {
        final MainActivity activity;
        final CordovaPlugin plugin;

        Page(MainActivity activity, String service) {
            this.activity = activity;
            ConfigXmlParser config = new ConfigXmlParser();
            config.parse(activity);
            // No page is loaded into the web view: the page's calls come from here.
            CordovaWebViewImpl webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, config.getPreferences()));
            plugin = new PluginManager(webView, new CordovaInterfaceImpl(activity), config.getPluginEntries()).getPlugin(service);
        }

        /** cordova.exec(success, error, service, action, args) from the page. */
        Callback call(String action, Object... args) throws Exception {
            Callback callback = new Callback(action);
            System.out.println("page -> " + action + " " + new JSONArray(args));
            assertTrue(plugin.execute(action, new JSONArray(args), callback));
            idle();
            return callback;
        }
    }

    /** A page callback: what the plugin sends back to it. */
    static final class Callback extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        Callback(String id) {
            super(id, null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
            System.out.println("  " + getCallbackId() + " <- " + (result.getStatus() == 1 ? "OK " : "ERROR ")
                    + result.getMessage() + (result.getKeepCallback() ? " (kept)" : ""));
        }

        /** The last result: a string as it is, anything else as JSON. */
        String last() {
            PluginResult r = results.isEmpty() ? null : results.get(results.size() - 1);
            return r == null ? null : r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
        }
    }

    /** The user allowed location; the device has its shared storage (the navigation's folder). */
    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The map views and the plugin never leave the bus; a later test's events are not theirs. */
    @After
    public void leaveBus() {
        for (Object s : subscribers) {
            if (EventBus.getDefault().isRegistered(s)) EventBus.getDefault().unregister(s);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject json(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** Two of the app's lots near the user (Qingdao, the location stand-in's default position). */
    static JSONObject lots() throws Exception {
        return json("list", new JSONArray()
                .put(json("id", "P1", "name", "香港中路停车场", "address", "香港中路8号", "price", "5", "unitPrice", "小时",
                        "latitude", 36.0668, "longitude", 120.3840, "freeSpaceNum", 12, "parkingSpaceNumber", 80,
                        "isChargeParkingLot", 0, "reservationNumber", 0, "isShareParkingLot", 1))
                .put(json("id", "P2", "name", "东海西路停车场", "address", "东海西路35号", "price", "当前免费", "unitPrice", "次",
                        "latitude", 36.0630, "longitude", 120.3850, "freeSpaceNum", 3, "parkingSpaceNumber", 40,
                        "isChargeParkingLot", 1, "freeChargeSpaceNum", 2, "freeCountNum", 4, "reservationNumber", 0,
                        "isGetCoupon", 1)));
    }

    Page page() throws Exception {
        Screens.newLocationManager();
        MainActivity activity = Screens.launch(MainActivity.class);
        Page page = new Page(activity, "MapUtils");
        subscribers.add(page.plugin);
        return page;
    }

    MapActivityView mapView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MapActivityView) {
                subscribers.add(content.getChildAt(i));
                return (MapActivityView) content.getChildAt(i);
            }
        }
        return null;
    }

    static String texts(View row, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
        return out.toString();
    }

    /** Each MapUtils action, as the page calls it. */
    @Test
    public void mapUtilsActions() throws Exception {
        Page page = page();
        // The user's position is answered before the map is shown, and again on a later call.
        String position = "{\"latitude\":36.0671,\"longitude\":120.3826,\"name\":\"青岛市\",\"address\":\"山东省青岛市市南区香港中路\"}";
        assertEquals(position, page.call("witForlocation").last());
        Callback map = page.call("showBMMap", json("name", "青岛市", "latitude", 36.07, "longitude", 120.38));
        MapActivityView view = mapView(page.activity);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(position, page.call("witForlocation").last());
        // The map asks the page for lots around the user.
        assertEquals("{\"type\":1,\"data\":{\"LAT\":36.0671,\"LNG\":120.3826,\"TYPE\":0,\"RADIUS\":5}}", map.last());
        assertEquals("青岛市", ((TextView) view.findViewById(R.id._map_city_name_label_)).getText().toString());

        page.call("placePin", lots());
        ListView list = view.findViewById(R.id._map_parking_list_view_);
        assertEquals(2, list.getAdapter().getCount());
        System.out.println(Screens.screen(page.activity));
        // The city button hands the choice to the page and hides the map.
        view.findViewById(R.id._map_city_name_).performClick();
        assertEquals("{\"type\":2,\"data\":\"\"}", map.last());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(2, ((MapView) view.findViewById(R.id.bmapView)).getMap().getOverlays().size());

        Callback poi = page.call("BMPoiSearch", json("city", "青岛市", "keyWord", "五四广场"));
        assertEquals(2, new JSONArray(poi.last()).length());

        page.call("isOpenGPS", "0");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(page.activity).getNextStartedActivity().getAction());

        page.call("reShowMapView", json("type", 3, "param", json("latitude", 36.0630, "longitude", 120.3850, "parkLotId", "P2")));
        assertEquals("{\"type\":1,\"data\":{\"LAT\":36.063,\"LNG\":120.385,\"TYPE\":0,\"RADIUS\":5}}", map.last());
        assertEquals(View.VISIBLE, view.getVisibility());
        page.call("placePin", lots());
        View card = view.findViewById(R.id._map_parking_item_);
        assertEquals(View.VISIBLE, view.findViewById(R.id._map_parking_item_container_).getVisibility());
        System.out.println(Screens.screen(page.activity));
        assertEquals("东海西路停车场 | 当前免费", texts(card, R.id._map_item_park_name_, R.id._map_list_item_price_));
        card.performClick();
        assertEquals("{\"type\":4,\"data\":\"P2\"}", map.last());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, view.getVisibility());

        page.call("BMNavigation", json("longitude", 120.3850, "latitude", 36.0630));
        Intent guide = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(36.0671, ((BNRoutePlanNode) guide.getSerializableExtra("routePlanNode")).getLatitude(), 1e-9);
    }

    /**
     * The full-screen map: the page's lots as markers and rows, a lot's card and route, traffic,
     * satellite. At 2.625 px a dp, the card is sized with that density, not 2.
     */
    @Test
    @Config(qualifiers = "420dpi")
    public void mapActivityScreen() throws Exception {
        Page page = page();
        Callback map = page.call("showBMMap", json("name", "青岛市", "latitude", 36.07, "longitude", 120.38));
        // showBMMap is the page's channel for the screen's requests; the map view it shows stays out.
        EventBus.getDefault().unregister(mapView(page.activity));
        MapActivity screen = Robolectric.buildActivity(MapActivity.class).setup().windowFocusChanged(true).get();
        subscribers.add(screen);
        idle();
        // The screen's fix asks the page for the lots around the user; the page hands them over.
        assertEquals("{\"type\":1,\"data\":{\"LAT\":36.0671,\"LNG\":120.3826,\"TYPE\":1,\"RADIUS\":5}}", map.last());
        page.call("placePin", lots());
        System.out.println(Screens.screen(screen));
        BaiduMap baiduMap = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertEquals(36.0671, baiduMap.getLocationData().latitude, 1e-9);
        // The two lots and the map's car parks within 5 km, nearest first after the lots.
        assertEquals(7, baiduMap.getOverlays().size());
        ListView list = screen.findViewById(R.id._map_parking_list_view_);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.parkings).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("香港中路停车场 | ￥5 /小时 | 泊位 12/80 | 导航", texts(row, R.id._map_item_park_name_,
                R.id._map_list_item_price_, R.id._map_park_count_container_, R.id._map_list_item_nav_btn_));
        assertEquals(View.VISIBLE, row.findViewById(R.id._map_list_item_share_btn_).getVisibility());
        screen.findViewById(R.id._map_up_btn_).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("万象城停车场", ((TextView) list.getAdapter().getView(2, null, list)
                .findViewById(R.id._map_item_park_name_)).getText().toString());

        list.performItemClick(row, 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View card = screen.findViewById(R.id._map_parking_item_);
        assertEquals(View.VISIBLE, screen.findViewById(R.id._map_parking_item_container_).getVisibility());
        assertEquals("东海西路停车场 | 当前免费 | 泊位 3/40 | 充电桩 2/4 | 504m", texts(card, R.id._map_item_park_name_,
                R.id._map_list_item_price_, R.id._map_park_count_container_, R.id._map_charge_count_container_,
                R.id._map_list_item_dis_));
        assertEquals((int) (95 * 2.625f), card.getLayoutParams().height);
        card.findViewById(R.id._map_list_item_nav_btn_).performClick();
        idle();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());

        screen.findViewById(R.id._map_road_condition_btn_).performClick();
        screen.findViewById(R.id._map_layer_btn_).performClick();
        assertTrue(baiduMap.isTrafficEnabled());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
        screen.findViewById(R.id._map_road_condition_btn_).performClick();
        screen.findViewById(R.id._map_layer_btn_).performClick();
        assertFalse(baiduMap.isTrafficEnabled());
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());
    }

    /** The price in a row and in the card: "￥" and the whole price red, the unit grey. */
    @Test
    public void priceMarksTheWholePrice() throws Exception {
        Page page = page();
        page.call("showBMMap", json("name", "青岛市", "latitude", 36.07, "longitude", 120.38));
        MapActivityView view = mapView(page.activity);
        JSONObject lots = lots();
        lots.getJSONArray("list").getJSONObject(0).put("price", "15");
        page.call("placePin", lots);
        ListView list = view.findViewById(R.id._map_parking_list_view_);
        assertEquals("￥15", red(list.getAdapter().getView(0, null, list)));
        page.call("reShowMapView", json("type", 3, "param", json("latitude", 36.0668, "longitude", 120.3840, "parkLotId", "P1")));
        page.call("placePin", lots);
        assertEquals("￥15", red(view.findViewById(R.id._map_parking_item_)));
    }

    /** The page's lots are listed where the map's place search finds no car park near the user. */
    @Test
    public void pageLotsListedWhereNoCarParkIsFound() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", 0).edit()
                .putString("position", "39.9149,116.4103,北京市,王府井大街,110101").commit();
        Page page = page();
        page.call("showBMMap", json("name", "北京市", "latitude", 39.9149, "longitude", 116.4103));
        page.call("placePin", json("list", new JSONArray().put(json("id", "P3001", "name", "王府井地下停车场",
                "address", "王府井大街138号", "price", "10", "unitPrice", "小时", "latitude", 39.9149, "longitude", 116.4103,
                "freeSpaceNum", 50, "parkingSpaceNumber", 400, "isChargeParkingLot", 0, "reservationNumber", 0))));
        ListView list = mapView(page.activity).findViewById(R.id._map_parking_list_view_);
        assertEquals(1, list.getAdapter().getCount());
    }

    static String red(View item) {
        Spanned price = (Spanned) ((TextView) item.findViewById(R.id._map_list_item_price_)).getText();
        ForegroundColorSpan span = price.getSpans(0, price.length(), ForegroundColorSpan.class)[0];
        return price.subSequence(price.getSpanStart(span), price.getSpanEnd(span)).toString();
    }

    /** witForlocation refuses with "0" while GPS is off and "1" without the location permission. */
    @Test
    public void locationRefusals() throws Exception {
        Page page = page();
        LocationManager gps = (LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("0", page.call("witForlocation").last());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Callback denied = page.call("witForlocation");
        assertEquals("1", denied.last());
        assertEquals(PluginResult.Status.ERROR.ordinal(), denied.results.get(0).getStatus());
        assertTrue(denied.results.get(0).getKeepCallback());
    }
}
