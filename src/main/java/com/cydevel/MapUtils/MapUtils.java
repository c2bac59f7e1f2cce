/*
 * Bridges web-side map actions to the native map in MainActivity and to device location services.
 * execute handles the action name: some actions call the activity or post a
 * CordovaMapWebToNativeEvent on EventBus, and others start an asynchronous job (a permission
 * request, a POI search, a route plan). Two callbacks are stored for later: showBMMap stores
 * _map_context_, which receives every CordovaMapNativeToWebEvent, and witForlocation stores
 * _user_location_context_, which receives every LocationEvent. Those results set keepCallback, so
 * one JavaScript callback can get many messages. The plugin joins EventBus in initialize and
 * leaves it in onDestroy, so events are only handled between those two calls.
 */
package com.cydevel.MapUtils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.evrera.uaandroid.MApplication;
import com.evrera.uaandroid.MainActivity;
import com.evrera.uaandroid.Map.CordovaMapNativeToWebEvent;
import com.evrera.uaandroid.Map.CordovaMapWebToNativeEvent;
import com.evrera.uaandroid.event.LocationEvent;
import com.evrera.uaandroid.Map.NaviUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils extends CordovaPlugin {

    private static String TAG = MapUtils.class.getSimpleName();
    /**
     * Action names that execute compares against; the remaining actions are matched with inline
     * literals.
     */
    private static String SHOWMAP = "showBMMap";
    private static String WITUSERLOCATION = "witForlocation";
    private static String PLACEPIN = "placePin";
    private static String RESHOWMAPWITHDATA = "reShowMapView";

    /**
     * Set once in initialize; used as the context for permission requests, location start and
     * NaviUtil.
     */
    private MainActivity _activity_ = null;
    /**
     * Replaced by each showBMMap call; only the latest caller receives native map events.
     */
    private CallbackContext _map_context_;
    /**
     * Replaced by each witForlocation call; only the latest caller receives location updates.
     */
    private CallbackContext _user_location_context_;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        _activity_ = (MainActivity)cordova.getActivity();
        // Registration is what lets the two @Subscribe methods receive LocationEvent and
        // CordovaMapNativeToWebEvent.
        EventBus.getDefault().register(this);
        // Created here and created again in startNav if still null.
        naviUtil = new NaviUtil(_activity_);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the destroyed plugin gets no more bus events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {


        if (action.equals(SHOWMAP)) {
            //启动地图
            _map_context_ = callbackContext;
            // Throws JSONException out of execute when args[0] is missing or is not an object.
            JSONObject jsonObject = args.getJSONObject(0);

            MainActivity activity = (MainActivity) cordova.getActivity();
            // The map is shown first, then moved to the given city or coordinates.
            activity.showMapView();
            //传入需要定位的地址坐标
           if (jsonObject != null){
               activity.changeCity(jsonObject);
           }

            return true;
        } else if (action.equals(WITUSERLOCATION)) {
            //返回用户定位信息
            _user_location_context_ = callbackContext;


            // GPS must be on before permissions are requested: GPS off sends error "0", denied
            // permission sends error "1", and a grant starts locating, whose result comes back
            // later as a LocationEvent.
            LocationManager alm = (LocationManager) cordova.getActivity().getSystemService( Context.LOCATION_SERVICE );
            boolean isOPenGPS = alm.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER);

            if (isOPenGPS){
                // Request code 100 is also used by requestForAccess.
                AndPermission.with(_activity_)
                        .requestCode(100)
                        .permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                Log.i(TAG,"定位权限已开启");
                                // The fix is not sent from here; onEventMainThread(LocationEvent)
                                // forwards it to the stored location callback.
                                com.evrera.uaandroid.location.LocationManager.getInstance().startLocate(_activity_);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                Log.i(TAG,"定位权限未开启");
                                PluginResult result = new PluginResult(PluginResult.Status.ERROR,"1");
                                // keepCallback leaves the JavaScript callback open, so a later
                                // call on the same context can still deliver to it.
                                result.setKeepCallback(true);
                                callbackContext.sendPluginResult(result);
                            }
                        }).start();
            }else {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR,"0");
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            return true;
        } else if (action.equals(PLACEPIN)) {
            JSONObject jsonObject = args.getJSONObject(0);

            // Type 0 on the web-to-native event marks a pin placement; openMapActivity uses type 2
            // for berth switching.
            CordovaMapWebToNativeEvent  event = new CordovaMapWebToNativeEvent(0,jsonObject);
            EventBus.getDefault().post(event);
            return true;
        }
        else if (action.equals("isOpenGPS")){

            // Status "0" opens the system location settings; any other string asks for the
            // location permissions.
            String status = args.getString(0);

            requestForAccess(status);

            return true;

        }
        else if (action.equals("BMPoiSearch")){
            // Expects "city" and "keyWord"; the result is sent later from the search listener.
            JSONObject obj= args.getJSONObject(0);
            startPoiSearch(callbackContext,obj);
            return true;
        }
        else if (action.equals(RESHOWMAPWITHDATA)){

            JSONObject obj = null;
            // A missing or non-object argument is tolerated: obj stays null, and openMapActivity
            // then only shows the map.
            try {
                obj = args.getJSONObject(0);
            }catch (Exception e){

            }

            openMapActivity(obj,callbackContext);
            return true;
        }

        else if (action.equals("BMNavigation")){

            // Needs "longitude" and "latitude"; a missing value is caught inside startNav and no
            // route is planned.
            JSONObject obj = args.getJSONObject(0);
            startNav(obj);

            return true;
        }
        return false;
    }

    /**
     * Always shows the map, then acts on data.type: 3 posts a type-2 event carrying "param", 1
     * moves the map to "param", and any other type does nothing more. A missing "type" or "param"
     * throws JSONException, which is caught after the map is already shown.
     */
    private void openMapActivity(JSONObject data,CallbackContext callbackContext){
        MainActivity activity = (MainActivity) cordova.getActivity();
        activity.showMapView();

        try{
            // Example: {"type":3,"param":{...}} posts CordovaMapWebToNativeEvent(2, param) and
            // skips the type-1 branch.
            if (data != null && data.getInt("type") == 3){
                //切换泊位
                CordovaMapWebToNativeEvent event = new CordovaMapWebToNativeEvent(2,data.getJSONObject("param"));
                EventBus.getDefault().post(event);
            }

            if (data != null && data.getInt("type") == 1 && data.getJSONObject("param") != null){
                //停车场
                activity.changeCity(data.getJSONObject("param"));
            }


        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Subscribe
    public void onEventMainThread (LocationEvent event) {

        // Location events that arrive before any witForlocation call are dropped.
        if (_user_location_context_ == null){
            return;
        }

        JSONObject obj = new JSONObject();

        try {
            // Sends {latitude, longitude, name, address} with keepCallback, so each new fix
            // reaches the same JavaScript callback.
            obj.put("latitude",event.getBDLocation().getLatitude());
            obj.put("longitude",event.getBDLocation().getLongitude());
            // "name" holds the city, not a place name.
            obj.put("name",event.getBDLocation().getCity());
            obj.put("address",event.getBDLocation().getAddrStr());


            PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
            result.setKeepCallback(true);
            _user_location_context_.sendPluginResult(result);

        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //poi检索
    private void startPoiSearch(final CallbackContext callbackContext, JSONObject jsonObject) {


        // If a key is missing, the JSONException is only printed and the search still runs with an
        // empty string for it.
        String city = "";
        String key = "";

        try {
            city =jsonObject.getString("city");
            key = jsonObject.getString("keyWord");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each search gets its own PoiSearch, which the listener destroys once a result has
        // arrived.
        final PoiSearch search = PoiSearch.newInstance();

        // 创建poi检索监听器
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            public void onGetPoiResult(PoiResult result) {
                // 获取POI检索结果
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> list = result.getAllPoi(); //获得所有检索结果
                    JSONArray locationList = new JSONArray();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("address",list.get(i).address);
                            obj.put("name",list.get(i).name);
                            obj.put("latitude",list.get(i).location.latitude);
                            obj.put("longitude",list.get(i).location.longitude);

                            locationList.put(obj);

                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    callbackContext.success(locationList);
                } else {
                    // The error enum's name is sent as the error message.
                    callbackContext.error(String.valueOf(result.error));
                }
                // Runs after both the success and the error branch, so the search object is
                // released once it has answered.
                search.destroy();
            }

            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        search.setOnGetPoiSearchResultListener(poiListener);
        // Asks for the first page (index 0) with up to 30 results.
        search.searchInCity((new PoiCitySearchOption())
                .city(city)//城市
                .keyword(key)//关键字
                .pageNum(0)
                .pageCapacity(30));
    }

    @Subscribe
    public void onEventMainThread (CordovaMapNativeToWebEvent event){

        // Native event types become {type, data} messages on the map callback: 1 forwards
        // event.data, 2 and 3 send an empty string, and 4 sends event.data's "id". Other types are
        // ignored.
        if (event.type == 1){
            //返回选中泊位信息
            JSONObject obj = new JSONObject();

            try {
                obj.put("type",event.type);
                obj.put("data",event.data);

                PluginResult result = new PluginResult(PluginResult.Status.OK,obj);
                result.setKeepCallback(true);
                // keepCallback keeps the showBMMap callback open for the next native event.
                _map_context_.sendPluginResult(result);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }else if (event.type == 2){
            //同意使用
            JSONObject obj = new JSONObject();

            try {
                obj.put("type",event.type);
                obj.put("data","");

                PluginResult result = new PluginResult(PluginResult.Status.OK,obj);
                result.setKeepCallback(true);
                _map_context_.sendPluginResult(result);
            }catch (JSONException e){
                e.printStackTrace();
            }

        }else if(event.type == 3){
            //计算费用
            JSONObject obj = new JSONObject();

            try {
                obj.put("type",event.type);
                obj.put("data","");

                PluginResult result = new PluginResult(PluginResult.Status.OK,obj);
                result.setKeepCallback(true);
                _map_context_.sendPluginResult(result);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (event.type == 4){
            //点击导航
            JSONObject obj = new JSONObject();

            try {
                obj.put("type",event.type);
                // If event.data has no "id", get throws, the exception is printed, and nothing is
                // sent.
                obj.put("data",event.data.get("id"));

                PluginResult result = new PluginResult(PluginResult.Status.OK,obj);
                result.setKeepCallback(true);
                _map_context_.sendPluginResult(result);

            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }

    private void requestForAccess(String status){
        // Neither branch sends a result to JavaScript; the permission outcome is only logged.
        if (status.equals("0")){
            //未开启GPS
            Intent locationIntent = new Intent();
            // Opens the system screen where the user can turn location providers on.
            locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            cordova.getActivity().startActivity(locationIntent);
        }else{


            AndPermission.with(_activity_)
                    .requestCode(100)
                    .permission("android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_FINE_LOCATION")
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            Log.i(TAG,"定位权限已开启");
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            Log.i(TAG,"定位权限未开启");


                        }
                    }).start();




        }
    }

    /**
     * Package-private; initialize sets it, and startNav sets it again if it is null.
     */
    NaviUtil naviUtil;
    private void startNav(JSONObject obj){

        // The start point comes from the application's user_location, which has to be set before
        // navigation is asked for.
        MApplication application = (MApplication)MApplication.getAppContext();

        if (naviUtil == null){
            naviUtil = new NaviUtil(_activity_);
        }

        //设置起点经纬度
        BNRoutePlanNode sNode = new BNRoutePlanNode(application.user_location.getLongitude(), application.user_location.getLatitude(), "", "", 3);

        try {
            //设置终点经纬度
            BNRoutePlanNode eNode = new BNRoutePlanNode(obj.getDouble("longitude"),obj.getDouble("latitude"),"","",3);
            // Route planning is left to NaviUtil; any JSON error above skips it.
            naviUtil.startRoutePlan(sNode,eNode);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
}
