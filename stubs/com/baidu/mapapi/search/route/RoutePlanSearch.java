// Stand-in for the Baidu Map SDK's RoutePlanSearch (not served; the real one asks Baidu's
// servers for routes over the road network). There is no road data here: the route found is the
// straight leg from start to end. Results reach the listener on the main thread.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<LatLng> leg = leg(option.from, option.to);
        final DrivingRouteResult result = new DrivingRouteResult(leg == null ? null : Collections.singletonList(
                new DrivingRouteLine(new RouteNode(leg.get(0)), new RouteNode(leg.get(1)),
                        Collections.singletonList(new DrivingRouteLine.DrivingStep(leg)))));
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) LocalPlaces.deliver(() -> l.onGetDrivingRouteResult(result));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        List<LatLng> leg = leg(option.from, option.to);
        final WalkingRouteResult result = new WalkingRouteResult(leg == null ? null : Collections.singletonList(
                new WalkingRouteLine(new RouteNode(leg.get(0)), new RouteNode(leg.get(1)),
                        Collections.singletonList(new WalkingRouteLine.WalkingStep(leg)))));
        final OnGetRoutePlanResultListener l = listener;
        if (l != null) LocalPlaces.deliver(() -> l.onGetWalkingRouteResult(result));
        return true;
    }

    private static List<LatLng> leg(PlanNode from, PlanNode to) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) return null;
        return Arrays.asList(from.getLocation(), to.getLocation());
    }

    public void destroy() {
        listener = null;
    }
}
