package com.evrera.uaandroid.Map;

import org.json.JSONObject;

/**
 * A request of the native map to the web page, which MapUtils hands on to the page's showBMMap
 * callback: 1 find lots around {LAT, LNG, TYPE, RADIUS}, 2 change the city, 3 open the search, 4
 * open the lot given (its "id").
 */
public class CordovaMapNativeToWebEvent {

    public int type;
    public JSONObject data;

    public CordovaMapNativeToWebEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }
}
