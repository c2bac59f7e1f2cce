/*
 * Runs one session with a Bluetooth LE lock and sends a single JSON {code, msg} result to Flutter
 * through an EventChannel sink. The session scans for a device by name, connects over GATT,
 * discovers services, then exchanges commands and notifications. Every GATT callback is posted
 * onto a main-looper Handler, so connection state, the in-flight request and the timeouts are
 * changed on one thread. Commands go through a RequestManager queue one at a time: an observer
 * triggers getNewRequest, and the matching GATT callback calls handleRequestResult, which
 * completes the request and fetches the next. After discovery the steps are time sync, lock status
 * report, password check, button event and unlock report, each guarded by a retrying timer, and
 * any failure or timeout ends in disconnect(). initialize must be called first, since it creates
 * the adapter and, through startScan, the handler.
 */
package com.evrera.uaandroid.blelock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 蓝牙连接管理类
 * 该类可以通过 RequestManager 获取蓝牙服务
 * 通过 HandleRequestObserver 来处理回调中的请求
 * 管理蓝牙智能锁的搜索/连接/发送命令相关逻辑
 */
public class BLELockManager {
    private static final String TAG = "BluetoothLock";
    /**
     * Values of CONNECTION_STATE. getNewRequest and disconnect act only in the connecting or
     * connected states. startScan sets connecting, and the shown code keeps that until a result, a
     * failure or a timeout sets disconnected.
     */
    private static final int BLE_CONNECTED = 1;
    private static final int BLE_CONNECTING = 2;
    private static final int BLE_DISCONNECTED = 3;

    /**
     * 初始状态
     */
    private static final int STATE_INIT = -1;
    /**
     * Fetched once, lazily, in initialize and reused by every later session.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The live GATT client. It is closed and nulled by disconnect or by a disconnected state
     * change, and a leftover one is closed before a new connectGatt.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mBluetoothDevice;
    /**
     * Starts at STATE_INIT, so disconnect does nothing before the first scan has created the
     * handler it uses.
     */
    private int CONNECTION_STATE = STATE_INIT;
    private String mBLEName;
    /**
     * One element per password digit. Null selects search-only mode, in which a found device is
     * reported with code 4 and no GATT connection is made.
     */
    private int[] mBLEPassword;
    /**
     * Characteristic of the request that getNewRequest is sending now.
     */
    private BluetoothGattCharacteristic mCurrentCharacteristic;
    /**
     * The single request in flight. While it is non-null, getNewRequest sends nothing else;
     * handleRequestResult or failCurrentRequest clears it.
     */
    private Request mCurrentRequest;
    /**
     * Singleton taken in connectToBLE. disconnect removes its observers and nulls it, so the next
     * connection attaches a fresh observer exactly once.
     */
    private RequestManager mRequestManager;
    /**
     * Main-looper handler created in startScan; all callbacks, timeouts and delayed steps run on
     * it.
     */
    private Handler mGattHandler;

    /**
     * Last posted callback runnables, kept so that a newer callback of the same kind can cancel
     * one that has not run yet, and so that disconnect can cancel all of them.
     */
    private GattConnectionStateChangeRunnable mGattConnectionStateChangeRunnable;
    private ServiceDiscoveryRunnable mServiceDiscoveryRunnable;
    private GattReadOrWriteRunnable mGattReadOrWriteRunnable;
    private GattDescriptorReadOrWriteRunnable mGattDescriptorReadOrWriteRunnable;
    /**
     * Discovery (10 s) and connect (5 s) timers; removeAllTimeOutRunner cancels and nulls both.
     */
    private TimeoutRunner mDiscoveryTimeout;
    private TimeoutRunner mConnectTimeout;
    /**
     * Retries used by the command steps. Only removeAllTimeOutRunner resets it to 0, so an earlier
     * step's retries reduce those left for later steps.
     */
    private int mTimeoutRetryCount;
    private EventChannel.EventSink mEventSink;
    /**
     * Set once the first result is sent. Later results are dropped until initialize resets it, so
     * only the first outcome of a session reaches Flutter.
     */
    private boolean mNotifyResult;

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Any exception in matching or connecting, for example from a null mBLEName, is
            // printed and the scan result is ignored.
            try {
                BluetoothDevice dev = result.getDevice();
                // The match is exact and case-sensitive; a device that advertises no name never
                // matches, because equals(null) is false.
                if (mBLEName.equals(dev.getName())) {
                    Log.d(TAG, "Scan found " + dev.getName() + " : " + dev.getAddress());
                    Log.d(TAG, "Device found, connect to it now...");
                    // The scan timer is cancelled first so that it cannot report "not found" after
                    // the device has been found.
                    mGattHandler.removeCallbacks(mScanTimeoutRunnable);
                    try {
                        mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
                    } catch (Exception ignore) {
                    }
                    // Search-only mode ends here: the state is set to disconnected and the found
                    // result with code 4 is reported, so disconnect later has nothing to do.
                    if (mBLEPassword == null) {
                        CONNECTION_STATE = BLE_DISCONNECTED;
                        notifyResult(4, "搜索地锁成功");
                    } else {
                        // 连接设备
                        connectToBLE(dev.getAddress());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Each callback only hands its data to mGattHandler; the real handling runs on the main
     * looper, in the order the tasks were posted.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.i(TAG, "onConnectionStateChange..., status: " + status + ", newState: " + newState);
            // Any connection event cancels the connect timer, the other timers and the retry
            // count.
            removeAllTimeOutRunner();
            // Only the newest pending state change runs. For example, if "connected" and then
            // "disconnected" arrive before the first task has run, only the disconnected task
            // runs.
            if (mGattConnectionStateChangeRunnable != null) {
                mGattHandler.removeCallbacks(mGattConnectionStateChangeRunnable);
            }
            mGattConnectionStateChangeRunnable = new GattConnectionStateChangeRunnable(status, newState);
            mGattHandler.post(mGattConnectionStateChangeRunnable);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered..., status: " + status);
            // A discovery result cancels the 10 s discovery timer armed in startDiscovery.
            removeAllTimeOutRunner();
            if (mServiceDiscoveryRunnable != null) {
                mGattHandler.removeCallbacks(mServiceDiscoveryRunnable);
            }
            mServiceDiscoveryRunnable = new ServiceDiscoveryRunnable(status);
            mGattHandler.post(mServiceDiscoveryRunnable);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.i(TAG, "onCharacteristicChanged...");
            if (characteristic == null || characteristic.getValue() == null) {
                Log.d(TAG, "Got a notification about a null characteristic or the characteristic did not contain any data. Ignoring the notification");
                return;
            }
            // Each notification is posted as its own task with a copy of its payload; unlike the
            // other callbacks, none is dropped.
            final byte[] value = characteristic.getValue().clone();
            mGattHandler.post(() -> {
                // This notification's bytes are put back on the shared characteristic object,
                // because a later notification may have overwritten its value before this task
                // runs.
                characteristic.setValue(value);
                onBLENotification(characteristic);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicRead..., status: " + status);
            // The answer completes the read request and lets the next request be sent.
            mGattHandler.post(() -> handleRequestResult(characteristic, status == BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite..., status: " + status);
            // Same replacement scheme as for state changes: a write result still waiting to run is
            // replaced by the newer one.
            if (mGattReadOrWriteRunnable != null) {
                mGattHandler.removeCallbacks(mGattReadOrWriteRunnable);
            }
            // The constructor runs here on the callback thread, so it reads mCurrentRequest from
            // that thread, not from the handler.
            mGattReadOrWriteRunnable = new GattReadOrWriteRunnable(characteristic, status);
            mGattHandler.post(mGattReadOrWriteRunnable);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead..., status: " + status);
            // Descriptor reads and writes share one pending slot, so a newer descriptor result
            // replaces an older one that has not run.
            if (mGattDescriptorReadOrWriteRunnable != null) {
                mGattHandler.removeCallbacks(mGattDescriptorReadOrWriteRunnable);
            }
            mGattDescriptorReadOrWriteRunnable = new GattDescriptorReadOrWriteRunnable(descriptor, status);
            mGattHandler.post(mGattDescriptorReadOrWriteRunnable);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorWrite..., status: " + status);
            if (mGattDescriptorReadOrWriteRunnable != null) {
                mGattHandler.removeCallbacks(mGattDescriptorReadOrWriteRunnable);
            }
            mGattDescriptorReadOrWriteRunnable = new GattDescriptorReadOrWriteRunnable(descriptor, status);
            mGattHandler.post(mGattDescriptorReadOrWriteRunnable);
        }
    };

    private Context mContext;

    public BLELockManager( Context context) {
        // Kept only as the context passed to connectGatt.
        mContext = context;
    }

    public void setEventSink(EventChannel.EventSink eventSink) {
        this.mEventSink = eventSink;
    }

    /**
     * 手机响应的结果返回给 Flutter 侧
     */
    private void notifyResult(int code, String msg) {
        // Nothing is sent, and the flag stays unset, while no sink is attached. Codes seen in this
        // class are 0 (Bluetooth off), 1 (success), 2 (failure) and 4 (device found); for example,
        // a completed unlock sends {"code":1,"msg":...} serialized by fastjson.
        if (mEventSink != null && !mNotifyResult) {
            mNotifyResult = true;
            Map map = new HashMap();
            map.put("code", code);
            map.put("msg", msg);
            mEventSink.success(JSON.toJSONString(map));
        }
    }

    public void initialize(String BLEName, String password) {
        // The one-shot flag is reset before anything else, so that even the adapter check below
        // can report.
        mNotifyResult = false;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // No bluetooth adapter or bluetooth disabled? Stop.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Action is connect. Bluetooth not support!");
            // Code 0 is reported when there is no adapter or Bluetooth is switched off.
            notifyResult(0, "蓝牙未开启");
            return;
        }

        // A second call during a session is ignored without a result, and the earlier name and
        // password stay in force.
        if (CONNECTION_STATE == BLE_CONNECTING || CONNECTION_STATE == BLE_CONNECTED) {
            Log.d(TAG, "Action is connect. But we already in connecting/connected state!");
            return;
        }

        mBLEName = BLEName;

        if (password == null) {
            mBLEPassword = null;
        } else {
            // Each character must be a digit: "123456" becomes {1,2,3,4,5,6}, and any other
            // character makes Integer.parseInt throw NumberFormatException out of initialize. An
            // empty string gives an empty array, not null, so a connection is still attempted.
            mBLEPassword = new int[password.length()];
            // One element per password digit
            for (int i = 0; i < password.length(); i++) {
                mBLEPassword[i] = Integer.parseInt(String.valueOf(password.charAt(i)));
            }
        }

        startScan();
    }

    public void disconnect() {
        // Does nothing unless a session is connecting or connected, so repeated calls from several
        // failure paths tear down only once.
        if (CONNECTION_STATE == BLE_CONNECTING || CONNECTION_STATE == BLE_CONNECTED) {
            Log.i(TAG, "Enter disconnect/close...");
        } else {
            return;
        }

        // The scan is stopped and every pending callback task is cancelled first, so that nothing
        // queued earlier runs against the torn-down session.
        try {
            mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
        } catch (Exception ignore) {
        }
        mGattHandler.removeCallbacks(mScanTimeoutRunnable);
        if (mGattConnectionStateChangeRunnable != null) {
            mGattHandler.removeCallbacks(mGattConnectionStateChangeRunnable);
            mGattConnectionStateChangeRunnable = null;
        }
        if (mServiceDiscoveryRunnable != null) {
            mGattHandler.removeCallbacks(mServiceDiscoveryRunnable);
            mServiceDiscoveryRunnable = null;
        }
        if (mGattReadOrWriteRunnable != null) {
            mGattHandler.removeCallbacks(mGattReadOrWriteRunnable);
            mGattReadOrWriteRunnable = null;
        }
        if (mGattDescriptorReadOrWriteRunnable != null) {
            mGattHandler.removeCallbacks(mGattDescriptorReadOrWriteRunnable);
            mGattDescriptorReadOrWriteRunnable = null;
        }
        // The in-flight request is failed before the queue is cleared, so its callback still
        // receives false.
        failCurrentRequest();
        if (mRequestManager != null) {
            mRequestManager.clearRequestQueue();
            // Removing the observers stops later queue changes from posting getNewRequest for this
            // session.
            mRequestManager.deleteObservers();
            mRequestManager = null;
        }
        removeAllTimeOutRunner();
        try {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBluetoothDevice = null;
        // The state is set last; from here on getNewRequest refuses to send and a further
        // disconnect call returns at once.
        CONNECTION_STATE = BLE_DISCONNECTED;
    }

    private void startScan() {
        // The handler is created lazily here, before anything is posted to it.
        if (mGattHandler == null) {
            mGattHandler = new Handler(Looper.getMainLooper());
        }
        Log.d(TAG, "Start scan, time out runner...");
        try {
            mBluetoothAdapter.getBluetoothLeScanner().startScan(mScanCallback);
        } catch (Exception ignore) {
        }
        // Search-only mode allows a 3125 ms scan window, and connect mode allows SCAN_DELAY (20000
        // ms). In both modes, if the device is not seen in time, mScanTimeoutRunnable reports "not
        // found".
        if (mBLEPassword == null) {
            mGattHandler.postDelayed(mScanTimeoutRunnable, 3125);
        } else {
            mGattHandler.postDelayed(mScanTimeoutRunnable, TimeoutRunner.SCAN_DELAY);
        }
        // Marks the session as started, so that a second initialize is ignored and disconnect has
        // work to do.
        CONNECTION_STATE = BLE_CONNECTING;
    }

    private boolean isDeviceValid(String deviceUuid) {
        // checkBluetoothAddress requires the "AA:BB:CC:DD:EE:FF" form with upper-case hex, so a
        // lower-case address is rejected here.
        if (TextUtils.isEmpty(deviceUuid) || !BluetoothAdapter.checkBluetoothAddress(deviceUuid)) {
            Log.e(TAG, "Device address is invalid");
            return false;
        }

        Log.d(TAG, "Device MAC: " + deviceUuid + " is valid");
        // Valid
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceUuid);

        if (mBluetoothDevice == null) {
            Log.e(TAG, "Failed to find the bluetooth device");
            return false;
        }
        return true;
    }

    // Called from the scan callback when the device is found
    private void connectToBLE(String mDeviceUuid) {
        // Called from the scan callback with the found device's address; a failed validation ends
        // the session with code 2.
        if (isDeviceValid(mDeviceUuid)) {
            // Init the Request manager object first
            if (mRequestManager == null) {
                mRequestManager = RequestManager.getInstance();
                mRequestManager.addObserver(new HandleRequestObserver());
            }

            Log.d(TAG, "Start connect, time out runner...");
            // Clears any earlier timer and retry count, then arms the 5 s connect timer. If no
            // connection callback arrives by then, TimeoutRunner disconnects and reports failure.
            removeAllTimeOutRunner();
            mConnectTimeout = new TimeoutRunner();
            mGattHandler.postDelayed(mConnectTimeout, TimeoutRunner.CONNECTING_DELAY);
            // The connect runs as a handler task, so it follows any task already queued; a stale
            // GATT client is closed before the new connection is made.
            mGattHandler.post(() -> {
                //If mBluetoothGatt is not null, clear it first
                try {
                    if (mBluetoothGatt != null) {
                        Log.d(TAG, "BluetoothGatt is not null, Clear it first");
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connect to Gatt Server, will get callback with new state
                mBluetoothGatt = mBluetoothDevice.connectGatt(mContext, false, mGattCallback);
            });
        } else {
            Log.e(TAG, "Action is connect. Invalid address: " + mDeviceUuid);
            // The address is invalid, mark as disconnected
            CONNECTION_STATE = BLE_DISCONNECTED;
            notifyResult(2, "地锁状态异常");
        }
    }

    private void startDiscovery() {
        // Timers left from the connect phase are cleared before the 10 s discovery timer is armed.
        removeAllTimeOutRunner();
        if (mBluetoothGatt != null) {
            mDiscoveryTimeout = new TimeoutRunner();
            mGattHandler.postDelayed(mDiscoveryTimeout, TimeoutRunner.DISCOVERY_DELAY);
            // The result arrives in onServicesDiscovered, which cancels the timer armed above.
            mBluetoothGatt.discoverServices();
            Log.d(TAG, "Wait for service discovered...");
        } else {
            Log.e(TAG, "BluetoothGatt is null...");
        }
    }

    private final Runnable mScanTimeoutRunnable = new Runnable() {
        // Fires 3125 ms or 20 s after startScan unless the scan callback cancels it; it reports
        // "not found" with code 2.
        @Override
        public void run() {
            Log.d(TAG, "Scan timeout, stop scan");
            try {
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(mScanCallback);
            } catch (Exception ignore) {
            }
            CONNECTION_STATE = BLE_DISCONNECTED;
            notifyResult(2, "未搜索到指定地锁");
        }
    };
    private final Runnable mLockStatusTimeoutRunnable = new Runnable() {
        // The condition count < 3 allows three retries, four sends in all. Trace: sendCurrentTime
        // is sent at 0 s; the timer fires at 2, 4 and 6 s and resends with the count going 1, 2,
        // 3; at 8 s the count is 3, so the session is closed and a failure is reported.
        @Override
        public void run() {
            Log.d(TAG, "SendCurrentTime & GetLockStatus timeout");
            if (mTimeoutRetryCount < 3) {
                mTimeoutRetryCount++;
                Log.d(TAG, "Retry");
                sendCurrentTime();
            } else {
                disconnect();
                notifyResult(2, "下发命令失败");
            }
        }
    };
    private final Runnable mPasswordTimeoutRunnable = new Runnable() {
        // Same retry rule for the password check, with a 2 s window for each send.
        @Override
        public void run() {
            Log.d(TAG, "CheckPassword timeout");
            if (mTimeoutRetryCount < 3) {
                mTimeoutRetryCount++;
                Log.d(TAG, "Retry");
                checkPassword();
            } else {
                disconnect();
                notifyResult(2, "下发命令失败");
            }
        }
    };
    private final Runnable mActionTimeoutRunnable = new Runnable() {
        // Same retry rule for the button event, with a 6 s window for each send, so four sends
        // take up to 24 s before the failure.
        @Override
        public void run() {
            Log.d(TAG, "ActionUnLock timeout");
            if (mTimeoutRetryCount < 3) {
                mTimeoutRetryCount++;
                Log.d(TAG, "Retry");
                sendButtonEvent();
            } else {
                disconnect();
                notifyResult(2, "下发命令失败");
            }
        }
    };

    private void sendCurrentTime() {
        // The first command after discovery. Only one step timer may run at a time, hence the
        // cancel. The expected reply is the status notification (event 3), which cancels the 2 s
        // timer.
        removeResponseTimeoutRunner();
        Log.i(TAG, "add a write request, sendCurrentTime...");
        mRequestManager.addRequest(Profile.getSyncTimeChara(mRequestManager.getCharacteristicWrite()),
                Request.REQUEST_TYPE.WRITE);
        mGattHandler.postDelayed(mLockStatusTimeoutRunnable, 2000);
    }

    private void checkPassword() {
        // Queues the password write built from mBLEPassword. The reply is notification event 4,
        // which cancels the 2 s timer.
        removeResponseTimeoutRunner();
        Log.i(TAG, "add a write request, checkPassword...");
        mRequestManager.addRequest(Profile.getCheckingMMChara(mRequestManager.getCharacteristicWrite(), mBLEPassword, 1),
                Request.REQUEST_TYPE.WRITE);
        mGattHandler.postDelayed(mPasswordTimeoutRunnable, 2000);
    }

    private void sendButtonEvent() {
        // Queues the button write. The reply is notification event 5, which cancels the 6 s timer
        // and ends the session.
        removeResponseTimeoutRunner();
        Log.i(TAG, "add a write request, sendButtonEvent...");
        mRequestManager.addRequest(Profile.getButtonEvent(mRequestManager.getCharacteristicWrite(), false, true),
                Request.REQUEST_TYPE.WRITE);
        mGattHandler.postDelayed(mActionTimeoutRunnable, 6000);
    }

    private void failCurrentRequest() {
        // Runs the request's callback with false and clears it. A handleRequestResult call after
        // this finds no request, so the callback runs once, and the call then only fetches the
        // next request.
        if (mCurrentRequest != null && mCurrentRequest.getRequestCallback() != null) {
            mCurrentRequest.getRequestCallback().onRequestComplete(mCurrentRequest.getCharacteristic(),
                    mCurrentRequest.getType(), false);
        }
        mCurrentRequest = null;
    }

    private void removeAllTimeOutRunner() {
        // Also resets the retry count; this runs on every connection or discovery event and before
        // each connect.
        mTimeoutRetryCount = 0;
        removeResponseTimeoutRunner();
        removeDiscoveryTimeoutRunner();
        removeConnectTimeoutRunner();
    }

    private void removeResponseTimeoutRunner() {
        // Cancels all three command timers without touching the retry count, so a retry keeps
        // counting.
        mGattHandler.removeCallbacks(mLockStatusTimeoutRunnable);
        mGattHandler.removeCallbacks(mPasswordTimeoutRunnable);
        mGattHandler.removeCallbacks(mActionTimeoutRunnable);
    }

    private void removeDiscoveryTimeoutRunner() {
        // Both remove methods null their field, so repeated calls are harmless and a new timer is
        // always a fresh object.
        if (mDiscoveryTimeout != null) {
            mGattHandler.removeCallbacks(mDiscoveryTimeout);
            mDiscoveryTimeout = null;
        }
    }

    private void removeConnectTimeoutRunner() {
        if (mConnectTimeout != null) {
            mGattHandler.removeCallbacks(mConnectTimeout);
            mConnectTimeout = null;
        }
    }

    /**
     * Method used to fetch requests and process them with android ble stack
     */
    private void getNewRequest() {

        // Sends at most one queued request. It is called by the observer when the manager notifies
        // and by handleRequestResult after each completion, which chains the queue one request at
        // a time. It returns early with no session, with no GATT client, or while a request is in
        // flight.
        Log.d(TAG, "enter getNewRequest...");
        if (CONNECTION_STATE != BLE_CONNECTING && CONNECTION_STATE != BLE_CONNECTED) {
            Log.e(TAG, "getNewRequest, but no connection!");
            return;
        }

        if (mBluetoothGatt == null) {
            Log.wtf(TAG, "BluetoothGatt is null...");
            return;
        }

        if (mCurrentRequest != null) {
            Log.d(TAG, "getNewRequest: a request is still pending");
            return;
        }

        if (!mRequestManager.requestsAvailable()) {
            Log.d(TAG, "getNewRequest: No requests!");
        } else if (mCurrentRequest == null) {
            Log.d(TAG, "getNewRequest...");
            mCurrentRequest = mRequestManager.fetchRequest();
        }

        if (mCurrentRequest != null) {
            Log.d(TAG, "mCurrentRequest is not null now...");
            mCurrentCharacteristic = mCurrentRequest.getCharacteristic();
            // A request without a characteristic is dropped without its callback; no further
            // request is fetched here.
            if (mCurrentCharacteristic == null) {
                mCurrentRequest = null;
                return;
            }

            Request.REQUEST_TYPE requestType = mCurrentRequest.getType();

            switch (requestType) {
                case READ:
                    // A read is completed in onCharacteristicRead.
                    boolean readSent = mBluetoothGatt.readCharacteristic(mCurrentCharacteristic);
                    Log.d(TAG, "Read request sent for " + mCurrentCharacteristic.getUuid().toString());
                    // A read is completed in onCharacteristicRead, so the next request waits for it.
                    // A read the stack does not send gets no answer and is completed here as failed.
                    if (!readSent) {
                        handleRequestResult(mCurrentCharacteristic, false);
                    }
                    break;

                case WRITE:
                    byte[] data = mCurrentRequest.getValue();

                    // A write with no data is failed at once. Its callback runs once, through
                    // failCurrentRequest, and handleRequestResult then moves on to the next
                    // request.
                    if (data == null) {
                        Log.e(TAG, "Data is null! Fail this write request! " + mCurrentCharacteristic.getUuid().toString());
                        failCurrentRequest();
                        handleRequestResult(mCurrentCharacteristic, false);
                        return;
                    }
                    String str = "";
                    // Hex dump for the log: for example, bytes {0x05, (byte) 0xA1} log as "05 a1
                    // ", because & 0xff removes the sign.
                    for (int j = 0; j < data.length; j++) {
                        str = str + String.format("%02x ", data[j] & 0xff);
                    }
                    Log.i(TAG, "Write Data: "+str);
                    mCurrentCharacteristic.setValue(data);
                    // The result comes back through onCharacteristicWrite, then
                    // GattReadOrWriteRunnable, then handleRequestResult; the boolean this call
                    // returns is not checked.
                    mBluetoothGatt.writeCharacteristic(mCurrentCharacteristic);
                    Log.d(TAG, "Write request sent for " + mCurrentCharacteristic.getUuid().toString());
                    break;

                case UN_NOTIFY:
                    // Disabling means two steps: writing the client configuration descriptor tells
                    // the device to stop, and setCharacteristicNotification stops local delivery.
                    // Completion comes from onDescriptorWrite.
                    BluetoothGattDescriptor unnotifyDescriptor =
                            mCurrentCharacteristic.getDescriptor(Profile.CLIENT_CHARACTERISTIC_CONFIG_UUID);

                    if (unnotifyDescriptor != null) {
                        unnotifyDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(unnotifyDescriptor);
                        Log.d(TAG, "Request sent to disable notifications for " + mCurrentCharacteristic.getUuid().toString());
                    } else {
                        Log.e(TAG, "Failed to disable notifications for " +
                                mCurrentCharacteristic.getUuid().toString() + " descriptor was null");
                    }
                    mBluetoothGatt.setCharacteristicNotification(mCurrentCharacteristic, false);
                    break;

                case NOTIFY:
                    // Enabling takes both steps: the descriptor write asks the lock to send
                    // notifications, and setCharacteristicNotification lets Android route them to
                    // onCharacteristicChanged.
                    BluetoothGattDescriptor notifyDescriptor =
                            mCurrentCharacteristic.getDescriptor(Profile.CLIENT_CHARACTERISTIC_CONFIG_UUID);
                    if (notifyDescriptor != null) {
                        notifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(notifyDescriptor);
                        Log.d(TAG, "Request sent to enable notifications for " + mCurrentCharacteristic.getUuid().toString());
                    } else {
                        Log.e(TAG, "Failed to enable notifications for " +
                                mCurrentCharacteristic.getUuid().toString() + " descriptor was null");
                    }
                    mBluetoothGatt.setCharacteristicNotification(mCurrentCharacteristic, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Completes the current request and fetches the next one
     */
    private void handleRequestResult(BluetoothGattCharacteristic characteristic, boolean isComplete) {
        Log.i(TAG, "handleRequestResult, complete. isSuccess: "+isComplete);
        // Runs the callback only for a request that is still in flight. With a null
        // characteristic, the request's own characteristic is reported instead and the outcome is
        // forced to failure.
        if (mCurrentRequest != null && mCurrentRequest.getRequestCallback() != null) {
            if (characteristic == null) {
                characteristic = mCurrentRequest.getCharacteristic();
                isComplete = false;
            }

            mCurrentRequest.getRequestCallback()
                    .onRequestComplete(characteristic, mCurrentRequest.getType(), isComplete);
        }
        mCurrentRequest = null;
        // Fetching right after clearing keeps the queue moving without waiting for another
        // observer notification.
        getNewRequest();
    }

    /**
     * Call back on remote characteristic notification
     */
    private void onBLENotification(BluetoothGattCharacteristic characteristic) {
        // Only notifications from the manager's notification characteristic are handled, and
        // data[0] selects the event. Example: {3, 0x12, 80} is a status report with lock state 2,
        // so the password check follows.
        if (characteristic.getUuid().equals(mRequestManager.getCharacteristicNotificationUuid())) {
            byte[] data = characteristic.getValue();
            if (data == null || data.length < 1) {
                return;
            }

            String str = "";
            for (int j = 0; j < data.length; j++) {
                str = str + String.format("%02x ", data[j] & 0xff);
            }

            Log.i(TAG, "onBLENotification: " + str);

            // The first byte is the event type
            switch (data[0]) {
                case 1:
                    // Event 1 with at least two bytes reports failure and closes the session; a
                    // one-byte event 1 is ignored.
                    if (data.length >= 2) {
                        notifyResult(2, "地锁状态异常");
                        disconnect();
                    }
                    break;

                case 5:
                    // Event 5 answers the button event. data[2] == 0 is a failure, with data[1]
                    // holding the reason kept only in a local. data[2] == 1 reports success with
                    // code 1, and any other value reports failure. For example, {5, 0, 1} gives
                    // code 1.
                    removeResponseTimeoutRunner();

                    if (data.length >= 3) {
                        if (data[2] == 0) {
                            byte failReason = data[1];
                            notifyResult(2, "地锁状态异常");
                        } else {
                            byte status = data[2];
                            if (status == 1) {
                                notifyResult(1, "开启地锁成功");
                            } else if (status == 3) {
                                notifyResult(2, "地锁状态异常");
                            } else {
                                notifyResult(2, "地锁状态异常");
                            }
                        }
                    }
                    // The session closes after every event 5, even one shorter than three bytes,
                    // which reports nothing.
                    disconnect();
                    break;

                case 4:
                    removeResponseTimeoutRunner();

                    if (data.length >= 2) {
                        // Event 4 answers the password check. It passes only when data[1] is 0x12
                        // (low nibble 2, high nibble 1) and there are at least five bytes; for
                        // example, {4, 0x12, 0, 0, 0} passes. Anything else reports a password
                        // error and disconnects.
                        int sysid = data[1] & 0x0F;
                        int opmode = data[1] & 0xF0;

                        if (sysid != 0x02 || opmode != 0x10 || data.length < 5) {
                            // 密码错误，直接失败
                            notifyResult(2, "地锁密码错误");
                            disconnect();
                        } else {
                            // Bytes 2 to 4 become six hex digits, for example {0x01, 0x23, 0x45}
                            // gives "012345"; the value is used only to choose a log line.
                            String password = String.format("%02x%02x%02x", data[2], data[3], data[4]);
                            if (!password.equals("000000")) {
                                Log.i(TAG, "we got customer's password");
                            }
                            // 如果密码校验成功，继续执行下一步
                            mGattHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendButtonEvent();
                                }
                            }, 10);
                        }
                    }
                    break;

                case 3:
                    removeResponseTimeoutRunner();
                    // 当前状态上报
                    if (data.length >= 3) {
                        // Event 3 answers the time sync. passwordState is 0 when the high nibble
                        // of data[1] is 0x10 and 1 otherwise; it is only logged.
                        int passwordState = (data[1] & 0xF0) != 0x10 ? 1 : 0;
                        int lockStatus = data[1] & 0x0F;
                        Log.i(TAG, "EVENT_TYPE_CURRENT_STATUS, passwordState: " + passwordState
                                + ", lockState: " + lockStatus + ", battery: " + data[2]);
                        // A lock state of 1 is reported as success with code 1 and ends the
                        // session. Any other state leads to the password check 10 ms later; for
                        // example, data[1] = 0x12 gives state 2.
                        if (lockStatus != 1) {
                            // 地锁不在低位，先校验密码再开锁
                            mGattHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkPassword();
                                }
                            }, 10);
                        } else {
                            notifyResult(1, "地锁处于低位，可以直接驶入");
                            disconnect();
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            Log.e(TAG, "Other characteristic!! " + characteristic);
        }
    }

    private class HandleRequestObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            // Posting keeps the send on the main thread; a notification while a request is in
            // flight changes nothing, because getNewRequest returns early.
            mGattHandler.post(() -> getNewRequest());
        }
    }

    private class GattConnectionStateChangeRunnable implements Runnable {
        private final int status;
        private final int profileState;

        GattConnectionStateChangeRunnable(int status, int profileState) {
            this.status = status;
            this.profileState = profileState;
        }

        @Override
        public void run() {
            // The in-flight request is failed and the queue emptied on every state change, since
            // requests made on the old link cannot complete.
            failCurrentRequest();
            mRequestManager.clearRequestQueue();
            removeAllTimeOutRunner();
            if (profileState == BluetoothGatt.STATE_CONNECTED) {
                // A "connected" state with an error status is treated as a failed connect: the
                // session is closed and a failure is reported.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.w(TAG, "Connect fail!! status: " + status);
                    disconnect();
                    notifyResult(2, "连接地锁失败");
                    return;
                }

                Log.d(TAG, "Connect state now, Starting discovery...");
                // Discovery starts 500 ms later as a handler task; startDiscovery arms its own
                // timer.
                mGattHandler.postDelayed(() -> startDiscovery(), 500);

            } else if (profileState == BluetoothGatt.STATE_DISCONNECTED) {

                // On disconnect the client is closed whatever the status, the state becomes
                // disconnected, and a failure is reported. That report is dropped if a result was
                // already sent.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    Log.e(TAG, "Disconnect fail! status: " + status);
                } else {
                    Log.d(TAG, "Disconnected! BluetoothGatt: " + mBluetoothGatt);
                }
                //If disconnect success or fail,we both close it to avoid resource leak
                if (mBluetoothGatt != null) {
                    try {
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CONNECTION_STATE = BLE_DISCONNECTED;
                notifyResult(2, "连接地锁失败");
            }
        }
    }

    private class ServiceDiscoveryRunnable implements Runnable {
        private final int status;

        ServiceDiscoveryRunnable(int status) {
            this.status = status;
        }

        @Override
        public void run() {
            // Failed discovery ends the session with code 2.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "Service discovery fail! status: " + status);
                disconnect();
                notifyResult(2, "连接地锁失败");
                return;
            }

            Log.d(TAG, "Service successfully discovered! status: " + status);

            if (mBluetoothGatt != null) {
                // The discovered services go to the manager before its notification characteristic
                // is looked up below.
                mRequestManager.updateServiceList(mBluetoothGatt.getServices());
            }

            // 轮询到的蓝牙服务加入请求池里
            mRequestManager.addRequest(mRequestManager.getCharacteristicNotification(),
                    Request.REQUEST_TYPE.NOTIFY);
            // The notification enable and the first read are queued here, before the sync-time
            // write that is queued 10 ms later.
            mRequestManager.addRequest(mRequestManager.getCharacteristicNotification(),
                    Request.REQUEST_TYPE.READ);

            // Posting sendCurrentTime as a separate task adds its write after the two requests
            // above and arms the first step timer.
            mGattHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCurrentTime();
                }
            }, 10);
        }
    }

    private class GattReadOrWriteRunnable implements Runnable {
        private final int status;
        private final BluetoothGattCharacteristic characteristic;

        GattReadOrWriteRunnable(BluetoothGattCharacteristic characteristic, int status) {
            // Handles only write results; read results go straight to handleRequestResult from
            // onCharacteristicRead.
            this.characteristic = characteristic;
            // The characteristic value is replaced with the current request's value, so the logged
            // data is what was sent. It is left as it is when no request is current.
            Request request = mCurrentRequest;
            if (request != null) {
                this.characteristic.setValue(request.getValue());
            }
            this.status = status;
        }

        @Override
        public void run() {
            // On a GATT error the callback fails once through failCurrentRequest, and the queue
            // then moves on.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "GattReadOrWriteRunnable error! status: " + status);
                failCurrentRequest();
                handleRequestResult(characteristic, false);
                return;
            }
            // A success with no request in flight, for example after disconnect cleared it, is
            // ignored.
            if (mCurrentRequest == null) {
                Log.w(TAG, "GattReadOrWriteRunnable: no current request");
                return;
            }
            byte[] data = characteristic.getValue();
            String str = "";
            for (int j = 0; j < data.length; j++) {
                str = str + String.format("%02x ", data[j] & 0xff);
            }

            if (mCurrentRequest.getType() == Request.REQUEST_TYPE.READ) {
                Log.i(TAG, "onCharacteristicRead..., data: " + str);
            } else if (mCurrentRequest.getType() == Request.REQUEST_TYPE.WRITE) {
                Log.i(TAG, "onCharacteristicWrite..., data: " + str);
            } else {
                Log.e(TAG, "onCharacteristic???..., data: " + str);
            }
            handleRequestResult(characteristic, true);
        }
    }

    private class GattDescriptorReadOrWriteRunnable implements Runnable {
        private final int status;
        private final BluetoothGattCharacteristic characteristic;

        GattDescriptorReadOrWriteRunnable(BluetoothGattDescriptor descriptor, int status) {

            // Keeps only the descriptor's characteristic, so the log below shows the
            // characteristic's value, not the descriptor's.
            this.characteristic = descriptor.getCharacteristic();
            this.status = status;
        }

        @Override
        public void run() {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.e(TAG, "GattDescriptorReadOrWriteRunnable error! status: " + status);
                failCurrentRequest();
                handleRequestResult(characteristic, false);
                return;
            }
            // As for characteristic writes, a success with no request in flight is dropped and the
            // queue is not advanced here.
            if (mCurrentRequest == null) {
                Log.w(TAG, "GattDescriptorReadOrWriteRunnable: no current request");
                return;
            }

            byte[] data = characteristic.getValue();
            String str = "";
            if (data != null) {
                for (int j = 0; j < data.length; j++) {
                    str = str + String.format("%02x ", data[j] & 0xff);
                }
            }

            if (mCurrentRequest.getType() == Request.REQUEST_TYPE.READ) {
                Log.i(TAG, "onDescriptorRead..., data: " + str);
            } else if (mCurrentRequest.getType() == Request.REQUEST_TYPE.WRITE) {
                Log.i(TAG, "onDescriptorWrite..., data: " + str);
            } else {
                Log.e(TAG, "onDescriptor???..., data: " + str);
            }
            handleRequestResult(characteristic, true);
        }
    }

    /**
     * Used for the connect and discovery timers; when one fires, the session is closed and code 2
     * is reported.
     */
    private class TimeoutRunner implements Runnable {

        /**
         * Delays in milliseconds: the scan window in connect mode, the connect wait and the
         * discovery wait.
         */
        public static final int SCAN_DELAY = 20000;
        public static final int CONNECTING_DELAY = 5000;
        public static final int DISCOVERY_DELAY = 10000;
        public static final int REQUEST_DELAY = 2000;

        @Override
        public void run() {
            disconnect();
            notifyResult(2, "连接地锁失败");
        }
    }
}
