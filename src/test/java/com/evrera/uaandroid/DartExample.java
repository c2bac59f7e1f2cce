package com.evrera.uaandroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BinaryMessenger.Reply;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Dart side of the Flutter host: the calls the Dart app makes on MainActivity's channels,
 * through the Flutter stand-in's messenger. Each reply is printed.
 */
final class DartExample {

    final MainActivity activity;
    final BinaryMessenger messenger;

    DartExample(MainActivity activity) {
        this.activity = activity;
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** The system starts MainActivity for the link, as for a tap on it, the user having granted location. */
    static DartExample open(String link) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return new DartExample(Screens.launch(MainActivity.class, intent));
    }

    /** A Dart call awaited: the main looper runs until the reply arrives. */
    Reply call(String channel, String method, Object args) {
        Reply reply = messenger.dartInvoke(channel, method, args);
        // The main looper's clock moves with the time waited, so that delayed steps run too.
        Screens.waitUntil(() -> {
            if (!reply.answered) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return reply.answered;
        });
        System.out.println(channel + " " + method + (args == null ? "" : " " + text(args)) + " -> " + text(reply));
        return reply;
    }

    /** A Dart call that is not awaited (the method sends no reply); the main looper runs on. */
    void send(String channel, String method, Object args) {
        messenger.dartInvoke(channel, method, args);
        Screens.waitUntil(() -> true);
        System.out.println(channel + " " + method + (args == null ? "" : " " + args));
    }

    /** The Dart side creates a platform view. */
    View view(int id, String type, Map<String, Object> args) {
        View view = activity.getFlutterEngine().getPlatformViewRegistry().createView(id, type, args).getView();
        Screens.waitUntil(() -> true);
        System.out.println("platform view " + type + " " + args + " created");
        return view;
    }

    /** What the home map shows: its pins and route lines. */
    static String mapShows(View homeMap) {
        int pins = 0, lines = 0;
        for (Overlay o : ((TextureMapView) homeMap.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            if (o instanceof Marker) pins++;
            if (o instanceof Polyline) lines++;
        }
        return "home map: " + pins + " pins, " + lines + " route lines";
    }

    static String text(Object args) {
        String text = String.valueOf(args);
        return text.length() > 150 ? text.substring(0, 150) + "..." : text;
    }

    static String text(Reply reply) {
        if (reply.notImplemented) return "not implemented";
        if (reply.errorCode != null) return "error " + reply.errorCode + " " + reply.errorMessage;
        return text(reply.value);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** The Dart app's start: SDKs and plugins, then one call on each channel. */
    void run() throws Exception {
        call("init", "init_sdk", null);
        call("app", "lifecycle", null);
        call("native_view_plugin", "user_agent", null);
        call("native_view_plugin", "scheme_mobile", null);
        call("native_view_plugin", "get_open_idfa", null);
        Map<String, Object> user = (Map<String, Object>) call("location_info", "location_user", null).value;
        call("location_info", "get_distance_from_user", map("latitude", 36.0685, "longitude", 120.3885));
        Reply places = call("native_view_plugin", "poi_search",
                map("key", "停车场", "latitude", user.get("latitude"), "longitude", user.get("longitude")));

        // The home page: the map around the user with the lots Dart holds (here the places found),
        // a lot chosen and the route to it, then the walk back to the parked car.
        List<Object> lots = (List<Object>) places.value;
        messenger.setDartHandler("native_view_plugin", (c, r) -> {
            System.out.println("  Dart is called: " + c.method + (c.arguments == null ? "" : " " + text(c.arguments)));
            r.success("search_parks".equals(c.method) ? map("list", lots) : null);
        });
        View homeMap = view(1, "home_page_map_view", map("latitude", user.get("latitude"), "longitude", user.get("longitude")));
        send("native_view_plugin", "home_page_refresh", null);
        System.out.println("  " + mapShows(homeMap));
        send("native_view_plugin", "home_select_park", map("index", "1"));
        System.out.println("  " + mapShows(homeMap));
        send("native_view_plugin", "home_change_navi_type", map("type", "2", "latitude", 36.0650, "longitude", 120.3505));
        System.out.println("  " + mapShows(homeMap));

        // An ad slot on the home page: no ad network answers, so the placeholder shows.
        FrameLayout ad = (FrameLayout) view(2, "bei_zi_view",
                map("width", 360, "height", 120, "id", "home_banner", "type", "bz", "page", "home"));
        System.out.println("bei_zi_view home_banner: " + (ad.getChildCount() == 1
                ? "placeholder " + activity.getResources().getResourceEntryName(
                        shadowOf(ad.getChildAt(0).getBackground()).getCreatedFromResId())
                : ad.getChildCount() + " views"));

        // The other plugins' channels.
        call("one_key_login", "getPlatformVersion", null);
        call("speech_plugin", "wakeup_start", null);
        send("che_zhu_bang", "openTitle", map("url", "file:///android_asset/content/about.html", "title", "About"));
        System.out.println("  opens " + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        BinaryMessenger.Events lock = messenger.dartListen("bt.event.message", null);
        send("blue_tooth_lock", "bt_scan", map("bleName", "LOCK-1"));
        System.out.println("  bt.event.message: " + lock.events);
        view(3, "search_park_view", map("latitude", user.get("latitude"), "longitude", user.get("longitude")));
        call("search_park_plugin", "change_in_park_time", map("time", "2", "normalTime", "2"));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        Reply encrypted = call("rsa_plugin", "RSAencrypt", map("PublicKey", publicKey, "content", "123456"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        System.out.println("  decrypted with the private key: " + new String(
                cipher.doFinal(Base64.decode((String) encrypted.value, Base64.DEFAULT)), StandardCharsets.UTF_8));

        // Dart saves a splash ad slot; the next launch asks for that ad, and no ad network answers.
        send("native_view_plugin", "add_splash_id", map("splashId", "splash-1", "adOrderId", "order-1", "type", "bz", "appKey", ""));
        Screens.launch(MainActivity.class);
        Screens.waitUntil(() -> true);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BeiZisSplash")) {
            System.out.println("next launch, splash ad: " + item.msg);
        }
    }
}
