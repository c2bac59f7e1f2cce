// Stand-in for Flutter's LifecycleChannel (Flutter is not served): keeps the app state last told to
// the Dart side.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {

    private String state = "AppLifecycleState.resumed";

    public void appIsInactive() {
        state = "AppLifecycleState.inactive";
    }

    public String getState() {
        return state;
    }
}
