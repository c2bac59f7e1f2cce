package com.evrera.uaandroid.baidu.mark;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Items close together on the screen at the current zoom, drawn as one marker at getPosition().
 */
public class Cluster<T extends ClusterItem> {

    private final LatLng mPosition;
    private final List<T> mItems = new ArrayList<>();

    Cluster(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public List<T> getItems() {
        return mItems;
    }

    public int getSize() {
        return mItems.size();
    }
}
