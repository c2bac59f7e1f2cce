/*
 * Holds one queued GATT operation: the characteristic, the kind of operation, the callback to tell
 * when it is done, and a snapshot of the characteristic's value taken at construction. Every field
 * is final, so a request does not change after it is queued.
 */
package com.evrera.uaandroid.blelock;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One queued GATT operation. The value is copied when the request is made, because the write
 * characteristic is shared and rewritten by later commands.
 */
public class Request {

    public enum REQUEST_TYPE {
        READ, WRITE, NOTIFY, UN_NOTIFY
    }

    public interface RequestCallback {
        void onRequestComplete(BluetoothGattCharacteristic characteristic, REQUEST_TYPE type, boolean status);
    }

    private final BluetoothGattCharacteristic mCharacteristic;
    private final REQUEST_TYPE mType;
    private final RequestCallback mRequestCallback;
    private final byte[] mValue;

    public Request(BluetoothGattCharacteristic characteristic, REQUEST_TYPE type, RequestCallback callback) {
        mCharacteristic = characteristic;
        mType = type;
        mRequestCallback = callback;
        byte[] value = characteristic.getValue();
        // A characteristic that has no value yet gives a null snapshot instead of failing on
        // clone.
        mValue = value == null ? null : value.clone();
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    public REQUEST_TYPE getType() {
        return mType;
    }

    public RequestCallback getRequestCallback() {
        return mRequestCallback;
    }

    public byte[] getValue() {
        return mValue;
    }
}
