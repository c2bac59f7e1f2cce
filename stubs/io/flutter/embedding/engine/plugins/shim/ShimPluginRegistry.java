// Stand-in for Flutter's ShimPluginRegistry (Flutter is not served): hands plugins of the older API a
// Registrar backed by the engine's messenger and attached activity.
package io.flutter.embedding.engine.plugins.shim;

import android.app.Activity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class ShimPluginRegistry {

    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public PluginRegistry.Registrar registrarFor(String pluginKey) {
        return new PluginRegistry.Registrar() {
            @Override
            public Activity activity() {
                return engine.getPlugins().getActivity();
            }

            @Override
            public BinaryMessenger messenger() {
                return engine.getDartExecutor().getBinaryMessenger();
            }
        };
    }
}
