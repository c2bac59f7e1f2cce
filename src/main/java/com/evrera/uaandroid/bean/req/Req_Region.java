/*
 * Request for parking lots, either by region id or around a map point. Each constructor fills only
 * its own case, so the other fields keep their defaults: a null regionId, or coordinates of 0.0.
 */
package com.evrera.uaandroid.bean.req;

import com.baidu.mapapi.model.LatLng;

/**
 * function:按城市(regionId)或坐标查询停车场
 */
public class Req_Region extends Req_BaseBean {
    private String regionId;
    private double latitude;
    private double longitude;

    public Req_Region(String regionId) {
        this.regionId = regionId;
    }

    /**
     * Copies the two coordinates out of the Baidu LatLng; center must not be null, since its
     * fields are read directly.
     */
    public Req_Region(LatLng center) {
        this.latitude = center.latitude;
        this.longitude = center.longitude;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
