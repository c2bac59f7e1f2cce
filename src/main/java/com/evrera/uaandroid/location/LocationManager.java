package com.evrera.uaandroid.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrera.uaandroid.event.LocationEvent;

import io.flutter.plugin.common.MethodChannel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one Baidu location client. It keeps the last fix that has a position, posts it as a
 * LocationEvent (the Cordova page's witForlocation), and answers the Flutter calls waiting for a fix
 * (its consumers) once, with the same map as "location_user".
 */
public class LocationManager {

    private static LocationManager instance;

    private final List<MethodChannel.Result> consumers = new ArrayList<>();
    private LocationClient client;
    private BDLocation location;

    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Starts the client on first use, else asks it for a new fix. Fixes arrive on the main thread.
     */
    public void startLocate(Context context) {
        if (client == null) {
            client = new LocationClient(context);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation fix) {
                    onLocation(fix);
                }
            });
        }
        if (client.isStarted()) {
            client.requestLocation();
        } else {
            client.start();
        }
    }

    /**
     * A fix without a position (no permission, no service) is not kept; the consumers then wait
     * for their caller's timeout.
     */
    private void onLocation(BDLocation fix) {
        if (fix == null || fix.getLocType() == BDLocation.TypeCriteriaException) {
            return;
        }
        location = fix;
        EventBus.getDefault().post(new LocationEvent(fix));
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", String.valueOf(fix.getLatitude()));
        params.put("longitude", String.valueOf(fix.getLongitude()));
        params.put("name", fix.getAddress().city);
        params.put("address", fix.getAddress().address);
        params.put("adcode", fix.getAddress().adcode);
        params.put("type", "location");
        List<MethodChannel.Result> waiting = new ArrayList<>(consumers);
        consumers.clear();
        for (MethodChannel.Result result : waiting) {
            try {
                result.success(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        if (client != null) {
            client.stop();
        }
    }

    public void addConsumer(MethodChannel.Result result) {
        consumers.add(result);
    }

    /** True when the result was still waiting, so the caller may answer it. */
    public boolean removeConsumer(MethodChannel.Result result) {
        return consumers.remove(result);
    }

    /** The last fix with a position, or null. */
    public BDLocation getLocation() {
        return location;
    }
}
