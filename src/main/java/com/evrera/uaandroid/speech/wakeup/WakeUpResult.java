package com.evrera.uaandroid.speech.wakeup;

import com.alibaba.fastjson.JSONObject;

/**
 * The wake-up engine's "wp.data" result: an error code and the wake word heard.
 */
public class WakeUpResult {

    private int errorCode;
    private String word;

    public static WakeUpResult parseJson(String json) {
        JSONObject o = JSONObject.parseObject(json);
        WakeUpResult result = new WakeUpResult();
        result.errorCode = o.getIntValue("errorCode");
        result.word = o.getString("word");
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getWord() {
        return word;
    }
}
