/*
 * Holds one public JSON result object, null until a caller assigns it.
 */
package com.kernal.passportreader.sdk;

import org.json.JSONObject;

public class IDCardEvent {
    public JSONObject result;
    public IDCardEvent() {

    }
}
