// Stand-in for the Baidu Map SDK's RouteStep (not served): one leg of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

public class RouteStep {

    private final List<LatLng> wayPoints;

    public RouteStep(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    /** Metres along the way points. */
    public int getDistance() {
        double d = 0;
        for (int i = 1; i < wayPoints.size(); i++) d += DistanceUtil.getDistance(wayPoints.get(i - 1), wayPoints.get(i));
        return (int) Math.round(d);
    }
}
