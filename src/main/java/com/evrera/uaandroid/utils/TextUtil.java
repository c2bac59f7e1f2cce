package com.evrera.uaandroid.utils;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.hw.common.utils.basicUtils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** Text helpers: icon labels, parking space numbers and JSON kept as text. */
public class TextUtil {

    /** Shows an icon label; the icon strings hold the glyphs themselves (no icon font ships). */
    public static void setIconText(TextView view, int stringRes) {
        view.setText(stringRes);
    }

    /** The space number shown for a parking space code. */
    public static String getParkId(String parkingSpaceCode) {
        return parkingSpaceCode.trim();
    }

    /** The beans of a JSON array, empty for no text. */
    public static <T> List<T> getJsonList(Class<T> cls, String json) {
        List<T> list = StringUtils.isEmpty(json) ? null : JSON.parseArray(json, cls);
        return list == null ? new ArrayList<T>() : list;
    }

    /** The bean of a JSON object, null for text that is not one. */
    public static <T> T getData(Class<T> cls, String json) {
        try {
            return JSON.parseObject(json, cls);
        } catch (JSONException e) {
            return null;
        }
    }
}
