// Stand-in for the Baidu Map SDK's MarkerOptions (not served): builds a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private int zIndex;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Frames of an animated marker; a map that is not drawn shows the first. */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
        if (!icons.isEmpty()) icon = icons.get(0);
        return this;
    }

    public MarkerOptions period(int period) {
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The anchor is dropped here, unlike the SDK, where it sets which point of the icon sits on
     * the marker's position.
     */
    public MarkerOptions anchor(float x, float y) {
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        return this;
    }

    public MarkerOptions scaleX(float scale) {
        return this;
    }

    public MarkerOptions scaleY(float scale) {
        return this;
    }

    public MarkerOptions clickable(boolean clickable) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.extraInfo = extraInfo;
        m.zIndex = zIndex;
        m.title = title;
        return m;
    }
}
