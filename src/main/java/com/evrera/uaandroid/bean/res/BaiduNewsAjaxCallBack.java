/*
 * Turns a raw ResponseEntity from the news API into exactly one callback: onFailure for a
 * transport error (status -1 becomes -404), for unreadable JSON (-999) or for a non-zero
 * showapi_res_code, and onSuccess otherwise, with the parsed body wrapped in Res_BaseBean. Unlike
 * BaseAjaxCallBack, it neither closes a loading dialog nor offers a getResponse hook.
 */
package com.evrera.uaandroid.bean.res;

import com.alibaba.fastjson.JSON;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.web.AjaxCallBack;
import com.hw.common.web.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the news API, {"showapi_res_code", "showapi_res_error", "showapi_res_body"}: code 0
 * goes to onSuccess, any other to onFailure(code, error).
 */
public abstract class BaiduNewsAjaxCallBack implements AjaxCallBack {

    public abstract void onSuccess(Res_BaseBean t);

    public abstract void onFailure(int status, String msg);

    @Override
    public void callBack(ResponseEntity response) {
        if (response.getStatus() == -1) {
            onFailure(-404, "网络连接失败，请检查网络");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response.getContentAsString());
        } catch (JSONException e) {
            MLogUtil.e("Exception " + e);
            onFailure(-999, "接收数据异常");
            return;
        }
        // A body without the code key reads as -1, so it is reported as a failure with that code,
        // and with empty error text if showapi_res_error is also absent.
        int code = json.optInt("showapi_res_code", -1);
        if (code == 0) {
            onSuccess(new Res_BaseBean(json));
        } else {
            onFailure(code, json.optString("showapi_res_error"));
        }
    }

    public static class Res_BaseBean {

        private final JSONObject json;

        public Res_BaseBean(JSONObject json) {
            this.json = json;
        }

        /** The value under key parsed as a bean, or null. */
        public <T> T getData(Class<T> cls, String key) {
            // Reuses BaseAjaxCallBack's text helper, so a missing key and a JSON null both give
            // null rather than the string "null".
            String text = BaseAjaxCallBack.Res_BaseBean.text(json, key);
            return text == null ? null : JSON.parseObject(text, cls);
        }
    }
}
