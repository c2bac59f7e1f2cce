/*
 * Drives the home and near screens end to end under Robolectric, against the backend that setUp
 * prepares, and checks what a user sees after taps, map clicks and searches. Each test launches
 * MainActivity through Screens, switches tabs with tab(), and reads views by id with text() and
 * shown(). Map tests find markers only by latitude, through markers() and marker(). Screens.follow
 * and Screens.nextStarted read what the most recent tap started, so each call must come right
 * after the tap it checks. Two tests place the user first by writing a position into the
 * "baidu_location" preferences before MainActivity is launched.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.evrera.uaandroid.activity.BNGuideActivity;
import com.evrera.uaandroid.activity.BaiduPanoActivity;
import com.evrera.uaandroid.activity.CityListActivity;
import com.evrera.uaandroid.activity.LoginActivity;
import com.evrera.uaandroid.activity.MainActivity;
import com.evrera.uaandroid.activity.SearchActivity;
import com.evrera.uaandroid.activity.SearchPoiActivity;
import com.evrera.uaandroid.activity.WebViewActivity;
import com.evrera.uaandroid.backend.Backend;
import com.evrera.uaandroid.fragment.HomeFragment;
import com.evrera.uaandroid.fragment.NearFragment;
import com.evrera.uaandroid.utils.BaiduPanoUtil;
import com.evrera.uaandroid.utils.LBSUtil;
import com.evrera.uaandroid.view.TabHost;
import com.hw.common.ui.slidinguppanel.SlidingUpPanelLayout;
import com.hw.common.ui.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.ypy.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home tab, picking a city, the near tab's map and lots, place search. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the news, cities, lots and SMS codes the assertions expect
        // come from the backend Screens.backend() sets up.
        Screens.backend();
    }

    @Test
    public void homeShowsCityWeatherBannersNewsAndShortcuts() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        View home = tab(main, 0);
        // The weather appears some time after launch, so it is waited for. Once it shows, the
        // other header texts are asserted directly.
        Screens.waitUntil(() -> text(home, R.id.tv_weather_state).equals("多云"));
        assertEquals("22°", text(home, R.id.tv_weather_temp));
        assertEquals("空气质量：良", text(home, R.id.tv_weather_quality));
        assertEquals("青岛市", text(home, R.id.tv_base_back));
        // The banner slider must hold exactly three children, one per banner.
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.slider_home_ad)).getChildCount());

        ListView news = home.findViewById(R.id.lv_home_news);
        Screens.waitUntil(() -> news.getCount() == 3);
        // The news pictures don't resolve: their thumbnails show the placeholder.
        assertEquals(R.drawable.icon_default_image, shown(news.getAdapter().getView(0, null, news), R.id.iv_home_news));
        // A null view with position 1 still reaches the list's item click listener, so this opens
        // the second news item, whose link is checked below.
        news.performItemClick(null, 1, 0);
        WebViewActivity page = Screens.follow(main);
        assertTrue(Screens.screen(page).contains("[新闻中心]"));
        assertEquals("https://news.example/parking/2", shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl());

        ViewGroup pages = home.findViewById(R.id.slider_home_btn);
        // The shortcut slider holds pages of grids; this is the grid on its second page, and cell
        // 0 of it is tapped twice.
        AdapterView<?> second = pages.getChildAt(1).findViewById(R.id.gv_home_slider);
        second.performItemClick(null, 0, 0);
        // As a guest, the cell starts LoginActivity instead of its page.
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        logIn(freshMobile());
        // After a login with a fresh number, the same cell starts a page whose address comes in
        // the "url" extra.
        second.performItemClick(null, 0, 0);
        String shake = Screens.nextStarted(main).getStringExtra("url");
        // Strips the asset scheme and opens the file; open throws if the asset is missing, which
        // fails the test.
        main.getAssets().open(shake.replace("file:///android_asset/", "")).close();
        home.findViewById(R.id.btn_home_where).performClick();
        assertEquals(SearchActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void cityIsPickedFromThePinyinIndexedListBySearch() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        tab(main, 0).findViewById(R.id.btn_base_back).performClick();
        CityListActivity cities = Screens.follow(main);
        // The list ends with the letter headers followed by their cities, in index order.
        Screens.waitUntil(() -> Screens.screen(cities).endsWith("[B] [北京市] [J] [济南市] [Q] [青岛市]"));

        ((EditText) cities.findViewById(R.id.btn_locate_city_search)).setText("jn");
        ListView list = cities.findViewById(R.id.lv_city_list);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Picking a city finishes the list screen; after that the home header and the near map
        // must both follow the pick.
        Screens.waitUntil(cities::isFinishing);
        assertEquals("济南市", text(tab(main, 0), R.id.tv_base_back));
        BaiduMap map = map(tab(main, 1));
        // A marker at this latitude shows that the near map reloaded its lots around the picked
        // city.
        Screens.waitUntil(() -> marker(map, 36.6620) != null);
    }

    @Test
    public void nearTabFindsAndClustersLotsAroundTheUserAndOpensOne() throws Exception {
        // The position is stored before launch as comma-separated fields, latitude first and
        // longitude second; the wait below confirms LBSUtil read it back.
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", 0).edit()
                .putString("position", "36.0840,120.3540,青岛市,山东省青岛市市北区台东三路,370203").commit();
        MainActivity main = Screens.launch(MainActivity.class);
        View near = tab(main, 1);
        BaiduMap map = map(near);
        Screens.waitUntil(() -> LBSUtil.getLocation() != null && LBSUtil.getLocation().latitude == 36.0840);
        near.findViewById(R.id.iv_near_location).performClick();
        // At the default zoom, the three lots around the user each get their own marker.
        Screens.waitUntil(() -> markers(map).size() == 3);

        map.setMapStatus(MapStatusUpdateFactory.zoomTo(10));
        // At zoom 10 the three lots merge into a single marker.
        assertEquals(1, markers(map).size());
        map.clickMarker(markers(map).get(0));
        // Clicking the merged marker zooms in one level, from 10 to 11, and opens no lot.
        assertEquals(11, map.getMapStatus().zoom, 0);
        // Back at zoom 16 the lots separate again, so the lot at 36.0852 can be clicked on its
        // own.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

        map.clickMarker(marker(map, 36.0852));
        Screens.waitUntil(() -> text(near, R.id.tv_near_park_name).equals("台东步行街停车场"));
        assertEquals("空闲泊位12个,共有120个", text(near, R.id.tv_park_detail_free));
        near.findViewById(R.id.tv_icon_near_comments).performClick();
        // The comments icon starts a screen that carries the open lot's id.
        assertEquals("P1002", Screens.nextStarted(main).getStringExtra("parkingLotId"));
        near.findViewById(R.id.tv_icon_near_collect).performClick();
        // Collecting as a guest shows a toast and then starts LoginActivity.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    /** At the highest zoom, a marker of lots at one address lists them; the one chosen shows in the panel. */
    @Test
    public void lotsThatShareAMarkerAtTheHighestZoomAreListed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", 0).edit()
                .putString("position", "36.0950,120.4300,青岛市,山东省青岛市崂山区海尔路,370212").commit();
        MainActivity main = Screens.launch(MainActivity.class);
        View near = tab(main, 1);
        BaiduMap map = map(near);
        Screens.waitUntil(() -> LBSUtil.getLocation() != null && LBSUtil.getLocation().latitude == 36.0950);
        near.findViewById(R.id.iv_near_location).performClick();
        Screens.waitUntil(() -> marker(map, 36.0958) != null);
        // At zoom 21 the two lots at this address still share one marker.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(21));
        map.clickMarker(marker(map, 36.0958));
        // Here the click does not zoom in; it keeps zoom 21 and shows a popup list instead.
        assertEquals(21, map.getMapStatus().zoom, 0);
        ListView lots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_pop_list);
        assertEquals(2, lots.getAdapter().getCount());
        // The order of the two rows is not fixed by the test, so the underground lot's row is
        // found by its text.
        int underground = lots.getAdapter().getItem(0).toString().contains("地下") ? 0 : 1;
        lots.performItemClick(null, underground, 0);
        Screens.waitUntil(() -> text(near, R.id.tv_near_park_name).equals("海尔路小区地下停车场"));
        // That lot has no picture: its photo and, pulled up, the header under the white title show the placeholder.
        assertEquals(R.drawable.icon_default_image, shown(near, R.id.iv_near_scroll_bottom_park));
        ((SlidingUpPanelLayout) near.findViewById(R.id.sliding_layout_near)).setPanelState(PanelState.ANCHORED);
        assertEquals(R.drawable.icon_default_image, shown(near, R.id.img_slide_top_bg));
    }

    @Test
    public void lotPanelNavigatesSharesAndSwitchesMapLayers() throws Exception {
        // External storage is reported as mounted for this test, so the picture checks below run
        // with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Screens.launch(MainActivity.class);
        View near = tab(main, 1);
        BaiduMap map = map(near);
        Screens.waitUntil(() -> LBSUtil.getLocation() != null);
        near.findViewById(R.id.iv_near_location).performClick();
        Screens.waitUntil(() -> marker(map, 36.0609) != null);
        map.clickMarker(marker(map, 36.0609));
        // The lot's picture is not in the storage: the panel's photo, and the header shown when the
        // panel is pulled up under the clear title bar, show the placeholder.
        Screens.waitUntil(() -> text(near, R.id.tv_near_park_name).equals("五四广场地下停车场"));
        assertEquals(R.drawable.icon_default_image, shown(near, R.id.iv_near_scroll_bottom_park));
        ((SlidingUpPanelLayout) near.findViewById(R.id.sliding_layout_near)).setPanelState(PanelState.ANCHORED);
        assertEquals(R.drawable.icon_default_image, shown(near, R.id.img_slide_top_bg));

        near.findViewById(R.id.btn_near_bottom_navi).performClick();
        // The navigation button starts the guided route screen.
        assertEquals(BNGuideActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        // By 五四广场 the street has a panorama; far from every place there is none.
        near.findViewById(R.id.btn_see_all_view).performClick();
        BaiduPanoActivity pano = Screens.follow(main);
        // The panorama screen puts the PanoramaView at child 1 of its frame.
        assertTrue(((ViewGroup) pano.findViewById(R.id.fl_pano)).getChildAt(1) instanceof PanoramaView);
        // Starting a panorama at a point the test data has none for must end in the toast instead
        // of a new screen.
        new BaiduPanoUtil().startPano(main, new LatLng(39.9149, 116.4103));
        Screens.waitUntil(() -> "当前位置没有全景图".equals(ShadowToast.getTextOfLatestToast()));
        near.findViewById(R.id.tv_icon_near_share).performClick();
        // Sharing opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        near.findViewById(R.id.btn_near_maptype).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The map-type popup is read through the latest popup window, and its satellite button
        // switches the map.
        types.getContentView().findViewById(R.id.ib_map_type_satellite).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        // Traffic is compared with its value just before the tap, so the test only needs the
        // button to toggle it.
        boolean traffic = map.isTrafficEnabled();
        near.findViewById(R.id.btn_near_lukuang).performClick();
        assertEquals(!traffic, map.isTrafficEnabled());
    }

    @Test
    public void placeSearchMovesTheMapToLotsThereAndIsKeptInHistory() throws Exception {
        MainActivity main = Screens.launch(MainActivity.class);
        View near = tab(main, 1);
        BaiduMap map = map(near);
        Screens.waitUntil(() -> LBSUtil.getLocation() != null);
        near.findViewById(R.id.iv_near_location).performClick();
        // Before the search, the map shows the two lots around the user.
        Screens.waitUntil(() -> markers(map).size() == 2);

        near.findViewById(R.id.et_near_location).performClick();
        // The intent the search field started is kept, both to launch SearchActivity with it and
        // to hand the result back to main.
        Intent request = Screens.nextStarted(main);
        SearchActivity search = Screens.launch(SearchActivity.class, request);
        ((EditText) search.findViewById(R.id.et_search_key)).setText("台东");
        ListView found = search.findViewById(R.id.lv_search_list);
        Screens.waitUntil(() -> found.getCount() == 2);
        found.performItemClick(null, 0, 0);
        assertTrue(search.isFinishing());
        // SearchActivity's result code and data are passed to main as the answer to that same
        // request, so main handles the picked place as a returned result.
        shadowOf(main).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Screens.waitUntil(() -> marker(map, 36.0662) != null);
        // The map moves to the picked place's latitude, and the lots around it are loaded there.
        assertEquals(36.0837, map.getMapStatus().target.latitude, 1e-6);

        SearchActivity again = Screens.launch(SearchActivity.class, request);
        // A second launch lists the previous search under the history header.
        assertTrue(Screens.screen(again).endsWith("[历史搜索] [台东步行街]"));
    }

    @Test
    public void poiSearchPostsThePickedPlace() {
        Picked picked = new Picked();
        // Picked is registered before the screen opens and unregistered before the checks, so it
        // only records posts made during the pick.
        EventBus.getDefault().register(picked);
        SearchPoiActivity search = Screens.launch(SearchPoiActivity.class);
        ((EditText) search.findViewById(R.id.et_search_key)).setText("奥帆中心");
        ListView found = search.findViewById(R.id.lv_search_list);
        Screens.waitUntil(() -> found.getCount() == 2);
        // Picks the second of the two results; its name is what must reach the subscriber.
        found.performItemClick(null, 1, 0);
        EventBus.getDefault().unregister(picked);
        assertEquals("奥帆中心停车场", picked.places.get(0).name);
        assertTrue(search.isFinishing());
    }

    /** Receives the place that SearchPoiActivity posts. */
    public static class Picked {
        final List<PoiInfo> places = new ArrayList<>();

        public void onEventMainThread(PoiInfo place) {
            places.add(place);
        }
    }

    /** Logs in by SMS code as a user would; a new number makes a new user. */
    private static void logIn(String mobile) {
        LoginActivity login = Screens.launch(LoginActivity.class);
        // The right title button is pressed before the number is filled in; the code is then
        // requested and read back from Backend.
        login.findViewById(R.id.btn_base_right).performClick();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(mobile);
        login.findViewById(R.id.tv_login_vercode).performClick();
        // The SMS code only exists after the request reaches Backend, so it is polled for before
        // it is typed.
        Screens.waitUntil(() -> Backend.lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_login_verify_code)).setText(Backend.lastSmsCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitUntil(login::isFinishing);
    }

    private static String freshMobile() {
        // Builds "137" followed by eight digits. floorMod keeps the remainder at zero or above,
        // and %08d pads it; for example, nanoTime 12345678901234 gives 78901234 and "13778901234".
        return String.format("137%08d", Math.floorMod(System.nanoTime(), 100000000L));
    }

    /** Shows the tab and answers its fragment's view. */
    private static View tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(R.id.th_main_tab)).setCurrentTab(index);
        // The condition is already true, so this call only gives the tab switch one pass of
        // whatever Screens.waitUntil runs before its check.
        Screens.waitUntil(() -> true);
        // Index 0 picks the home fragment and any other index picks the near fragment; get()
        // throws if no such fragment is attached.
        Class<?> cls = index == 0 ? HomeFragment.class : NearFragment.class;
        return main.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BaiduMap map(View near) {
        return ((MapView) near.findViewById(R.id.mv_near_mapview)).getMap();
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        // Keeps only the Marker overlays, in the map's overlay order.
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) markers.add((Marker) o);
        return markers;
    }

    /** The resource of the picture that the image view shows. */
    private static int shown(View root, int id) {
        Screens.waitUntil(() -> true);
        // Answers the resource id the image view's drawable was created from, which the tests
        // compare with the placeholder drawable.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The marker at that latitude, or null. */
    private static Marker marker(BaiduMap map, double latitude) {
        // Latitudes are compared exactly, so the argument must equal the stored value; the first
        // match in overlay order wins.
        for (Marker m : markers(map)) if (m.getPosition().latitude == latitude) return m;
        return null;
    }
}
