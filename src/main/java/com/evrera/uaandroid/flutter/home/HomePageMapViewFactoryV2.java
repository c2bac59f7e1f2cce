/*
 * Builds HomePageMapView platform views for Flutter, decoding creation arguments with the standard
 * message codec.
 */
package com.evrera.uaandroid.flutter.home;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class HomePageMapViewFactoryV2 extends PlatformViewFactory {
    private Activity activity;


    public HomePageMapViewFactoryV2(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }

    public HomePageMapView view;

    @Override
    public PlatformView create(Context context, int id, Object args) {

        // Uses the stored Activity instead of the given context, and overwrites view on each call,
        // so only the newest instance is reachable.
        view = new HomePageMapView(activity, args);

        return view;
    }



}
