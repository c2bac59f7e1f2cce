/*
 * Opens BaiduPanoActivity for a point when Baidu has a street panorama there, and otherwise shows
 * a toast. Each call runs the lookup on a new background thread.
 */
package com.evrera.uaandroid.utils;

import android.content.Context;
import android.content.Intent;

import com.baidu.lbsapi.model.BaiduPanoData;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.mapapi.model.LatLng;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.evrera.uaandroid.activity.BaiduPanoActivity;

public class BaiduPanoUtil {

    public void startPano(Context context, LatLng latLng){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PanoramaRequest request= PanoramaRequest.getInstance(context);
                    double lat = latLng.latitude;
                    double lon = latLng.longitude;
                    // The request takes longitude first, then latitude.
                    BaiduPanoData panoDataWithLatLon = request.getPanoramaInfoByLatLon(lon,lat);
                    if(panoDataWithLatLon.hasStreetPano()) {
                        Intent intent = new Intent(context, BaiduPanoActivity.class);
                        // The activity receives type 1, with the point passed as separate lat and
                        // lon double extras.
                        intent.putExtra("type",1);
                        intent.putExtra("lat",latLng.latitude);
                        intent.putExtra("lon",latLng.longitude);
                        context.startActivity(intent);
                    }else{
                        ToastUtil.showShort("当前位置没有全景图");
                    }
                }catch (Exception e){
                    // Any failure, including a null context or point, is only logged.
                    MLogUtil.e("全景图启动失败");
                }
            }
        }).start();
    }
}
