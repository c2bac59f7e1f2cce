/*
 * Builds the Flutter platform view, decoding creation arguments with StandardMessageCodec and
 * constructing SearchParkView from the stored Activity rather than the given Context. The public
 * field keeps the most recently created view.
 */
package com.evrera.uaandroid.flutter.search_parks;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class SearchParkViewFactoryV2 extends PlatformViewFactory {

  private Activity activity;
  public SearchParkView view;

  public SearchParkViewFactoryV2(Activity activity) {
    super(StandardMessageCodec.INSTANCE);
    this.activity = activity;
  }

  @Override
  public PlatformView create(Context context, int i, Object args) {
    view = new SearchParkView(activity, args);
    return view;
  }
}
