/*
 * Runs in-app Baidu turn-by-turn navigation. initNav prepares a storage folder, starts the
 * navigation SDK once, routes its voice prompts to BaiduTextToSpeech, and then returns the
 * singleton through NaviCallback. startRoutePlan asks the SDK for a route between two nodes; on
 * the success message it opens NaviGuideActivity with the parking lot id, the end node and
 * optional indoor data. The Activity stored by initNav is used by every later step, so initNav
 * must run before startRoutePlan. Two flags carry state between calls: one blocks overlapping
 * route requests and one mutes the end-of-navigation prompt on indoor trips.
 */
package com.evrera.uaandroid.baidu_nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.evrera.uaandroid.baidu_nav.callback.InitCallback;
import com.evrera.uaandroid.baidu_nav.callback.NaviCallback;
import com.evrera.uaandroid.baidu_nav.data.AuthEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NaviManager {

    private static final String APP_FOLDER_NAME = "wit-parking";

    /**
     * Created lazily on the first getInstance call, so every caller shares the same Activity and
     * flags.
     */
    private static NaviManager sNaviManager;

    /**
     * Set by initNav and used for the directory lookup, SDK init, starting NaviGuideActivity and
     * toasts; it is null until initNav runs.
     */
    private Activity m_Activity;

    /**
     * Filled by initDirs on the first initNav and reused afterwards as the SDK root path.
     */
    private String mSDCardPath = null;

    /**
     * True from the start of a route request until 3 seconds after the SDK posts a result message;
     * while it is set, startRoutePlan returns at once.
     */
    private boolean onCalculating = false;

    /**
     * Set by each startRoutePlan call from whether indoor data was passed; the TTS player reads
     * it.
     */
    private boolean indoorNavigation = false;

    private NaviManager() {}

    public static NaviManager getInstance(){
        if(sNaviManager == null){
            sNaviManager = new NaviManager();
        }
        return sNaviManager;
    }

    public void initNav(Activity activity, final NaviCallback callback) {
        this.m_Activity = activity;
        if(mSDCardPath == null){
            initDirs();
        }
        // If the SDK is already initialised, the callback fires synchronously and TTS setup is
        // skipped.
        if(BaiduNaviManagerFactory.getBaiduNaviManager().isInited()){
            callback.result(this);
            return;
        }
        Log.i("NaviManager","初始化导航");
        BaiduNaviManagerFactory.getBaiduNaviManager().init(m_Activity,
            new BNaviInitConfig.Builder()
                .sdcardRootPath( mSDCardPath )
                .appFolderName( APP_FOLDER_NAME )
                .naviInitListener(new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {

                    }

                    @Override
                    public void initStart() {

                    }

                    @Override
                    public void initSuccess() {
                        // The callback is deferred until the speech engine's own init callback
                        // runs, whatever result that callback reports.
                        initTTS(() -> callback.result(NaviManager.this));
                    }

                    @Override
                    public void initFailed(int status) {

                    }
                })
            .build()
        );
    }

    private void initTTS(Runnable runnable){
        // Exceptions here are only printed. If BaiduTextToSpeech.init is not reached, neither the
        // runnable nor the NaviCallback runs. The listener and handler below are registered either
        // way.
        try {
            Log.i("NaviManager","初始化开始");
            final BaiduTextToSpeech baiduTextToSpeech = BaiduTextToSpeech.getInstance();
            AuthEntity speechAuth = new AuthEntity("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
            baiduTextToSpeech.init(m_Activity, speechAuth, (InitCallback) (s, s1) -> {
                Log.i("NaviManager","初始化结果：" + s + " -> " + s1);
                runnable.run();
            });
            // Sends the SDK's spoken text, state queries and stop requests to BaiduTextToSpeech.
            BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
                @Override
                public int playTTSText(String str, String s1, int i, String s2) {
                    // On an indoor trip, the navigation-ended text returns 0 without being spoken.
                    if("导航结束。".equals(str)){
                        if(indoorNavigation){
                            return 0;
                        }
                    }
                    return baiduTextToSpeech.speak(str);
                }

                @Override
                public int getTTSState() {
                    return baiduTextToSpeech.getState();
                }

                @Override
                public void stopTTS() {
                    baiduTextToSpeech.stop();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(new IBNTTSManager.IOnTTSPlayStateChangedListener() {
            @Override
            public void onPlayStart() {
                Log.i("NaviManager", "ttsCallback.onPlayStart");
            }

            @Override
            public void onPlayEnd(String id) {
                Log.i("NaviManager", "ttsCallback.onPlayEnd");
            }

            @Override
            public void onPlayError(int i, String err) {
                Log.i("NaviManager", "ttsCallback.onPlayError");
            }
        });
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.i("NaviManager", "ttsHandler.msg.what=" + msg.what);
            }
        });
    }

    public void startRoutePlan(BNRoutePlanNode startNode,BNRoutePlanNode endNode, final String parkingLotId,Map indoorNavigationData){
        if (onCalculating) {
            return;
        }
        onCalculating = true;
        // This is set before the null check, so it reflects the latest call even when no route is
        // requested.
        indoorNavigation = (indoorNavigationData != null);
        // Missing endpoints clear the busy flag so that the next call is not blocked.
        if(startNode==null||endNode==null){
            onCalculating = false;
            return;
        }
        final List<BNRoutePlanNode> list = new ArrayList();
        list.add(startNode);
        list.add(endNode);
        BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(
            list,
            1,
            null,
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The flag is cleared 3 seconds after any message, whether it reports success,
                    // failure or another code.
                    new Thread(()->{
                        try {
                            Thread.sleep(3000);
                            onCalculating = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }).start();
                    switch (msg.what) {
                        // 路径规划成功，进入导航页面
                        case 8000:
                            Intent intent = new Intent(m_Activity, NaviGuideActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("parkingLotId", parkingLotId);
                            bundle.putParcelable("endLatLng", endNode);
                            // The map is cast to Serializable, so the caller must pass a
                            // serializable map such as HashMap; otherwise a ClassCastException is
                            // thrown here.
                            if(indoorNavigationData != null) {
                                bundle.putSerializable("indoorNavigationData", (Serializable) indoorNavigationData);
                            }
                            intent.putExtras(bundle);
                            m_Activity.startActivity(intent);
                            break;
                        // 路径规划失败
                        case 1003:
                            Log.i("百度导航","路径规划失败");
                            Toast.makeText(m_Activity, "路径规划失败, 请重试", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            });
    }

    private boolean initDirs() {
        // Uses the app's internal files directory and creates the SDK folder under it only if
        // absent; returns false if mkdir fails or throws.
        mSDCardPath = m_Activity.getFilesDir().getPath();
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                return f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /********************** 下面是百度导航跳转 **********************/

    /**
     * 打开百度地图App进行导航
     */
    private void openBaiduAppToNav(NaviParaOption naviParaOption) {
        BaiduMapNavigation.openBaiduMapNavi(naviParaOption, m_Activity);
    }
}
