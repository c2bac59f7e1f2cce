// Stand-in for Flutter's DartExecutor (Flutter is not served): no Dart runs here; it holds the
// engine's in-process messenger, through which a test or an example plays the Dart side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {

    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
