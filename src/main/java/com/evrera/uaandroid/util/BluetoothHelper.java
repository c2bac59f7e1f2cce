package com.evrera.uaandroid.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

/**
 * Bluetooth checks and a short LE scan for the indoor-navigation beacons.
 */
public class BluetoothHelper {

    /** How long a scan runs before it stops by itself. */
    private static final long SCAN_PERIOD = 10000;

    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

    /** True when this device has no Bluetooth at all, as SearchParkView reads it. */
    public boolean checkBluetoothEnable() {
        return mAdapter == null;
    }

    /** True when Bluetooth is switched on. */
    public boolean checkBluetoothStateEnable() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /** Scans for LE devices and hands each one found to callback; the scan stops after SCAN_PERIOD. */
    public void scanLeDevice(TXCallback callback) {
        if (!checkBluetoothStateEnable() || mAdapter.getBluetoothLeScanner() == null) {
            return;
        }
        BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanResult(result.getDevice().getAddress());
            }
        };
        scanner.startScan(scanCallback);
        new Handler(Looper.getMainLooper()).postDelayed(() -> scanner.stopScan(scanCallback), SCAN_PERIOD);
    }
}
