// Stand-in for the Baidu Panorama SDK's BaiduPanoData (not served): what is known of a place's
// street panorama. No panorama imagery is here, so a place has none.
package com.baidu.lbsapi.model;

public class BaiduPanoData {

    public boolean hasStreetPano() {
        return false;
    }
}
