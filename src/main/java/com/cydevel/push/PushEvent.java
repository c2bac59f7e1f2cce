package com.cydevel.push;

import org.apache.cordova.CallbackContext;

/**
 * A request of the page's push plugin to the native side: key names what is asked ("getClientID"),
 * and the answer goes to callbackContext.
 */
public class PushEvent {
    public CallbackContext callbackContext;
    public String key;
}
