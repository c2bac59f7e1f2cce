// Stand-in for the Getui push SDK's PushManager (not served; the real one keeps a connection to
// Getui's servers). A plain stand-in: no push server is here, so the client never registers by
// itself and sends no receipts. deliverClientId/deliverMessage play that server's part: they hand
// a client id or a message payload to the app's push receiver (the receiver whose intent filter
// names ACTION) as the broadcast it reads; the client id given is then getClientid's.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    /** The action of the broadcasts to the app's push receiver. */
    public static final String ACTION = "com.igexin.sdk.action.PUSH";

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
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
