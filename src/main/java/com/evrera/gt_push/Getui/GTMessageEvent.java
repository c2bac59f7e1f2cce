package com.evrera.gt_push.Getui;

/**
 * A push message for the app: its payload text, and type "start" when the user tapped its
 * notification (unset for a message that only arrived).
 */
public class GTMessageEvent {

    public String message;
    public String type;

    public GTMessageEvent(String message) {
        this.message = message;
    }
}
