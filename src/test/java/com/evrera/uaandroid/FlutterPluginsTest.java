/*
 * Drives MainActivity's Flutter plugins from the Dart side under Robolectric. Each test launches
 * the activity through dart(), which also runs init_sdk. The test then invokes plugin methods by
 * channel name and checks the replies, the event streams and the screens started. Asynchronous
 * work is waited out by waitUntil, which moves the main looper forward step by step against a
 * real-time limit. Each device-side peer is faked in the test: a recorded audio source, QR
 * bitmaps, a Bluetooth lock built on shadows, and a Dart handler that answers the search page from
 * a map. The activity field is set only by dart(), so a test that reads it must call dart() first.
 */
package com.evrera.uaandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.cydevel.che_zhu_bang.WebPageNavigationActivity;
import com.cydevel.che_zhu_bang.WebPageNavigationActivity_Title;
import com.evrera.gt_push.Getui.GTMessageEvent;
import com.evrera.gt_push.Getui.MessageIntentService;
import com.evrera.gt_push.Getui.NotificationBroadcastReceiver;
import com.evrera.qr_code.zxing.android.CaptureActivity;
import com.evrera.uaandroid.baidu_nav.NaviGuideActivity;
import com.evrera.uaandroid.baidu_nav.NaviManager;
import com.evrera.uaandroid.blelock.Profile;
import com.evrera.uaandroid.flutter.search_parks.ParkListView;
import com.evrera.uaandroid.flutter.search_parks.SearchParkView;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTNotificationMessage;
import com.torbevan.one_key_login.OneKeyLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;

import speechserver.SpeechToTextServer;

/** MainActivity comes up, Dart calls init_sdk as the app does, then the plugins' channels. */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest {

    /**
     * Set by dart(). searchPage and every check on started intents read it, so they need dart() to
     * have run earlier in the same test.
     */
    private MainActivity activity;

    private BinaryMessenger dart() {
        activity = Screens.launch(MainActivity.class);
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // init_sdk must answer true before any other plugin is used. Every test comes through
        // here, so a failed initialization shows up before the channel under test is reached.
        assertEquals(true, messenger.dartInvoke("init", "init_sdk", null).value);
        return messenger;
    }

    /** Runs the main looper, its clock going with real time, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 10 ms of wall time and advances the looper clock by the same 10 ms, so
        // delays and timeouts posted by the app fire about as they would on a device. The
        // condition is checked first, so one that already holds returns without idling. The limit
        // is 15 s of real time.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10)) {
            // Failing here, rather than looping forever, turns a reply or event that never comes
            // into a named test failure.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads alternating key/value arguments. Each key must be a String or the cast throws, and
        // an odd count throws ArrayIndexOutOfBoundsException at the last key. A later duplicate
        // key overwrites an earlier one.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /** RSAencrypt's output decrypts with the matching private key. */
    @Test
    public void rsaEncryptionReadsBackWithThePrivateKey() throws Exception {
        // A fresh key pair is made on each run, so only the matching private key can open the
        // result. The public half is sent as Base64 of its X.509 encoding.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        Object sealed = dart().dartInvoke("rsa_plugin", "RSAencrypt", args("PublicKey", publicKey, "content", "13800000000")).value;
        // Decrypting with PKCS#1 v1.5 padding checks that the plugin used that padding; with any
        // other, doFinal throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("13800000000", new String(cipher.doFinal(Base64.getDecoder().decode((String) sealed)), "UTF-8"));
    }

    /** The microphone's speech goes to the speech-to-text server; the text comes back as events. */
    @Test
    public void speechBecomesTextEvents() throws Exception {
        // The raw recording must exist at this path on the machine running the tests. The source
        // below serves it to the app's AudioRecord in place of a microphone.
        byte[] recording = Files.readAllBytes(Paths.get("/usr/share/pocketsphinx/test/data/goforward.raw"));
        // read[0] is the byte offset served so far. read[1] counts reads made after the recording
        // ran out, which tells the test that the whole clip has been consumed.
        int[] read = {0, 0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Serves the clip in chunks of the caller's size, and counts each empty read once
                // it runs out. For example, a 1,000-byte clip read 640 at a time gives 640, then
                // 360, then 0.
                int n = Math.min(size, recording.length - read[0]);
                System.arraycopy(recording, read[0], buffer, offset, n);
                read[0] += n;
                if (n == 0) read[1]++;
                return n;
            }
        });
        // Port 0 lets the server pick a free port. server.url() then hands the real address to the
        // plugin.
        SpeechToTextServer server = SpeechToTextServer.start(0);
        BinaryMessenger dart = dart();
        // The listener is attached before init and start, so no event sent during recognition is
        // missed.
        BinaryMessenger.Events events = dart.dartListen("speech.event.message", null);
        BinaryMessenger.Reply init = dart.dartInvoke("speech_plugin", "init", args("url", server.url()));
        // init answers asynchronously, so its value is read only after the reply has arrived.
        waitUntil(() -> init.answered);
        assertEquals(true, init.value);
        BinaryMessenger.Reply start = dart.dartInvoke("speech_plugin", "start", args("key", "s1"));
        // read[1] > 1 means at least two empty reads, so the recorder has drained the clip before
        // stop is called.
        waitUntil(() -> start.answered && read[1] > 1);
        assertEquals(true, dart.dartInvoke("speech_plugin", "stop", null).value);
        // The end event carries the recognized text, so waiting for it ensures the server's answer
        // has arrived before the list is checked.
        waitUntil(() -> events.events.toString().contains("end"));
        assertTrue(events.events.contains("{\"success\":\"1\",\"type\":\"end\",\"content\":\"go forward ten meters\"}"));
        dart.dartInvoke("speech_plugin", "release", null);
        server.stop();
        // Wake-up listens, and hears no wake word: nothing more arrives.
        assertEquals(true, dart.dartInvoke("speech_plugin", "wakeup_start", null).value);
        assertEquals(true, dart.dartInvoke("speech_plugin", "wakeup_stop", null).value);
        // The three events come from the speech run. The wake-up start and stop must add none to
        // them.
        assertEquals(3, events.events.size());
    }

    /** getPlatformVersion; login opens the one-tap page, which the carrier refuses: Dart gets "". */
    @Test
    public void oneKeyLoginRefusedAnswersEmptyToken() throws Exception {
        BinaryMessenger dart = dart();
        // The version string follows the Android SDK level the test runs under.
        assertEquals("Android 15", dart.dartInvoke("one_key_login", "getPlatformVersion", null).value);
        BinaryMessenger.Reply login = dart.dartInvoke("one_key_login", "login", args("type", "1", "secret", "sk"));
        // login only starts the page. The reply stays pending until that page finishes, which the
        // next assertion confirms.
        Intent page = Screens.nextStarted(activity);
        assertEquals(OneKeyLoginActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(login.answered);
        // The page is launched from the exact intent login queued, so it sees the type and secret
        // Dart passed.
        OneKeyLoginActivity loginPage = Screens.launch(OneKeyLoginActivity.class, page);
        waitUntil(() -> login.answered);
        assertEquals("", login.value);
        // Besides answering Dart, the page closes itself.
        assertTrue(loginPage.isFinishing());
    }

    /** A QR code of text, drawn black on white. */
    private static Bitmap qr(String text) throws Exception {
        // Encodes at exactly the bitmap's 240x240 size, so each matrix cell maps to one pixel.
        // BitMatrix.get takes (x, y) in the same order as setPixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }

    /**
     * Scan opens the scan screen, which reads a camera frame; in a second scan Dart's capture
     * opens it again and Dart's choose picks a picture instead, which is read.
     */
    @Test
    public void qrCodeFromCameraFrameAndChosenPicture() throws Exception {
        BinaryMessenger dart = dart();
        BinaryMessenger.Reply scan = dart.dartInvoke("qr_code", "scan", args("appType", "1"));
        // The scan screen is brought up from the intent scan queued, so the test can hand a frame
        // straight to its handler.
        CaptureActivity capture = Screens.follow(activity);
        // onFrame returns true once the frame decodes, and the first scan's reply then holds the
        // decoded text.
        assertTrue(capture.onFrame(qr("witpark://lot/1")));
        assertEquals("witpark://lot/1", scan.value);

        BinaryMessenger.Reply scan2 = dart.dartInvoke("qr_code", "scan", args("appType", "1"));
        // The second scan's own screen intent is taken off the queue without launching it. The
        // next started intent checked is therefore the one capture opens.
        Screens.nextStarted(activity);
        dart.dartInvoke("qr_code", "capture", null);
        assertEquals(CaptureActivity.class.getName(), Screens.nextStarted(activity).getComponent().getClassName());
        // The picture goes to the app's cache directory, and its file URI is handed back below as
        // if picked from a gallery.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr("witpark://lot/2").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        dart.dartInvoke("qr_code", "choose", null);
        // choose must start a GET_CONTENT picker for a result. receiveResult feeds the file URI
        // back, and the answer lands on the pending second scan, not on a new reply.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("witpark://lot/2", scan2.value);
    }

    /** che_zhu_bang's open and openTitle show the web page, the second under the title given. */
    @Test
    public void cheZhuBangOpensWebPages() throws Exception {
        BinaryMessenger dart = dart();
        // open takes the URL as a bare string argument, while openTitle below takes a map.
        dart.dartInvoke("che_zhu_bang", "open", "https://m.example.com/help");
        WebPageNavigationActivity page = Screens.follow(activity);
        // The WebView is taken as the first child of the content frame, so this lookup assumes the
        // page sets it as its only content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.example.com/help", shadowOf(web).getLastLoadedUrl());
        dart.dartInvoke("che_zhu_bang", "openTitle", args("url", "https://m.example.com/rules", "title", "停车规则"));
        WebPageNavigationActivity_Title titled = Screens.follow(activity);
        assertEquals("停车规则", titled.getTitle().toString());
    }

    /** What a subscriber of the app's push event receives. */
    public static class PushListener {
        /**
         * Filled on the thread EventBus posts on. The test reads it only after waitUntil has seen
         * three entries.
         */
        final List<GTMessageEvent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(GTMessageEvent event) {
            received.add(event);
        }
    }

    /** A pushed message, a tapped notification and a notification broadcast become GTMessageEvents. */
    @Test
    public void getuiPushBecomesTheAppsEvent() throws Exception {
        dart();
        PushListener app = new PushListener();
        // Registered before anything is delivered, so no event is missed. It is unregistered
        // before the asserts, so events from later tests cannot land here.
        EventBus.getDefault().register(app);
        PushManager.deliverMessage(activity, "t1", "m1", "{\"id\":1}".getBytes());
        MessageIntentService service = Robolectric.setupService(MessageIntentService.class);
        // The service is called directly with a clicked-notification message, as the push library
        // would call it.
        service.onNotificationMessageClicked(service, new GTNotificationMessage("a", "t2", "m2", "p", "c", "{\"id\":2}"));
        HashMap<String, Object> data = new HashMap<>();
        data.put("id", 3);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(),
                NotificationBroadcastReceiver.class).putExtra("data", data));
        // The three paths may deliver on their own schedules, so the test waits for the count
        // rather than checking at once.
        waitUntil(() -> app.received.size() == 3);
        EventBus.getDefault().unregister(app);
        // Message and type are joined with a space. A pushed message carries no type and prints
        // null, while both notification paths carry start.
        assertEquals("{\"id\":1} null", app.received.get(0).message + " " + app.received.get(0).type);
        assertEquals("{\"id\":2} start", app.received.get(1).message + " " + app.received.get(1).type);
        assertEquals("{\"id\":3} start", app.received.get(2).message + " " + app.received.get(2).type);
    }

    /** Dart's navi: the navigation engine and its speech start, the route is planned, the guide screen opens. */
    @Test
    public void naviPlansRouteAndOpensGuide() throws Exception {
        // A stored last position is seeded, so navi has a route origin without a live location
        // fix. commit writes synchronously, so the value is in place before the activity launches.
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", 0).edit()
                .putString("position", "36.0671,120.3826,青岛市,香港中路,370202").commit();
        Screens.newLocationManager();
        BinaryMessenger dart = dart();
        // The navigation engine takes one route plan at a time, for 3 s (another test may have planned one).
        Field planning = NaviManager.class.getDeclaredField("onCalculating");
        planning.setAccessible(true);
        waitUntil(() -> {
            try {
                return !planning.getBoolean(NaviManager.getInstance());
            } catch (IllegalAccessException e) {
                // Rethrown unchecked, because a BooleanSupplier cannot throw checked exceptions.
                throw new AssertionError(e);
            }
        });
        BinaryMessenger.Reply navi = dart.dartInvoke("location_info", "navi", args("latitude", 36.0801, "longitude", 120.395, "id", "7"));
        Intent[] started = new Intent[1];
        // The intent is kept while polling, because getNextStartedActivity removes it from the
        // queue and a second call would not return it.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent guide = started[0];
        assertEquals(true, navi.value);
        assertEquals(NaviGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("7", guide.getStringExtra("parkingLotId"));
        NaviGuideActivity screen = Screens.launch(NaviGuideActivity.class, guide);
        // The guide screen's rendered text shows the destination coordinates passed to navi.
        assertEquals("NaviGuideActivity: [导航至 36.0801, 120.395]", Screens.screen(screen));
        dart.dartInvoke("location_info", "post_close_baidu_map_noti", null);
        // The close notice from Dart finishes the open guide screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * The parking lock's side of the Bluetooth link (a device): its service, and its answers to the
     * commands written to it, sent back as notifications. Its password is 123456; it stands raised.
     */
    private static void parkingLockInRange(String name, List<String> heard) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A fixed address, different from the beacon the search-page test adds, so each test finds
        // only its own device.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        // A scan result at RSSI -50 lets the app's LE scan find the device by the name set above.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        BluetoothGattService service = new BluetoothGattService(Profile.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(Profile.CHARACTERISTIC_NOTIFICATION_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The client configuration descriptor lets the app enable notifications. Its write comes
        // back through onDescriptorWrite.
        notify.addDescriptor(new BluetoothGattDescriptor(Profile.CLIENT_CHARACTERISTIC_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        // The characteristic starts with the same bytes a status query gets, so a read before any
        // write sees the lock's state.
        notify.setValue(new byte[]{3, 0x12, 90});
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(Profile.CHARACTERISTIC_WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Runs when the app connects. It keeps the app's callback, offers the service for
        // discovery, and swaps in a callback that forwards each event and answers every write the
        // way the lock would.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                    app.onConnectionStateChange(g, status, state);
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt g, int status) {
                    app.onServicesDiscovered(g, status);
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                    app.onDescriptorWrite(g, d, status);
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    app.onCharacteristicRead(g, c, status);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                    app.onCharacteristicWrite(g, c, status);
                    // command[0] is the event code. The password check accepts only bytes 2 to 4
                    // equal to 0x12, 0x34, 0x56, two digits of 123456 to a byte; any other
                    // password gets a short refusal. Every other command is answered with its own
                    // byte 2 echoed back.
                    byte[] command = c.getValue();
                    // Only the event codes are recorded, so the test can check the order of
                    // commands the app sent.
                    heard.add(String.valueOf(command[0]));
                    if (command[0] == Profile.EVENT_CURRENT_STATUS) notify.setValue(new byte[]{3, 0x12, 90});
                    else if (command[0] == Profile.EVENT_CHECK_PASSWORD && command[2] == 0x12 && command[3] == 0x34 && command[4] == 0x56)
                        notify.setValue(new byte[]{4, 0x12, 0x12, 0x34, 0x56});
                    else if (command[0] == Profile.EVENT_CHECK_PASSWORD) notify.setValue(new byte[]{4, 0});
                    else notify.setValue(new byte[]{5, 0, command[2]});
                    // The reply is pushed as a notification right after the write is forwarded, so
                    // the app sees the write finish before the change.
                    app.onCharacteristicChanged(g, notify);
                }
            });
            // Reports a successful connection through the swapped callback, which hands it on to
            // the app's own callback.
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        });
    }

    /** bt_open finds the lock, connects, checks the password and lowers it; the result comes on bt.event.message. */
    @Test
    public void bluetoothLockOpens() throws Exception {
        List<String> heard = new ArrayList<>();
        // The lock is put in range before the activity starts, so the scan result is already there
        // when bt_open searches.
        parkingLockInRange("WIT-LOCK-1", heard);
        BinaryMessenger dart = dart();
        // Listening starts before bt_open, so its result event cannot be missed.
        BinaryMessenger.Events events = dart.dartListen("bt.event.message", null);
        dart.dartInvoke("blue_tooth_lock", "bt_open", args("bleName", "WIT-LOCK-1", "blePwd", "123456"));
        waitUntil(() -> !events.events.isEmpty());
        // Exactly three writes reached the lock, in this order; a missing, extra or reordered
        // command changes the list.
        assertEquals("[3, 4, 5]", heard.toString());
        dart.dartInvoke("blue_tooth_lock", "bt_scan", args("bleName", "WIT-LOCK-1"));
        // bt_scan adds a second result to the same stream.
        waitUntil(() -> events.events.size() == 2);
        // A lock out of range: bt_close ends the search, and no result comes.
        dart.dartInvoke("blue_tooth_lock", "bt_open", args("bleName", "WIT-LOCK-9", "blePwd", "123456"));
        // bt_close must answer at once, without waiting on the search it stops.
        assertTrue(dart.dartInvoke("blue_tooth_lock", "bt_close", null).answered);
        // Thirty seconds of looper time lets any scan timeout pass without real waiting. The
        // stream must still hold only the two earlier results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[{\"msg\":\"开启地锁成功\",\"code\":1}, {\"msg\":\"搜索地锁成功\",\"code\":4}]", events.events.toString());
        dart.dartInvoke("blue_tooth_lock", "bt_open_setting", null);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A lot or charging station as Dart hands it to the search page. */
    private static Map<String, Object> lot(String id, String name, double latitude, int free, Object... more) {
        // Extras go in first and the fixed fields are put on top, so an extra cannot override id,
        // name or the rest. distance is the latitude gap from the test origin at about 111 km a
        // degree: 36.068 gives (36.068 − 36.0671) × 111000 ≈ 100 m.
        Map<String, Object> lot = args(more);
        lot.putAll(args("id", id, "name", name, "latitude", latitude, "longitude", 120.3826, "freeSpaceNum", free,
                "distance", (latitude - 36.0671) * 111000, "price", "5", "unitPrice", "小时"));
        return lot;
    }

    private static String names(ParkListView list) {
        // The adapter is null until Dart's list arrives, and then names returns an empty string.
        ListAdapter rows = ((ListView) list.findViewById(R.id.listView)).getAdapter();
        StringBuilder out = new StringBuilder();
        // Each row item is the lot map Dart handed over, so its name field is read straight from
        // it.
        for (int i = 0; rows != null && i < rows.getCount(); i++) out.append(((Map) rows.getItem(i)).get("name")).append(";");
        return out.toString();
    }

    /** The search page Dart opens, with Dart answering its calls from answers; the calls are kept in calls. */
    private SearchParkView searchPage(BinaryMessenger dart, Map<String, Object> answers, List<String> calls, Map<String, Object> args) {
        // The handler is set before the view is created, so the page's first calls are answered. A
        // method missing from answers gets null.
        dart.setDartHandler("search_park_plugin", (call, result) -> {
            calls.add(call.method);
            result.success(answers.get(call.method));
        });
        // The view is built through the engine's registry, as Dart would do it, with the args
        // passed as creation parameters.
        return (SearchParkView) activity.getFlutterEngine().getPlatformViewRegistry().createView(1, "search_park_view", args);
    }

    /** The map pin of the lot with id. */
    private static Marker pin(SearchParkView page, String id) {
        // Pins are matched by the lot map stored under "data" in an overlay's extra bundle, and
        // overlays without one are skipped. The method returns null while no such pin exists,
        // which the tests poll for.
        for (Overlay o : map(page).getOverlays())
            if (o.getExtraInfo() != null && id.equals(((Map) o.getExtraInfo().getSerializable("data")).get("id"))) return (Marker) o;
        return null;
    }

    private static BaiduMap map(SearchParkView page) {
        return ((TextureMapView) page.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * The search page lists the lots Dart hands it, filters them, switches to charging, tags
     * prices on the map, and opens a lot's detail with its route and doorways.
     */
    @Test
    public void searchParkPageListsFiltersAndOpensDetail() throws Exception {
        List<String> calls = new ArrayList<>();
        // Two lots: the first has 12 free spaces and isLongRent 1, the second none and 0. The
        // charging tab has one station, and the detail answer carries a changed name.
        SearchParkView page = searchPage(dart(), args(
                "search_parks", args("list", Arrays.asList(
                        lot("1", "香港中路停车场", 36.068, 12, "isLongRent", 1),
                        lot("2", "五四广场停车场", 36.071, 0, "isLongRent", 0))),
                "search_charge_pages", args("list", Arrays.asList(lot("9", "奥帆充电站", 36.069, 0, "fastIdle", 2))),
                "getlocation_list", args("doorwayList", Arrays.asList(args("latitude", "36.0681", "longitude", "120.3827", "direction", 2))),
                "select_item_detail", lot("1", "香港中路停车场（详情）", 36.068, 11),
                "select_item_distance_tag", "距您约100米"), calls, args("latitude", 36.0671, "longitude", 120.3826));
        ParkListView list = page.findViewById(R.id.parkListView);
        waitUntil(() -> names(list).length() > 0);
        // The list keeps Dart's order, so both lots appear as handed over.
        assertEquals("香港中路停车场;五四广场停车场;", names(list));
        // The first tab's filters are labelled from the start, sorted as recommended.
        assertEquals("对外开放", ((CheckBox) page.findViewById(R.id.cbCondition1)).getText().toString());
        assertTrue(((CheckBox) page.findViewById(R.id.cbRecommend)).isChecked());
        ((CheckBox) page.findViewById(R.id.cbCondition2)).setChecked(true);
        // Only the first lot passes the second filter; the lot dropped differs in isLongRent and
        // free spaces.
        assertEquals("香港中路停车场;", names(list));
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The second tab shows the list from search_charge_pages instead.
        assertEquals("奥帆充电站;", names(list));
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Going back to the first tab shows both lots again.
        assertEquals("香港中路停车场;五四广场停车场;", names(list));
        // Baseline overlay count, taken before the price tags are added.
        int pins = map(page).getOverlays().size();
        page.findViewById(R.id.cbPrice).performClick();
        // One price tag is added for each of the two listed lots.
        assertEquals(pins + 2, map(page).getOverlays().size());
        map(page).clickMarker(pin(page, "1"));
        // Waiting for the distance-tag call means the marker click has gone on to load the detail.
        waitUntil(() -> calls.contains("select_item_distance_tag"));
        View detail = page.findViewById(R.id.parkDetailView);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertEquals("香港中路停车场（详情）", ((TextView) detail.findViewById(R.id.tvParkName)).getText().toString());
        // The remaining counts stand apart, each as wide as it needs.
        detail.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Measured at exactly 1080 px wide with unbounded height, then laid out, so the count
        // views get real positions to compare.
        detail.layout(0, 0, 1080, detail.getMeasuredHeight());
        View shortPark = detail.findViewById(R.id.tvRemainShortpark), longRent = detail.findViewById(R.id.llRemainLongrent);
        View appointment = detail.findViewById(R.id.tvRemainAppointment);
        // Strict inequalities: the three counts keep a gap between them and do not overlap.
        assertTrue(shortPark.getRight() < longRent.getLeft() && longRent.getRight() < appointment.getLeft());
        assertTrue(appointment.getWidth() > 0);
        // The route to the lot and its entrance are drawn.
        assertEquals(pins + 4, map(page).getOverlays().size());
        // Of the two overlays the detail adds after the price tags, the second one is the route
        // line.
        assertTrue(map(page).getOverlays().get(pins + 3) instanceof Polyline);
    }

    /**
     * A destination Dart picked is favourited; a lot with indoor navigation, once its beacons
     * are downloaded and one is heard, hands its indoor map data to Dart.
     */
    @Test
    public void searchParkPageFavouritesAndIndoorNavigation() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A beacon is put in range before launch, so the scan after download_beacon can hear one.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), null, -60, 0));
        // indoorNavigation true and the map fields make this lot take the indoor path. mapId is
        // the value later checked on the event stream.
        Map<String, Object> indoorLot = lot("3", "万象城地下停车场", 36.075, 30, "indoorNavigation", true, "webKey", "k1", "mapId", "m1",
                "appName", "wit", "locationId", "l1", "serviceUrl", "https://map.example/");
        List<String> calls = new ArrayList<>();
        BinaryMessenger dart = dart();
        // The indoor stream is listened to before anything is clicked, so the event is not missed.
        BinaryMessenger.Events indoor = dart.dartListen("samples.flutter.io/test", null);
        // _dest_ gives the page a destination chosen in Dart, which shows in the search box.
        // collect_destination answering true is what checks the favourite box.
        SearchParkView page = searchPage(dart, args("search_parks", args("list", Arrays.asList(indoorLot)),
                "is_collected", false, "collect_destination", true, "select_item_detail", indoorLot, "download_beacon", "1"), calls,
                args("latitude", 36.0671, "longitude", 120.3826, "_dest_", args("latitude", 36.074, "longitude", 120.383, "name", "万象城", "code", "P7")));
        waitUntil(() -> pin(page, "3") != null);
        assertEquals("万象城", ((TextView) page.findViewById(R.id.tvSearchContent)).getText().toString());
        // The favourite tap goes through Dart, so the test waits for the check box rather than
        // asserting at once.
        page.findViewById(R.id.parkingFavorImpl).performClick();
        waitUntil(() -> ((CheckBox) page.findViewById(R.id.parkingFavorite)).isChecked());
        map(page).clickMarker(pin(page, "3"));
        page.findViewById(R.id.tvNaviWithTime).performClick();
        waitUntil(() -> !indoor.events.isEmpty());
        // The page stashes its indoor map data through Dart before the event is sent.
        assertTrue(calls.contains("stash_all_fnmap"));
        assertTrue(indoor.events.get(0).toString().contains("\"mapID\":\"m1\""));
        assertTrue(indoor.events.get(0).toString().contains("\"parkingLotId\":\"3\""));
    }
}
