// Stand-in for the Baidu Location SDK's LocationClient (not served; the real one locates through
// native code and Baidu's servers). It reports the position held in a setting: the string
// "latitude,longitude,city,address,adcode" under key "position" of the SharedPreferences file
// "baidu_location", else the app's string resource "baidu_location". With neither, a fix of type
// TypeCriteriaException (no position) is reported. Fixes reach the registered listeners on the
// main thread: one on start() and on requestLocation(), then one per scan span while started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS = "baidu_location";
    public static final String KEY_POSITION = "position";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private BDLocation last;
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            deliver();
            if (option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) return 1;
        handler.post(this::deliver);
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    private void deliver() {
        BDLocation location = readSetting();
        last = location;
        for (Object l : new ArrayList<>(listeners)) {
            if (l instanceof BDAbstractLocationListener) ((BDAbstractLocationListener) l).onReceiveLocation(location);
            else ((BDLocationListener) l).onReceiveLocation(location);
        }
    }

    private BDLocation readSetting() {
        String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_POSITION, null);
        if (value == null) {
            int id = context.getResources().getIdentifier("baidu_location", "string", context.getPackageName());
            if (id != 0) value = context.getString(id);
        }
        BDLocation location = new BDLocation();
        location.setCoorType(option.coorType);
        String[] parts = value == null ? new String[0] : value.split(",", 5);
        if (parts.length < 2) return location;
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setAddress(new Address(part(parts, 2), part(parts, 3), part(parts, 4)));
        location.setLocType(BDLocation.TypeGpsLocation);
        if ("gcj02".equalsIgnoreCase(option.coorType)) location = getBDLocationInCoorType(location, "bd09ll2gcj");
        return location;
    }

    private static String part(String[] parts, int i) {
        return parts.length > i ? parts[i].trim() : null;
    }

    /**
     * Converts a fix between coordinate systems; "bd09ll2gcj" turns Baidu's BD-09 into GCJ-02,
     * other conversions answer a copy unchanged.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation in, String type) {
        BDLocation out = new BDLocation();
        out.setLatitude(in.getLatitude());
        out.setLongitude(in.getLongitude());
        out.setRadius(in.getRadius());
        out.setLocType(in.getLocType());
        out.setAddress(in.getAddress());
        out.setCoorType(in.getCoorType());
        if ("bd09ll2gcj".equals(type)) {
            double x = in.getLongitude() - 0.0065, y = in.getLatitude() - 0.006;
            double k = Math.PI * 3000.0 / 180.0;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * k);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
            out.setLongitude(z * Math.cos(theta));
            out.setLatitude(z * Math.sin(theta));
            out.setCoorType("gcj02");
        }
        return out;
    }
}
