/*
 * Flutter plugin on the "one_key_login" channel: "getPlatformVersion" returns "Android " plus the
 * release string, and "login" starts OneKeyLoginActivity with the "type" and "secret" arguments.
 * The login call is not answered here; its Result is parked in the static mLoginResult, which
 * OneKeyLoginActivity replies to and clears. The host activity is tracked through the
 * ActivityAware callbacks and is null while detached.
 */
package com.torbevan.one_key_login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;

public class OneKeyLoginPlugin implements FlutterPlugin, ActivityAware, MethodCallHandler {
    private MethodChannel channel;
    private Activity mActivity;
    /**
     * Pending login reply shared with OneKeyLoginActivity; null when no login is waiting.
     */
    public static Result mLoginResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "one_key_login");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        mActivity = null;
    }

    @Override
    public void onDetachedFromActivity() {
        mActivity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("login")) {
            // Arguments must be a map; a missing key becomes the text "null", because
            // String.valueOf on a null Object returns "null".
            HashMap<String, Object> params = (HashMap<String, Object>) call.arguments;
            final Intent intent = new Intent(mActivity, OneKeyLoginActivity.class);
            intent.putExtra("type", String.valueOf(params.get("type")));
            intent.putExtra("secret", String.valueOf(params.get("secret")));
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            // Stored after the activity is launched and left unanswered here; the activity sends
            // the reply later.
            mLoginResult = result;
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }
}
