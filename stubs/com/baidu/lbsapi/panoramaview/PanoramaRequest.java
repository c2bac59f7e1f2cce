// Stand-in for the Baidu Panorama SDK's PanoramaRequest (not served; the real one asks Baidu's
// servers). No panorama imagery is here: every place answers that it has no street panorama.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;

import com.baidu.lbsapi.model.BaiduPanoData;

public class PanoramaRequest {

    private static final PanoramaRequest INSTANCE = new PanoramaRequest();

    public static PanoramaRequest getInstance(Context context) {
        return INSTANCE;
    }

    public BaiduPanoData getPanoramaInfoByLatLon(double lon, double lat) {
        return new BaiduPanoData();
    }
}
