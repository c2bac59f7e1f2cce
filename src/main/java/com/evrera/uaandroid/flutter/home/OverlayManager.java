package com.evrera.uaandroid.flutter.home;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the route overlays: it puts the options a subclass builds on the map as one group,
 * takes that group off again, and frames a route's two ends.
 */
public abstract class OverlayManager {

    private final BaiduMap mBaiduMap;

    /** The overlays this manager has on the map now. */
    protected final List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /** The overlays to draw, or null for none. */
    public abstract List<OverlayOptions> getOverlayOptions();

    /** A tap on one of this group's markers is not consumed unless a subclass says so. */
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    /** Replaces what this manager drew before with its current options. */
    public final void addToMap() {
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            mOverlayList.addAll(mBaiduMap.addOverlays(options));
        }
    }

    public final void removeFromMap() {
        mBaiduMap.removeOverLays(mOverlayList);
        mOverlayList.clear();
    }

    /**
     * Centres the map between start and end, zoomed so that their distance fits in about 400
     * pixels (at Baidu's level 18 a pixel is about a metre). Driving (naviType 1) and walking
     * (naviType 2) routes are framed alike.
     */
    public void zoomToSpan(LatLng start, LatLng end, int naviType) {
        double metres = Math.max(DistanceUtil.getDistance(start, end), 1);
        float zoom = (float) (18 - Math.log(metres / 400) / Math.log(2));
        zoom = Math.max(3, Math.min(zoom, mBaiduMap.getMaxZoomLevel()));
        LatLng centre = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, zoom));
    }
}
