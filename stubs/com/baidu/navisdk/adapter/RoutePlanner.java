// Part of the stand-in for the Baidu Navigation SDK (not served; its engine is native code).
// There is no road data here: a plan succeeds when every node has a position.
package com.baidu.navisdk.adapter;

import java.util.List;

class RoutePlanner {

    static boolean canPlan(List<BNRoutePlanNode> nodes) {
        if (nodes == null || nodes.size() < 2) return false;
        for (BNRoutePlanNode n : nodes) {
            if (n == null || (n.getLatitude() == 0 && n.getLongitude() == 0)) return false;
        }
        return true;
    }
}
