package com.evrera.uaandroid.plugin;

import androidx.annotation.NonNull;

import com.evrera.uaandroid.util.RSAEncryptor;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * RSA for Dart on the "rsa_plugin" channel: RSAencrypt {PublicKey, content} answers the content
 * encrypted with that public key, in Base64, as the Cordova FingerprintVerification plugin does.
 */
public class RSAPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("RSAencrypt".equals(call.method)) {
            try {
                RSAEncryptor encryptor = new RSAEncryptor();
                encryptor.loadPublicKey(call.argument("PublicKey"));
                result.success(encryptor.encryptWithBase64(call.argument("content")));
            } catch (Exception e) {
                result.error("RSA", e.toString(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        new MethodChannel(binding.getBinaryMessenger(), "rsa_plugin").setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }
}
