// Stand-in for the Baidu Panorama SDK's PanoramaRequest (not served; the real one asks Baidu's
// servers). A point has a street panorama when one of the places of the place search's data
// (assets/baidu_places.json) lies within a street's reach of it.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.LocalPlaces;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class PanoramaRequest {

    private static final double STREET_METRES = 200;

    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        LatLng point = new LatLng(lat, lon);
        for (PoiInfo place : LocalPlaces.all()) {
            if (DistanceUtil.getDistance(point, place.location) <= STREET_METRES) return new BaiduPanoData(true);
        }
        return new BaiduPanoData(false);
    }
}
