// Stand-in for the Getui push SDK's PushManager (not served; the real one keeps a connection to
// Getui's servers). A plain stand-in: no push server is here, so the client never registers by
// itself and sends no receipts. deliverClientId/deliverMessage play that server's part: they hand
// a client id or a message payload to the app's push receiver (the receiver whose intent filter
// names ACTION) as the broadcast it reads; the client id given is then getClientid's. A message
// also reaches the app's GTIntentService (the service whose intent filter names SERVICE_ACTION).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    /** The action of the broadcasts to the app's push receiver. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    /** The action of the app's GTIntentService, which the SDK calls with each message. */
    private static final String SERVICE_ACTION = "com.igexin.sdk.action.service.message";

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
    }

    public void stopService(Context context) {
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** The push server gives the client its id (action 10002). */
    public static void deliverClientId(Context context, String clientId) {
        INSTANCE.clientId = clientId;
        send(context, new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", clientId));
    }

    /** The push server passes a message through (action 10001) with its task and message ids. */
    public static void deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        send(context, new Intent(ACTION).putExtra("action", 10001).putExtra("taskid", taskId)
                .putExtra("messageid", messageId).putExtra("payload", payload));
        GTTransmitMessage message = new GTTransmitMessage(null, taskId, messageId, context.getPackageName(),
                INSTANCE.clientId, payload);
        Intent service = new Intent(SERVICE_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(service, 0)) {
            try {
                ((GTIntentService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance())
                        .onReceiveMessageData(context, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
