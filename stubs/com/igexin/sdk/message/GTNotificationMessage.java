// Stand-in for the Getui push SDK's GTNotificationMessage (not served): a pushed notification.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    private final String payload;

    public GTNotificationMessage(String appid, String taskId, String messageId, String pkgName, String clientId,
                                 String payload) {
        super(appid, taskId, messageId, pkgName, clientId);
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
