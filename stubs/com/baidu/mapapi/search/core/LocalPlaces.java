// Part of the stand-in for the Baidu Map SDK's search (not served; the real one asks Baidu's
// servers). The places come from the data file assets/baidu_places.json that ships with the app:
// a JSON array of {uid, name, address, city, area, postCode, tag, latitude, longitude}.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LocalPlaces {

    public static final String FILE = "baidu_places.json";

    public static List<PoiInfo> all() {
        List<PoiInfo> places = new ArrayList<>();
        try (InputStream in = SDKInitializer.getContext().getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PoiInfo p = new PoiInfo();
                p.uid = o.optString("uid");
                p.name = o.optString("name");
                p.address = o.optString("address");
                p.city = o.optString("city");
                p.area = o.optString("area");
                p.postCode = o.optString("postCode");
                p.tag = o.optString("tag");
                p.location = new LatLng(o.getDouble("latitude"), o.getDouble("longitude"));
                places.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
        return places;
    }

    /** A keyword matches when the place's name, tag or address holds it; an empty one matches all. */
    public static boolean matches(PoiInfo p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        return p.name.toLowerCase().contains(k) || p.tag.toLowerCase().contains(k)
                || p.address.toLowerCase().contains(k);
    }

    /** "青岛" and "青岛市" name the same city; no city given matches every city. */
    public static boolean inCity(PoiInfo p, String city) {
        if (city == null || city.isEmpty()) return true;
        String c = city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
        return p.city.startsWith(c);
    }

    /** Results reach the caller's listener on the main thread, after the call returns. */
    public static void deliver(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
