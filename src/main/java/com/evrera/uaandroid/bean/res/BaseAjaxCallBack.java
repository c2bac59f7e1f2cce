package com.evrera.uaandroid.bean.res;

import com.alibaba.fastjson.JSON;
import com.hw.common.ui.dialog.DialogUtil;
import com.hw.common.utils.basicUtils.MLogUtil;
import com.hw.common.web.AjaxCallBack;
import com.hw.common.web.ResponseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a request to the app's server, {"status", "msg", "data"}: status 1 goes to
 * onSuccess, any other to onFailure(status, msg). It closes the loading dialog first.
 */
public abstract class BaseAjaxCallBack implements AjaxCallBack {

    public abstract void onSuccess(Res_BaseBean t);

    public abstract void onFailure(int status, String msg);

    /** Sees the whole response before it is handed on, e.g. to keep its cookie. */
    protected void getResponse(ResponseEntity response) {
    }

    @Override
    public void callBack(ResponseEntity response) {
        MLogUtil.e("返回数据：  " + response);
        DialogUtil.dismissLoadingDialog();
        if (response.getStatus() == -1) {
            onFailure(-404, "网络连接失败，请检查网络");
            return;
        }
        getResponse(response);
        Res_BaseBean bean;
        try {
            bean = new Res_BaseBean(new JSONObject(response.getContentAsString()));
        } catch (JSONException e) {
            MLogUtil.e("Exception " + e);
            onFailure(-999, "接收数据异常");
            return;
        }
        if (bean.getStatus() == 1) {
            onSuccess(bean);
        } else {
            onFailure(bean.getStatus(), bean.getMsg());
        }
    }

    /** A response body; its "data" is read as text, as a bean or as a list of beans. */
    public static class Res_BaseBean {

        protected final JSONObject json;

        public Res_BaseBean(JSONObject json) {
            this.json = json;
        }

        public int getStatus() {
            return json.optInt("status", -1);
        }

        public String getMsg() {
            return json.optString("msg");
        }

        /** "data" as JSON text (a string as it is), or null. */
        public String getData() {
            return text(json, "data");
        }

        public <T> T getData(Class<T> cls) {
            String data = getData();
            return data == null ? null : JSON.parseObject(data, cls);
        }

        public <T> List<T> getDataList(Class<T> cls) {
            return list(getData(), cls);
        }

        /** The list under "data"'s key. */
        public <T> List<T> getDataList(Class<T> cls, String key) {
            JSONObject data = json.optJSONObject("data");
            return list(data == null ? null : text(data, key), cls);
        }

        static String text(JSONObject object, String key) {
            Object value = object.opt(key);
            return value == null || value == JSONObject.NULL ? null : value.toString();
        }

        private static <T> List<T> list(String text, Class<T> cls) {
            List<T> list = text == null ? null : JSON.parseArray(text, cls);
            return list == null ? new ArrayList<T>() : list;
        }
    }
}
