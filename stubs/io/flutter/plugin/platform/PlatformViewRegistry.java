// Stand-in for Flutter's platform-view registry (Flutter is not served). Plugins register factories by
// view type; the Dart side (a test or an example) creates a view with createView, which puts it into
// the Flutter view as Flutter's hybrid composition does, and removes it with disposeView.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Context context;
    private ViewGroup flutterView;

    public PlatformViewRegistry(Context context) {
        this.context = context;
    }

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    /** Set by the engine while it is attached to an activity. */
    public void attach(Context context, ViewGroup flutterView) {
        this.context = context;
        this.flutterView = flutterView;
    }

    /** The Dart side: creates view id of viewType with the creation params args. */
    public PlatformView createView(int id, String viewType, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        PlatformView view = factory.create(context, id, args);
        views.put(id, view);
        if (flutterView != null) {
            flutterView.addView(view.getView());
            view.onFlutterViewAttached(flutterView);
        }
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) {
            if (flutterView != null) {
                view.onFlutterViewDetached();
                flutterView.removeView(view.getView());
            }
            view.dispose();
        }
    }
}
