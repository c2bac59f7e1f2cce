package com.evrera.uaandroid.util;

/**
 * Told about each Bluetooth LE device that a scan finds, by its address.
 */
public interface TXCallback {
    void onScanResult(String result);
}
