/*
 * Turns one DrivingRouteLine, supplied by setData, into overlay options for a BaiduMap: start and
 * end markers plus one dotted polyline joining the way points of every step. The superclass adds
 * the options to the map and routes clicks back here. Subclasses change the icons, texture and
 * line colour by overriding the getters. Marker clicks are consumed unless the marker carries
 * extra info.
 */
package com.evrera.uaandroid.flutter.home;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于显示一条驾车路线的overlay，可实例化多个添加到地图。使用方法：
 * 1. 构建DrivingRouteOverlay对象；<br>
 * 2. 调用setData将DrivingRouteLine数据传入 <br>
 * 3.将drivingRouteOverlay添加到地图 addToMap() <br>
 * 4.调用zoomToSpan()。
 */
public class DrivingRouteOverlay extends OverlayManager {

    /**
     * Null until setData is called; getOverlayOptions returns null while it is unset.
     */
    private DrivingRouteLine mRouteLine = null;


    /**
     * 构造函数
     *
     * @param baiduMap 该DrivingRouteOverlay引用的 BaiduMap
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * 设置驾车线路数据
     *
     * @param line 导入DrivingLine数据
     */
    public void setData(DrivingRouteLine line) {
        this.mRouteLine = line;
    }

    /**
     * 覆写此方法以改变默认起点图标
     *
     * @return 起点图标
     */
    public BitmapDescriptor getStartMarker() {
        // The getter is called twice per build, once to test for null and once for the icon, so
        // the asset is loaded twice.
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_start.png");
    }

    /**
     * 覆写此方法以改变默认终点图标
     *
     * @return 终点图标
     */
    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromAssetWithDpi("Icon_end.png");
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();

        // 起点图标
        if (mRouteLine.getStarting() != null && getStartMarker() != null) {
            // Markers at zIndex 10 draw above the route line at zIndex 0.
            overlayOptionses.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
                    .icon(getStartMarker()).zIndex(10));

        }

        // 终点图标
        if (mRouteLine.getTerminal() != null && getTerminalMarker() != null) {
            overlayOptionses.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
                    .icon(getTerminalMarker()).zIndex(10));
        }
        // 添加路线（若有必要添加拐点）
        if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) {
            List<DrivingRouteLine.DrivingStep> drivingSteps = mRouteLine.getAllStep();
            int stepNum = drivingSteps.size();

            List<LatLng> latLngList = new ArrayList<LatLng>();
            // Consecutive steps share an endpoint, so every step except the last drops its final
            // point: steps [A,B,C] and [C,D] give A,B,C,D.
            for (int i = 0; i < stepNum; i++) {
                if (i == stepNum - 1) {
                    latLngList.addAll(drivingSteps.get(i).getWayPoints());
                } else {
                    latLngList.addAll(drivingSteps.get(i).getWayPoints().subList(0, drivingSteps.get(i).getWayPoints().size() - 1));
                }
            }

            // A single texture index 0 points at getCustomTexture(), which is null by default; a
            // line colour of 0 maps to fully transparent.
            overlayOptionses.add(new PolylineOptions()
                    .points(latLngList)
                    .width(8)
                    .dottedLine(true)
                    .textureIndex(Collections.singletonList(0))
                    .customTextureList(Collections.singletonList(getCustomTexture()))
                    .color(getLineColor() == 0 ? Color.argb(0,0,0,0) : getLineColor())
                    .zIndex(0));
        }
        return overlayOptionses;
    }

    /**
     * 覆写此方法以设置路线的自定义纹理
     *
     * @return 路线纹理，默认为null
     */
    public BitmapDescriptor getCustomTexture() {
        return null;
    }

    /**
     * Returning 0 makes getOverlayOptions draw a transparent line colour.
     */
    public int getLineColor() {
        return 0;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returns false only when the clicked marker belongs to this overlay and has extra info;
        // every other marker click returns true.
        for (Overlay mMarker : mOverlayList) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        // Polyline clicks always return false.
        return false;
    }

}
