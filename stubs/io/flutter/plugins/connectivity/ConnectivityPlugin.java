// Stand-in for ConnectivityPlugin of the Flutter package connectivity (not served): the app only adds it
// to the engine, and no Dart code runs here, so it registers nothing.
package io.flutter.plugins.connectivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ConnectivityPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
