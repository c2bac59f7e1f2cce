/*
 * The constructor runs initDirs, which stores the external storage root in mSDCardPath, and starts
 * the engine only if that succeeds. TTS setup waits for the engine's initSuccess callback, and
 * both inits read the same path and folder name. startRoutePlan passes the start and end nodes to
 * the route planner, handles its result codes on the main thread and opens BNGuideActivity with
 * the start node. No state tells a caller whether init has finished, and startRoutePlan calls the
 * planner whatever the init outcome.
 */
package com.evrera.uaandroid.Map;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.evrera.uaandroid.activity.BNGuideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Baidu navigation SDK. It creates a folder on external storage, initialises the engine
 * and then TTS, and plans a two-point route that opens the guide screen (BNGuideActivity).
 */
public class NaviUtil {


    /**
     * Folder name under the storage root; the engine init and the TTS init both receive it
     * together with mSDCardPath.
     */
    private static final String APP_FOLDER_NAME = "CydeVelNav"; // SD卡下的导航目录名
    /**
     * Extras key under which the start node is passed to the guide screen.
     */
    static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Set by initDirs. It stays null when external storage is not mounted, and then no init runs.
     */
    private String mSDCardPath = null;

    private Activity m_Activity = null;

    /**
     * Init is triggered from the constructor, so each new NaviUtil repeats the directory check and
     * the engine init.
     */
    public NaviUtil(Activity activity){
        m_Activity = activity;

        if (initDirs()) {
            this.initNav(activity);
        }
    }

    /**
     * Does nothing unless both nodes are non-null. The list order makes sNode the start and eNode
     * the end.
     */
    public void startRoutePlan(BNRoutePlanNode sNode,BNRoutePlanNode eNode){
        Activity activity = m_Activity;

        // 起点
        BNRoutePlanNode mStartNode = sNode;
        // 终点
        BNRoutePlanNode mEndNode = eNode;
        if (mStartNode != null && mEndNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(mStartNode);
            list.add(mEndNode);
            // The handler uses the main looper, so the screen start and the toast inside it run on
            // the UI thread.
            BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list, 1, null, new Handler(Looper.getMainLooper()) {
                                                             @Override
                                                             public void handleMessage(Message msg) {
                                                                 switch (msg.what) {
                                                                     // Code 1000 and any code not listed are ignored;
                                                                     // 8000 opens the guide screen and 1003 shows the
                                                                     // failure toast.
                                                                     case 1000:
                                                                         break;
                                                                     case 8000:
                                                                         // 进入导航页面
                                                                         Intent intent = new Intent();
                                                                         intent.setClass(activity, BNGuideActivity.class);
                                                                         Bundle bundle = new Bundle();
                                                                         // Only the start node goes to the guide screen,
                                                                         // under ROUTE_PLAN_NODE; the end node is not passed.
                                                                         bundle.putSerializable(NaviUtil.ROUTE_PLAN_NODE, mStartNode);
                                                                         intent.putExtras(bundle);
                                                                         activity.startActivity(intent);

                                                                         break;
                                                                     case 1003:
                                                                         Log.i("百度导航", "路径规划失败");
                                                                         Toast.makeText(m_Activity, "路径规划失败, 请重试", Toast.LENGTH_SHORT).show();
                                                                         break;
                                                                     default:
                                                                         break;
                                                                 }
                                                             }
                                                         }

            );
        }
    }

    /**
     * 初始化内置TTS
     */
    private void initTTS(final Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value is read as an int and turned into a string. Without the key,
            // Bundle.getInt yields 0, so appid is "0".
            String appid = ""+appInfo.metaData.getInt("ttsAppId");
            BaiduNaviManagerFactory.getTTSManager().initTTS(activity, mSDCardPath, APP_FOLDER_NAME, appid);
            // 注册内部TTS状态回调接口
            BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("BNSDKDTTS", "ttsHandler.msg.what=" + msg.what);
                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * 初始化导航引擎
     */
    private void initNav(final Activity activity) {

        // 初始化引擎
        BaiduNaviManagerFactory.getBaiduNaviManager().init(activity,
                mSDCardPath,
                APP_FOLDER_NAME,
                new IBaiduNaviManager.INaviInitListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {

                        Log.e("","");
                    }

                    public void initStart() {

                    }

                    public void initSuccess() {
                        // TTS setup starts only here, after the engine reports success. initFailed
                        // does nothing, so a failed engine leaves TTS unset with no message.
                        initTTS(activity);

                    }

                    public void initFailed() {
                        // 百度导航引擎初始化失败
                    }
                });

    }


    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        // Returns false only when storage is not mounted or mkdir throws; a mkdir that returns
        // false without throwing still yields true.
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

    private String getSdcardDir() {
        // Compared ignoring case with MEDIA_MOUNTED, so read-only media count as not available and
        // the method returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

}
