// Stand-in for the Baidu Panorama SDK's BaiduPanoData (not served): what is known of a place's
// street panorama.
package com.baidu.lbsapi.model;

public class BaiduPanoData {

    private final boolean streetPano;

    public BaiduPanoData(boolean streetPano) {
        this.streetPano = streetPano;
    }

    public boolean hasStreetPano() {
        return streetPano;
    }
}
