/*
 * Queues Bluetooth GATT read, write and notify requests and caches the discovered lock service
 * with its two profile characteristics. addRequest checks its arguments, appends a Request, logs
 * it and notifies Observable observers. A worker is then expected to drain the queue in FIFO order
 * through fetchRequest. updateServiceList must run after service discovery, before the
 * characteristic getters return anything but null. One shared instance holds all of this state.
 */
package com.evrera.uaandroid.blelock;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.evrera.uaandroid.blelock.Request.REQUEST_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestManager extends Observable {

    private static final String TAG = "BluetoothLock";
    /**
     * Created lazily by getInstance, so every caller shares one queue and one service cache.
     */
    private static RequestManager INSTANCE = null;

    /**
     * Producers add at the tail and fetchRequest takes from the head; enqueue, clear and fetch
     * also lock on this object, so each offer and its observer notification happen as one step.
     */
    private final ConcurrentLinkedQueue<Request> mRequestQueue
            = new ConcurrentLinkedQueue<Request>();

    /**
     * Set by updateServiceList; null before then, or when the profile service or characteristic is
     * absent.
     */
    private BluetoothGattCharacteristic mCharacteristicNotification;
    private BluetoothGattCharacteristic mCharacteristicWrite;

    /**
     * Replaced as a whole on each updateServiceList call and scanned by getGattChara.
     */
    private final List<BluetoothGattService> mServiceList = Collections
            .synchronizedList(new ArrayList<BluetoothGattService>());

    /**
     * Built on the first addRequest and shared by every Request created afterwards.
     */
    private HandleRequestCallback mHandleRequestCallback;
    private BluetoothGattService mService;


    public static RequestManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RequestManager();
        }
        return INSTANCE;
    }

    private RequestManager() {
        Log.d(TAG, "RequestManager create now....");
    }

    /**
     * Returns false and enqueues nothing when either argument is null; the callback is created
     * before that check, so even a rejected call sets it.
     */
    public boolean addRequest(BluetoothGattCharacteristic characteristic, REQUEST_TYPE requestType) {
        if (mHandleRequestCallback == null) {
            mHandleRequestCallback = new HandleRequestCallback();
        }

        synchronized (mRequestQueue) {
            if ( (characteristic == null) || (requestType == null) ) {
                Log.e(TAG, "invalid request, characteristic or type is null");
                return false;
            }
            
            Request request = new Request(characteristic, requestType, mHandleRequestCallback);
            mRequestQueue.offer(request);

            // The characteristic's value is read here only to build log text; it stays empty when
            // the value is null.
            byte[] data = characteristic.getValue();
            String strData = "";
            if (data != null) {
                for (int i = 0; i < data.length; i++) {
                    strData = strData + String.format("", data[i] & 0xFF);
                }
            }

            switch (requestType) {
                case READ:
                    Log.d(TAG, "addRequest, Read Data: " + strData);
                    break;

                case WRITE:
                    Log.d(TAG, "addRequest, Write Data: " + strData);
                    break;

                case NOTIFY:
                    Log.d(TAG, "addRequest, Register Notify: " + strData);
                    break;

                case UN_NOTIFY:
                    Log.d(TAG, "addRequest, UnResister Notify: " + strData);
                    break;

                default:
                    break;
            }

            // Observers are notified for every request type
            if (true || (requestType == REQUEST_TYPE.READ) || (requestType == REQUEST_TYPE.WRITE)) {
                // Without setChanged, notifyObservers does nothing. Observers run synchronously on
                // this thread while the queue lock is held, and Java monitors are reentrant, so an
                // observer may call fetchRequest directly.
                setChanged();
                notifyObservers();
            }

            return true;
        }
    }

    public void clearRequestQueue() {
        synchronized (mRequestQueue) {
            mRequestQueue.clear();
        }
    }

    /**
     * Removes and returns the oldest pending request, or null when the queue is empty.
     */
    public Request fetchRequest() {
        Request request = null;
        Log.d(TAG, "in fetchRequest...");
        synchronized (mRequestQueue) {
            Log.d(TAG, "fetch a Request, request queue size: " + mRequestQueue.size());
            request = mRequestQueue.poll();
        }

        return request;
    }

    public boolean requestsAvailable() {
        // Not locked, so the answer can be stale once another thread adds or fetches.
        return !mRequestQueue.isEmpty();
    }

    private static class HandleRequestCallback implements Request.RequestCallback {
        @Override
        public void onRequestComplete(BluetoothGattCharacteristic chara, REQUEST_TYPE requestType,
                                      boolean status) {
        }
    }


    public void  updateServiceList(List<BluetoothGattService> services) {
        // The list is refilled before the lookups below because getGattChara scans it; if
        // SERVICE_UUID is missing, both cached characteristics become null.
        mServiceList.clear();
        mServiceList.addAll(services);

        mCharacteristicNotification = getGattChara(Profile.SERVICE_UUID,
                Profile.CHARACTERISTIC_NOTIFICATION_UUID);
        mCharacteristicWrite = getGattChara(Profile.SERVICE_UUID,
                Profile.CHARACTERISTIC_WRITE_UUID);
    }

    public BluetoothGattCharacteristic getGattChara(UUID service, UUID characteristic) {
        Log.d(TAG, "enter getGattChara...");
        // Only the first service with a matching UUID is searched. Its getCharacteristic result,
        // possibly null, is returned even if a later duplicate service holds the characteristic.
        for (BluetoothGattService servi : mServiceList) {
            if (servi != null && servi.getUuid().equals(service)) {
                Log.d(TAG, "service found...");
                return servi.getCharacteristic(characteristic);
            }
        }

        Log.d(TAG, "no service found with uuid: " + service);
        return null;
    }

    public BluetoothGattCharacteristic getCharacteristicNotification() {
        return mCharacteristicNotification;
    }

    public BluetoothGattCharacteristic getCharacteristicWrite() {
        return mCharacteristicWrite;
    }

    public UUID getCharacteristicNotificationUuid() {
        // Null until updateServiceList has resolved the characteristic.
        if (mCharacteristicNotification != null) {
            return mCharacteristicNotification.getUuid();
        }
        return null;
    }

    public UUID getCharacteristicWriteUuid() {
        if (mCharacteristicWrite != null) {
            return mCharacteristicWrite.getUuid();
        }
        return null;
    }

}
