/*
 * Exposes one Cordova action that asks for camera permission through AndPermission and, once it is
 * granted, opens CaptureActivity to scan a code. The scanned text does not come back from execute.
 * It arrives later as a QRCodeEvent on the EventBus default instance, which the plugin joins in
 * initialize and leaves in onDestroy. execute keeps the caller's CallbackContext in a field, and
 * the event handler answers through whatever context is stored there at that moment.
 */
package com.cydevel.QrCodeAndCharge;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evrera.qr_code.QRCodeEvent;
import com.evrera.qr_code.zxing.android.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class QrCodeAndCharge extends CordovaPlugin {

    /**
     * Action name that JavaScript must pass to execute; it is compared with equals, so case
     * matters.
     */
    private static String QRCODE = "QrCode";
    private CallbackContext qrCodeCallbackContext;

    //EventBus
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        try {
            // A registration failure is only printed, and plugin setup still continues.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops the EventBus default instance from delivering QRCodeEvent to a
        // plugin that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if (action.equals(QRCODE)) { // QRCode

            // Each call overwrites this field, so a scan result always goes to the most recent
            // QrCode call.
            qrCodeCallbackContext = callbackContext;

            AndPermission.with(cordova.getActivity()).requestCode(100).permission(Manifest.permission.CAMERA).callback(new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    Log.i("console", "权限获取");
                    Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
                    cordova.getActivity().startActivity(intent);
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    Log.i("console", "权限获取失败");
                    // This uses the captured final parameter, which is the same context stored in
                    // qrCodeCallbackContext.
                    callbackContext.error("Camera permission denied");
                }
            }).start();

            // Returning true only means the action was accepted. The scan text arrives later, and
            // a denied permission sends an error back.
            return true;
        }

        return false;
    }


    /**
     * 扫描二维码结果
     */
    @Subscribe
    public void onEventMainThread(QRCodeEvent event) {

        // A null scan string sends no result, so the pending JavaScript call gets no reply.
        if (event.str != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, event.str);
            qrCodeCallbackContext.sendPluginResult(pluginResult);
        }
    }

}
