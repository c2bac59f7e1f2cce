// Stand-in for the Baidu Map SDK's UiSettings (not served): map gestures and controls (no-op).
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
