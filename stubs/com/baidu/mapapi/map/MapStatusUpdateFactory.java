// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory (not served): camera changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus.Builder(s).target(target).build();
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus.Builder(s).target(target).zoom(zoom).build();
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus.Builder(s).zoom(zoom).build();
            }
        };
    }

    /** A map that is not drawn keeps its centre when scrolled by pixels. */
    public static MapStatusUpdate scrollBy(int xPixel, int yPixel) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return s;
            }
        };
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            MapStatus apply(MapStatus s) {
                return new MapStatus(status.target != null ? status.target : s.target,
                        Float.isNaN(status.zoom) ? s.zoom : status.zoom,
                        Float.isNaN(status.rotate) ? s.rotate : status.rotate,
                        Float.isNaN(status.overlook) ? s.overlook : status.overlook,
                        status.targetScreen != null ? status.targetScreen : s.targetScreen);
            }
        };
    }
}
