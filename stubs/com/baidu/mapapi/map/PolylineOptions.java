// Stand-in for the Baidu Map SDK's PolylineOptions (not served): builds a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Keeps only points and z-index; width, colour, dotting and textures are ignored, unlike the Baidu
 * SDK.
 */
public class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int zIndex;

    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions dottedLine(boolean dotted) {
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> indexes) {
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline p = new Polyline();
        p.points = points;
        p.zIndex = zIndex;
        return p;
    }
}
