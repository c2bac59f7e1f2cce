// Stand-in for the older Baidu Navigation SDK's BaiduNaviManager (not served; its engine is
// native code). Init succeeds; a route plan succeeds when both nodes have a position.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited;

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /**
     * Reports success at once, ignoring all but the listener; the SDK authenticates the app and
     * loads its native engine, which can fail.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback, Handler ttsHandler, Object ttsStateListener) {
        listener.initStart();
        listener.onAuthResult(0, "");
        inited = true;
        listener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realGps,
                                   RoutePlanListener listener) {
        boolean ok = inited && RoutePlanner.canPlan(nodes);
        if (ok) listener.onJumpToNavigator();
        else listener.onRoutePlanFailed();
        return ok;
    }

    public void uninit() {
        inited = false;
    }
}
