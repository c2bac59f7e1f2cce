/*
 * Starts Baidu turn-by-turn navigation between two BD-09 coordinates. A single shared instance is
 * created lazily, and each getInstance or start call re-runs init. init starts the navigation SDK
 * only while it is not yet initialised, and only if a working folder can be made on mounted
 * external storage. start converts both points to GCJ-02 and stores them as route nodes; if the
 * SDK reports itself initialised, it asks for a route. When the SDK jumps to the navigator,
 * DemoRoutePlanListener opens BNGuideActivity with the start node.
 */
package com.evrera.uaandroid.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.hw.common.ui.dialog.DialogUtil;
import com.evrera.uaandroid.activity.BNGuideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 百度导航
 */
public class BaiduNaviUtil {
    /**
     * Shared instance, created on the first getInstance or start.
     */
    private static BaiduNaviUtil mBaiduNaviUtil;
    /**
     * Set true each time start passes its coordinate check; nothing here sets it back.
     */
    public static boolean START_NAV = false;
    private static final String APP_FOLDER_NAME = "BNSDKDemo";
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private String mSDCardPath = null;
    private BNRoutePlanNode sNode = null;
    private BNRoutePlanNode eNode = null;
    private BaiduNaviManager baiduNaviManager;

    private BaiduNaviUtil() {
    }

    /**
     * Turns on SDK logging, then initialises navigation only when the SDK isn't initialised yet
     * and the working folder exists or was created.
     */
    private void init(Activity activity) {
        BNOuterLogUtil.setLogSwitcher(true);
        if (!BaiduNaviManager.isNaviInited()) {
            if (initDirs()) {
                initNavi(activity);
            }
        }
    }

    /**
     * init runs on every call, not only the first, but does nothing once the SDK is initialised.
     */
    public static BaiduNaviUtil getInstance(Activity activity) {
        if (mBaiduNaviUtil == null) {
            mBaiduNaviUtil = new BaiduNaviUtil();
        }
        mBaiduNaviUtil.init(activity);
        return mBaiduNaviUtil;
    }

    /**
     * 启动导航入口
     * @param activity
     * @param startLat 起点纬度
     * @param startlng 起点经度
     * @param endlat 终点纬度
     * @param endlng 终点经度
     */
    public void start(Activity activity, double startLat, double startlng, double endlat, double endlng) {
        // Any coordinate exactly 0 aborts, so a point on the equator or the prime meridian is
        // rejected too.
        if (startLat == 0 || startlng == 0 || endlat == 0 || endlng == 0)
            return;
        // Initialises the shared instance, while the route nodes below are stored on this one.
        if (mBaiduNaviUtil == null) {
            mBaiduNaviUtil = new BaiduNaviUtil();
        }
        mBaiduNaviUtil.init(activity);
        START_NAV = true;

        BDLocation loc_Start = new BDLocation();
        loc_Start.setLatitude(startLat);
        loc_Start.setLongitude(startlng);
        // Converts from BD-09 lat/lng to GCJ-02 with the SDK's bd09ll2gcj type; the returned
        // location replaces the input.
        loc_Start = LocationClient.getBDLocationInCoorType(loc_Start, "bd09ll2gcj");
        BDLocation loc_End = new BDLocation();
        loc_End.setLatitude(endlat);
        loc_End.setLongitude(endlng);
        loc_End = LocationClient.getBDLocationInCoorType(loc_End, "bd09ll2gcj");

        // 以转换后的国测局坐标创建起点、终点
        sNode = new BNRoutePlanNode(loc_Start.getLongitude(), loc_Start.getLatitude(), "起点", null, BNRoutePlanNode.CoordinateType.GCJ02);
        eNode = new BNRoutePlanNode(loc_End.getLongitude(), loc_End.getLatitude(), "结束", null, BNRoutePlanNode.CoordinateType.GCJ02);
        // If the SDK isn't initialised yet, the nodes are kept but no route is planned in this
        // call.
        if (BaiduNaviManager.isNaviInited()) {
            routeplanToNavi(activity, BNRoutePlanNode.CoordinateType.GCJ02);
        }
    }

    private void initNavi(Activity activity) {
        // Initialises with the storage root and folder name; on success the navigation settings
        // are applied.
        BaiduNaviManager.getInstance().init(activity, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 != status) {
                    String authinfo = "key校验失败, " + msg;
                }
            }

            public void initSuccess() {
                initSetting();

            }

            public void initStart() {
            }

            public void initFailed() {
            }

        }, null, ttsHandler, null);

    }

    /**
     * Applies fixed navigation preferences once SDK init succeeds.
     */
    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    private void routeplanToNavi(final Activity activity, BNRoutePlanNode.CoordinateType coType) {
        // Both nodes must be set, and only start sets them.
        if (sNode == null || eNode == null)
            return;
        List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
        list.add(sNode);
        list.add(eNode);

        // The listener receives the start node so it can pass it on to the guide screen.
        BaiduNaviManager.getInstance().launchNavigator(activity, list, 1, true, new DemoRoutePlanListener(activity, sNode));
    }

    /**
     * Returns false, which stops init, when storage isn't mounted or folder creation throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the root of external storage, or null when it isn't mounted.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private Handler ttsHandler = new Handler() {
        public void handleMessage(Message msg) {
            int type = msg.what;
        }
    };

    /**
     * Uninitialises the SDK if it is initialised; any exception is printed and not rethrown.
     */
    public static void stopNav() {
        try {
            if (BaiduNaviManager.isNaviInited()) {
                BaiduNaviManager.getInstance().uninit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An inner class, built by routeplanToNavi, that reads ROUTE_PLAN_NODE from the outer class.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;
        private Activity activity;

        public DemoRoutePlanListener(Activity activity, BNRoutePlanNode node) {
            this.activity = activity;
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Closes any loading dialog, then opens BNGuideActivity with the start node serialised
            // under ROUTE_PLAN_NODE.
            DialogUtil.dismissLoadingDialog();

            Intent intent = new Intent(activity, BNGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, (BNRoutePlanNode) mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

}
