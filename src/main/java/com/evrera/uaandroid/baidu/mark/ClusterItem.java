package com.evrera.uaandroid.baidu.mark;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point that ClusterManager puts on the map, alone or in a cluster.
 */
public interface ClusterItem {

    LatLng getPosition();

    /** The marker image of the item when it stands alone. */
    BitmapDescriptor getBitmapDescriptor();
}
