// Stand-in for Flutter's PluginRegistry of the older plugin API (Flutter is not served): the
// Registrar handed to registerWith, and the activity-result listener.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
