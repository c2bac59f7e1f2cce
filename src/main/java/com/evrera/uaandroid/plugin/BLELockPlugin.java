/*
 * Bridges a Flutter method channel to a BLE lock manager, and an event channel to the manager's
 * event sink. The manager is created only when an activity attaches and is dropped on activity
 * detach, so method calls and stream listens depend on an attached activity. Each known method
 * replies null as soon as its call returns, without waiting for the lock operation to finish.
 */
package com.evrera.uaandroid.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.evrera.uaandroid.blelock.BLELockManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BLELockPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Set to the attaching activity, so startActivity here launches from an activity context.
     */
    private Context mContext;
    private BLELockManager mLockManager;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "bt_open":
                mLockManager.initialize(call.argument("bleName"), call.argument("blePwd"));
                break;
            case "bt_scan":
                // bt_scan differs from bt_open only in passing a null password to the same
                // initialize call.
                mLockManager.initialize(call.argument("bleName"), null);
                break;
            case "bt_open_setting":
                Intent btSettingIntent = new Intent();
                btSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                btSettingIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                mContext.startActivity(btSettingIntent);
                break;
            case "bt_close":
                mLockManager.disconnect();
                break;
            default:
                result.notImplemented();
                return;
        }
        // Every handled case reaches this line. The default case returns early after
        // notImplemented, so no second reply is sent.
        result.success(null);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "blue_tooth_lock").setMethodCallHandler(this);
        new EventChannel(binding.getBinaryMessenger(), "bt.event.message").setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object o, EventChannel.EventSink eventSink) {
                mLockManager.setEventSink(eventSink);
            }

            @Override
            public void onCancel(Object o) {
                mLockManager.setEventSink(null);
            }
        });
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity activity = binding.getActivity();
        this.mContext = activity;
        // A new manager is built on each activity attach. The config-change callbacks are empty,
        // so the manager is kept across a configuration change.
        mLockManager = new BLELockManager(activity);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {
        mContext = null;
        mLockManager = null;
    }
}
