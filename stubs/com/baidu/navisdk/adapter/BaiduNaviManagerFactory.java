// Stand-in for the Baidu Navigation SDK's BaiduNaviManagerFactory (not served; its engine is
// native code). Init succeeds; a route plan succeeds when every node has a position.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.util.List;

public class BaiduNaviManagerFactory {

    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager() {
        private boolean inited;

        @Override
        public boolean isInited() {
            return inited;
        }

        @Override
        public void init(Context context, BNaviInitConfig config) {
            start(config.naviInitListener);
        }

        @Override
        public void init(Activity activity, String sdcardRootPath, String appFolderName, INaviInitListener listener) {
            start(listener);
        }

        // Marks the engine ready and reports success at once, listener or not; the SDK
        // authenticates the app first and can report failure.
        private void start(INaviInitListener listener) {
            inited = true;
            if (listener == null) return;
            listener.initStart();
            listener.onAuthResult(0, "");
            listener.initSuccess();
        }
    };

    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager() {
        @Override
        public void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            boolean ok = NAVI.isInited() && RoutePlanner.canPlan(nodes);
            if (handler != null) handler.sendEmptyMessage(ok ? MSG_NAVI_READY : MSG_FAILED);
        }

        @Override
        public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            routePlanToNavi(nodes, preference, extras, handler);
        }
    };

    /**
     * Each TTS call does nothing here; the SDK sets up its speech engine through them.
     */
    private static final IBNTTSManager TTS = new IBNTTSManager() {
        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
        }

        @Override
        public void initTTS(Activity activity, String sdcardRootPath, String appFolderName, String appId) {
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        }

        @Override
        public void setOnTTSStateChangedHandler(Handler handler) {
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }
}
