// Stand-in for the Baidu Navigation SDK's IBNRoutePlanManager (not served): route planning,
// answered on the caller's Handler with the message codes the callers read (8000 plan ready for
// the guide screen, 1003 plan failed).
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public interface IBNRoutePlanManager {

    int MSG_NAVI_READY = 8000;
    int MSG_FAILED = 1003;

    void routePlanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);

    void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);
}
