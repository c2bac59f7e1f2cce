package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the plugins of the app's own plugin packages with the engine, as Flutter's tooling
 * generates it.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(flutterEngine);
        com.cydevel.che_zhu_bang.CheZhuBangPlugin.registerWith(
                shimPluginRegistry.registrarFor("com.cydevel.che_zhu_bang.CheZhuBangPlugin"));
        flutterEngine.getPlugins().add(new com.torbevan.one_key_login.OneKeyLoginPlugin());
        flutterEngine.getPlugins().add(new com.evrera.qr_code.QrCodePlugin());
    }
}
