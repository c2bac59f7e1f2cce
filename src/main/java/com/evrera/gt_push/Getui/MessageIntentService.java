/*
 * Receives Getui push SDK callbacks and forwards message content to the rest of the app as
 * GTMessageEvent objects on the greenrobot EventBus. Pass-through messages post their byte payload
 * decoded as a string, while clicked notifications post their string payload with type set to
 * "start" so subscribers can tell the two apart. Both forwarding paths first record the event with
 * the analytics helper and send feedback for the task and message ids. The remaining callbacks
 * only log.
 */
package com.evrera.gt_push.Getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class MessageIntentService extends GTIntentService {
    private static final String TAG = "MessageIntentService";

    @Override
    public void onReceiveServicePid(Context context, int i) {
        Log.d(TAG, "onReceiveServicePid -> " + i);
    }

    @Override
    public void onReceiveClientId(Context context, String s) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // Tracking and feedback run before the payload check, so a message with a null payload is
        // still recorded and acknowledged.
        PushAutoTrackHelper.onGeTuiReceiveMessageData(msg);
        Log.e(TAG, "onReceiveMessageData>>>>>>>>>>>");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Feedback uses the message's task and message ids with code 90001. The returned flag is
        // not used.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            Log.d(TAG, "receiver payload = " + data);
            // Posted without setting type, unlike the click path below.
            EventBus.getDefault().post(new GTMessageEvent(data));
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.e(TAG, "onReceiveOnlineState>>>>>>>>>>>");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.e(TAG, "onReceiveCommandResult>>>>>>>>>>>");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage notificationMessage) {
        Log.e(TAG, "onNotificationMessageArrived>>>>>>>>>>>");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PushAutoTrackHelper.onGeTuiNotificationClicked(msg);
        Log.e(TAG, "onNotificationMessageClicked>>>>>>>>>>>");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // Same feedback call and code as for pass-through messages.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        String extras = msg.getPayload();
        if (extras == null) {
            Log.e(TAG, "receiver notificationMessage = null");
        } else {
            Log.d(TAG, "receiver notificationMessage = " + extras);
            GTMessageEvent event = new GTMessageEvent(extras);
            // "start" marks events that come from a notification being opened.
            event.type = "start";
            EventBus.getDefault().post(event);
        }
    }

}
