// Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener (not served); each callback is
// optional.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    default void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    default void onGetTransitRouteResult(TransitRouteResult result) {
    }

    default void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    default void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    default void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    default void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
