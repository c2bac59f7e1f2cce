package com.evrera.uaandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.evrera.uaandroid.R;

/**
 * The street panorama of a place: extras "type" (1: the place is "lat" and "lon"), "lat", "lon".
 * Shows the panorama view, or a message when the place has no street panorama.
 */
public class BaiduPanoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_pano);
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        if (getIntent().getIntExtra("type", 0) == 1
                && PanoramaRequest.getInstance(this).getPanoramaInfoByLatLon(lon, lat).hasStreetPano()) {
            PanoramaView panoramaView = new PanoramaView(this);
            panoramaView.setPanorama(lon, lat);
            ((ViewGroup) findViewById(R.id.fl_pano)).addView(panoramaView);
        } else {
            findViewById(R.id.tv_pano_none).setVisibility(View.VISIBLE);
        }
    }
}
