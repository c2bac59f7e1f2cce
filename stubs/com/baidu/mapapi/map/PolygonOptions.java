// Stand-in for the Baidu Map SDK's PolygonOptions (not served): builds a Polygon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Keeps only points and z-index; the Baidu SDK also draws fill and stroke.
 */
public class PolygonOptions extends OverlayOptions {

    private List<LatLng> points;
    private int zIndex;

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polygon p = new Polygon();
        p.points = points;
        p.zIndex = zIndex;
        return p;
    }
}
