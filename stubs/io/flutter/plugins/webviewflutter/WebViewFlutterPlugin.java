// Stand-in for WebViewFlutterPlugin of the Flutter package webview_flutter (not served): the app only adds it
// to the engine, and no Dart code runs here, so it registers nothing.
package io.flutter.plugins.webviewflutter;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class WebViewFlutterPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
