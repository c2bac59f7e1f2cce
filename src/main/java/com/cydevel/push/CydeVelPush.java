/*
 * Lets JavaScript open a long-lived channel for push messages and ask for a client id.
 * readyToReceiveMessage stores the caller's context and answers it with an OK result that keeps
 * the callback open. This lets every later GTMessageEvent from the EventBus default instance reuse
 * the same callback. The client-id request is not answered here: it posts a PushEvent carrying the
 * context and the key getClientID, for another subscriber to handle. Registration happens in the
 * constructor and is undone in onDestroy.
 */
package com.cydevel.push;

import com.evrera.gt_push.Getui.GTMessageEvent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CydeVelPush extends CordovaPlugin {

    private static final String TAG = CydeVelPush.class.getSimpleName();

    private static final String PUSH = "openMessageChannel";

    private static final String CLIENTID = "getClientID";

    // 推送消息传递Callback
    private CallbackContext messageCallbackContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(PUSH)) { // 启动推送消息接收频道

            // args[0] must be present for both actions, because getString throws JSONException
            // when it is missing.
            String message = args.getString(0);
            this.readyToReceiveMessage(message, callbackContext);
            return true;

        }else if(action.equals(CLIENTID)) { // 获取设备ClientId

            String message = args.getString(0);
            this.getClientId(message, callbackContext);
            return true;

        }
        return false;
    }


    // 初始化Push
    public CydeVelPush() {
        // Registers as soon as the object is built, so events can arrive before initialize runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void readyToReceiveMessage(String msg , CallbackContext callbackContext) {
        this.messageCallbackContext = callbackContext;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        // Keeping the callback open lets each later message reuse it. A plain OK result would
        // close the callback after one delivery.
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    private void getClientId(String msg, CallbackContext callbackContext){

        PushEvent event = new PushEvent();
        event.callbackContext = callbackContext;
        event.key = CLIENTID;
        EventBus.getDefault().post(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GTMessageEvent event) {

        JSONObject object = new JSONObject();
        try {
            // event.message must be a JSON object string. It is delivered as {result:
            // parsedMessage}, and any other text throws JSONException, which is printed, and the
            // message is not sent.
            object.put("result",new JSONObject(event.message));

            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, object);
            pluginResult.setKeepCallback(true);
            // Messages that arrive before openMessageChannel has been called are dropped, not
            // queued.
            if(messageCallbackContext != null){
                messageCallbackContext.sendPluginResult(pluginResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
