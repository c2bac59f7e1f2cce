// Stand-in for the Baidu Map SDK's Transformation animation (not served): a marker's path.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.model.LatLng;

public class Transformation extends Animation {

    public final LatLng[] points;

    public Transformation(LatLng... points) {
        this.points = points;
    }
}
