// Stand-in for the Baidu Map SDK's DrivingRouteLine (not served): a planned driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
        super(starting, terminal, steps);
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints) {
            super(wayPoints);
        }

        /** The heading from the first to the last way point, in degrees clockwise from north. */
        public int getDirection() {
            LatLng a = getWayPoints().get(0), b = getWayPoints().get(getWayPoints().size() - 1);
            double east = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
            return (int) Math.round((Math.toDegrees(Math.atan2(east, b.latitude - a.latitude)) + 360) % 360);
        }
    }
}
