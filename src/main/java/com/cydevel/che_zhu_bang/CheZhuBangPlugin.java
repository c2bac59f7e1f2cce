/*
 * Bridges the Flutter channel "che_zhu_bang" to Android web page activities: registerWith creates
 * the channel, stores it statically for getChannel, and installs a handler holding the registrar.
 * "open" and "openTitle" start an activity with the passed url (and title) and answer null at
 * once; other methods get notImplemented.
 */
package com.cydevel.che_zhu_bang;

import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

public class CheZhuBangPlugin implements MethodCallHandler {

  /**
   * Returns null until registerWith runs; a later registration replaces the stored channel.
   */
  public static MethodChannel getChannel() {
    return channel;
  }

  private static MethodChannel channel;


  /**
   * Plugin registration.
   */
  public static void registerWith(Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), "che_zhu_bang");

    channel.setMethodCallHandler(new CheZhuBangPlugin(registrar));
  }

  private PluginRegistry.Registrar registrar;

  private CheZhuBangPlugin(Registrar registrar) {
    this.registrar = registrar;
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if (call.method.equals("open")) {
      //打开webview
      String url = (String) call.arguments;
      Intent intent = new Intent(this.registrar.activity(), WebPageNavigationActivity.class);
      intent.putExtra("url", url);
      registrar.activity().startActivity(intent);
      result.success(null);

    }else if(call.method.equals("openTitle")){

      // Arguments here are a map; a missing key gives a null extra.
      String url=call.argument("url");
      String title=call.argument("title");

      Intent intent = new Intent(this.registrar.activity(), WebPageNavigationActivity_Title.class);
      intent.putExtra("url", url);
      intent.putExtra("title", title);
      registrar.activity().startActivity(intent);
      result.success(null);


    }else {
      result.notImplemented();
    }
  }
}
