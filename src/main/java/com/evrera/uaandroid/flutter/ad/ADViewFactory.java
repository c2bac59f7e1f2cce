/*
 * Builds an ADView for each platform-view request, passing the stored Activity instead of the
 * supplied context because ADView casts its context to Activity; the view id is ignored.
 */
package com.evrera.uaandroid.flutter.ad;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class ADViewFactory extends PlatformViewFactory {

    private Activity activity;

    public ADViewFactory(Activity activity) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
    }


    @Override
    public PlatformView create(Context context, int i, Object args) {
        return new ADView(activity, args);
    }
}
