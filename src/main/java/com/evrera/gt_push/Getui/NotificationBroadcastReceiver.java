/*
 * Turns a broadcast that carries a serialized HashMap under the extra "data" into JSON. It posts
 * that JSON as a "start" GTMessageEvent, the same event a clicked Getui notification produces.
 */
package com.evrera.gt_push.Getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this,context,intent);

        Bundle bundle = intent.getExtras();
        // Missing extras or a missing "data" key both leave map null. The unchecked cast assumes
        // the extra is a String-keyed HashMap.
        HashMap<String, Object> map = bundle == null ? null : (HashMap<String, Object>) bundle.getSerializable("data");
        // An empty JSONObject stands in for a null map so the log line below always prints
        // something ("{}").
        JSONObject mapToJson = map == null ? new JSONObject() : new JSONObject(map);
        Log.e("gtPushNotific", mapToJson.toString());
        if (map == null) {
            Log.e("gtPushNotific", "receiver notificationMessage = null");
        } else {
            Log.d("gtPushNotific", "receiver notificationMessage = " + map);
            GTMessageEvent event = new GTMessageEvent(mapToJson.toString());
            event.type = "start";
            EventBus.getDefault().post(event);
        }
    }
}
