/*
 * Reports device fixes while started. initLBS creates one LocationClient with its options and
 * listener, then starts it. Later calls only start the same client again, and stop halts it. Each
 * good fix goes into a static field shared by all instances, which the static getters read, and is
 * posted on the EventBus.
 */
package com.evrera.uaandroid.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.MApplication;
import com.ypy.eventbus.EventBus;

/**
 * Locates the device (Baidu coordinates) while started; each fix is kept as the last one and
 * posted on the EventBus.
 */
public class LBSUtil {

    /**
     * Passed to setScanSpan as the interval between fixes.
     */
    private static final int SCAN_SPAN_MS = 5000;
    /**
     * Static, so a fix taken by any instance is what getBDLocation and getLocation answer.
     */
    private static BDLocation lastLocation;
    private LocationClient client;

    private final BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and criteria errors are dropped, so the previous good fix stays as the
            // last one.
            if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) return;
            lastLocation = location;
            EventBus.getDefault().post(location);
        }
    };

    public void initLBS() {
        // Building the client only once keeps the listener from being registered twice on repeated
        // calls.
        if (client == null) {
            client = new LocationClient(MApplication.getAppContext());
            LocationClientOption option = new LocationClientOption();
            // Fixes come in bd09ll coordinates, so the LatLng built by getLocation is in that
            // system too.
            option.setCoorType("bd09ll");
            option.setScanSpan(SCAN_SPAN_MS);
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.registerLocationListener(listener);
        }
        client.start();
    }

    public void stop() {
        if (client != null) client.stop();
    }

    /** The last fix, or null before the first. */
    public static BDLocation getBDLocation() {
        return lastLocation;
    }

    public static LatLng getLocation() {
        return lastLocation == null ? null : new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
    }
}
