package com.evrera.uaandroid.plugin;

import androidx.annotation.NonNull;

import com.evrera.uaandroid.flutter.search_parks.SearchParkViewFactoryV2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * The search-park page: registers its platform view "search_park_view" and owns the
 * "search_park_plugin" channel, over which the view asks Dart (getChannel()) and Dart hands the
 * page the place it picked (change_destination) and the entry time it set (change_in_park_time).
 */
public class SearchParkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private static MethodChannel channel;

    private FlutterPluginBinding flutterPluginBinding;
    private SearchParkViewFactoryV2 factory;

    public static MethodChannel getChannel() {
        return channel;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (factory == null || factory.view == null) {
            result.success(false);
            return;
        }
        switch (call.method) {
            case "change_destination":
                factory.view.changeDestination((HashMap) call.arguments);
                result.success(true);
                break;
            case "change_in_park_time":
                factory.view.changeInParkTime((HashMap) call.arguments, true);
                result.success(true);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        flutterPluginBinding = binding;
        channel = new MethodChannel(binding.getBinaryMessenger(), "search_park_plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The view needs the activity, so its factory is registered here, as NativeViewPlugin does.
        factory = new SearchParkViewFactoryV2(binding.getActivity());
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("search_park_view", factory);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }
}
