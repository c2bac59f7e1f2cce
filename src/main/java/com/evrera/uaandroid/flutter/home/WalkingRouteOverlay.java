/*
 * Turns a walking route line into overlay options: start and end markers above a dotted polyline
 * joined from every step's way points. OverlayManager.addToMap reads getOverlayOptions, so
 * whatever the route holds when addToMap runs is what gets drawn.
 */
package com.evrera.uaandroid.flutter.home;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于显示一条步行路线的overlay: the walking counterpart of DrivingRouteOverlay. setData, then
 * addToMap(), then zoomToSpan(). Subclasses change the end markers and the line's texture by
 * overriding their getters; a null marker is not drawn.
 */
public class WalkingRouteOverlay extends OverlayManager {

    private WalkingRouteLine mRouteLine = null;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        this.mRouteLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png");
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png");
    }

    public BitmapDescriptor getCustomTexture() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // Returning null makes addToMap add nothing, after it has already removed this overlay's
        // earlier drawing.
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        addMarker(options, mRouteLine.getStarting(), getStartMarker());
        addMarker(options, mRouteLine.getTerminal(), getTerminalMarker());
        // Steps meet at shared points, which the line takes once.
        List<LatLng> points = new ArrayList<>();
        for (WalkingRouteLine.WalkingStep step : mRouteLine.getAllStep()) {
            for (LatLng point : step.getWayPoints()) {
                // Only neighbouring points are compared. Example: steps with points A,B and B,C
                // give A,B,C, but a point that comes back later in the route is kept.
                if (points.isEmpty() || !points.get(points.size() - 1).equals(point)) {
                    points.add(point);
                }
            }
        }
        // One point, or none, cannot form a line, so then only the markers are drawn.
        if (points.size() > 1) {
            PolylineOptions line = new PolylineOptions().points(points).width(8).dottedLine(true).zIndex(0);
            BitmapDescriptor texture = getCustomTexture();
            if (texture != null) {
                // Texture index 0 picks the only texture in the list for the whole line.
                line.textureIndex(Collections.singletonList(0)).customTextureList(Collections.singletonList(texture));
            }
            options.add(line);
        }
        return options;
    }

    private static void addMarker(List<OverlayOptions> options, RouteNode node, BitmapDescriptor icon) {
        // A node the route lacks, or a null icon from an overriding getter, just skips that
        // marker.
        if (node != null && icon != null) {
            // zIndex 10, against the line's 0, keeps the markers above the route.
            options.add(new MarkerOptions().position(node.getLocation()).icon(icon).zIndex(10));
        }
    }
}
