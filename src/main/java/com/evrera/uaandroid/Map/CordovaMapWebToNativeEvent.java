package com.evrera.uaandroid.Map;

import org.json.JSONObject;

/**
 * What the web page hands the native map through MapUtils: 0 the lots found ({list}), 2 a place to
 * go to ({latitude, longitude}, and parkLotId, cityPosition when given).
 */
public class CordovaMapWebToNativeEvent {

    public int type;
    public JSONObject data;

    public CordovaMapWebToNativeEvent(int type, JSONObject data) {
        this.type = type;
        this.data = data;
    }
}
