/*
 * Flutter plugin on the "qr_code" channel that opens CaptureActivity for scanning and the system
 * picker for gallery images. A "scan" call stores its Result and appType. The scan text later
 * arrives as a QRCodeEvent on the ypy EventBus and completes that stored Result. A ChooseEvent
 * opens the gallery, and the picked image comes back through the activity-result listener to
 * CaptureActivity.onChooseResult. Method calls depend on onAttachedToActivity having already set
 * context and registered with the EventBus.
 */
package com.evrera.qr_code;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.MediaStore;

import com.evrera.qr_code.zxing.android.CaptureActivity;
import com.ypy.eventbus.EventBus;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class QrCodePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  private static MethodChannel channel;
  /**
   * Holds the Result of the latest "scan" call until a QRCodeEvent answers it. Each new scan
   * replaces it.
   */
  private MethodChannel.Result result;
  private Activity context;
  /**
   * appType from the last "scan", reused by "capture". It is null if no scan has run or the scan
   * had no arguments.
   */
  private String type;
  /**
   * Identifies the gallery pick in onActivityResult.
   */
  private static final int REQUEST_CODE = 123111;

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("scan")) {
      Map m = (Map<String, Object>) call.arguments;
      if (m != null) {
        type = (String)m.get("appType");
      } else {
        type = null;
      }
      this.result = result;
      if (checkPermission(Manifest.permission.CAMERA)) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("appType",type);
        context.startActivity(intent);
      } else {
        // Without camera permission the Dart side is asked via "cameraPermission", and the stored
        // Result is left pending.
        channel.invokeMethod("cameraPermission", null, null);
      }
    } else if (call.method.equals("capture")) {
      // "capture" answers its own call with null at once. Any scan text still goes to the Result
      // stored by the last "scan".
      if (checkPermission(Manifest.permission.CAMERA)) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("appType",type);
        context.startActivity(intent);
      }
      result.success(null);
    } else if (call.method.equals("choose")) {
      if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        choosePhoto();
      }
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  /**
   * ypy EventBus delivers onEventMainThread methods on the main thread. A null str is ignored and
   * leaves the Result pending.
   */
  public void onEventMainThread(QRCodeEvent event) {
    if (event.str != null) {
      result.success(event.str);
    }
  }

  public void onEventMainThread(ChooseEvent event) {
    if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
      choosePhoto();
    } else {
      // Created on the main thread, so the delayed request for "storagePermission" runs there 600
      // ms later.
      Handler mHandler = new Handler();
      mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
        channel.invokeMethod("storagePermission", null, null);
        }
      },600);
    }
  }

  //检测是否有权限
  private boolean checkPermission(String... perms) {
    // Returns true only if every given permission is granted, and stops at the first one that is
    // not. An empty argument list returns true.
    PackageManager pm = context.getPackageManager();
    boolean flag = true;
    for (String perm : perms) {
      boolean hasPerm = (pm.checkPermission(perm, context.getPackageName()) != PackageManager.PERMISSION_GRANTED);
      if (hasPerm) {
        flag = false;
        break;
      }
    }
    return flag;
  }

  //启动手机相册
  private void choosePhoto() {
    Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
    innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
    context.startActivityForResult(innerIntent, REQUEST_CODE);
  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "qr_code");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    context = binding.getActivity();
    binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
      @Override
      public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and canceled picks are ignored. Returning false reports the result
        // as not handled.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
          if (data != null) {
            CaptureActivity.onChooseResult(context,data);
          }
        }
        return false;
      }
    });
    // Paired with the unregister in onDetachedFromActivity.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDetachedFromActivity() {
    EventBus.getDefault().unregister(this);
  }

  /**
   * Does nothing, so context and the EventBus registration from onAttachedToActivity stay as they
   * were.
   */
  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }
}
