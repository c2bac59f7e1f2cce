package com.evrera.uaandroid;

import static com.evrera.uaandroid.CordovaPage.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.cydevel.ShareAndPayByThirdParty.ThirdLoginEvent;
import com.evrera.qr_code.zxing.android.CaptureActivity;
import com.evrera.uaandroid.util.RSAEncryptor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.igexin.sdk.PushManager;

import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

/**
 * The Cordova-era plugins, loaded into the app's MainActivity by Cordova's
 * PluginManager and called as their web page calls them (CordovaPage).
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsTest {

    private static final String PAY = "ShareAndPayByThirdParty";

    private MainActivity activity;

    private CordovaPage page() {
        activity = Screens.launch(MainActivity.class);
        return new CordovaPage(activity);
    }

    private static Bitmap qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        return bitmap;
    }

    private static JSONObject share() throws Exception {
        return new JSONObject().put("type", 0).put("data", new JSONObject().put("webUrl", "https://m.example.com/lot/7")
                .put("title", "中山路停车场").put("des", "空位 12"));
    }

    /**
     * QrCode opens the scan screen; the code read from a camera frame answers the page, and so
     * does the code of a picture chosen through the screen's 相册 button.
     */
    @Test
    public void qrCodeScanAnswersThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        CordovaPage page = page();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().dartInvoke("init", "init_sdk", null);
        List<PluginResult> scan = page.exec("QrCodeAndCharge", "QrCode");
        CaptureActivity capture = Screens.follow(activity);
        assertTrue(capture.onFrame(qr("PARK-B2-17")));
        assertEquals("OK \"PARK-B2-17\"", said(scan));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr("PARK-C1-05").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<PluginResult> chosen = page.exec("QrCodeAndCharge", "QrCode");
        assertTrue(MessageJobsTest.press(Screens.follow(activity).getWindow().getDecorView(), "相册"));
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("OK \"PARK-C1-05\"", said(chosen));
    }

    /** WeChat pay without WeChat, Alipay's (unpaid) and password-free signing without Alipay answer failure. */
    @Test
    public void payAnswersUnpaid() throws Exception {
        CordovaPage page = page();
        List<PluginResult> weChat = page.exec(PAY, "weiChatPay", new JSONObject().put("signature", "{}"));
        List<PluginResult> ali = page.exec(PAY, "aliPay", new JSONObject().put("signature", "app_id=1&total_amount=5.00&sign=x"));
        List<PluginResult> signing = page.exec(PAY, "avoidCloseToPay", "https://m.example.com/agreement");
        Screens.waitUntil(() -> !ali.isEmpty());
        assertEquals("Error \"未安装微信客户端\"", said(weChat));
        assertEquals("Error \"\"", said(ali));
        assertEquals("Error \"NO_ALI_APP\"", said(signing));
    }

    /** QQ, WeChat and Weibo sign-in are refused by their stand-ins (shown, the page waits); a granted one answers its own call. */
    @Test
    public void thirdPartyLoginAnswersItsCall() throws Exception {
        CordovaPage page = page();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().dartInvoke("init", "init_sdk", null);
        List<PluginResult> qq = page.exec(PAY, "QQChatLogin");
        assertEquals("登录失败未安装QQ", ShadowToast.getTextOfLatestToast());
        List<PluginResult> weChat = page.exec(PAY, "weiChatLogin");
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        List<PluginResult> weibo = page.exec(PAY, "sinaLogin");
        assertEquals("", said(qq) + said(weChat) + said(weibo));
        ThirdLoginEvent granted = new ThirdLoginEvent();
        granted.accountTypeId = "weiboKey";
        granted.openId = "5512";
        granted.displayName = "停车族";
        EventBus.getDefault().post(granted);
        assertEquals("", said(qq) + said(weChat));
        JSONObject user = new JSONObject(weibo.get(0).getMessage());
        assertEquals("weiboKey 5512 停车族", user.getString("accountTypeId") + " " + user.getString("openId") + " " + user.getString("displayName"));
    }

    /** Shares go to QQ, WeChat and Weibo (not installed here); the SMS share opens the composer; coolMethod echoes. */
    @Test
    public void shareAndSmsShare() throws Exception {
        CordovaPage page = page();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().dartInvoke("init", "init_sdk", null);
        List<PluginResult> qq = page.exec(PAY, "QQChatShare", share());
        assertEquals("分享失败：未安装QQ", ShadowToast.getTextOfLatestToast());
        List<PluginResult> weChat = page.exec(PAY, "weiChatShare", share());
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        List<PluginResult> weibo = page.exec(PAY, "sinaShare", share());
        // A share that ran is no invalid action: the page is told nothing.
        assertEquals("", said(qq) + said(weChat) + said(weibo));
        List<PluginResult> sms = page.exec(PAY, "smsShare", new JSONObject().put("body", "车位 B2-17")
                .put("phones", new JSONArray().put("13800000000").put("13900000000")));
        Intent composer = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800000000,13900000000 车位 B2-17",
                composer.getAction() + " " + composer.getData() + " " + composer.getStringExtra("sms_body"));
        assertEquals("", said(sms));
        assertEquals("OK \"停车\"", said(page.exec(PAY, "coolMethod", "停车")));
    }

    /** RSAencrypt answers the content sealed with the page's public key; no fingerprint sensor is offered. */
    @Test
    public void fingerprintPluginEncryptsForThePage() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        CordovaPage page = page();
        List<PluginResult> sealed = page.exec("FingerprintVerification", "RSAencrypt", new JSONObject()
                .put("PublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).put("content", "13800000000"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals(1, sealed.size());
        assertEquals("13800000000", new String(cipher.doFinal(Base64.getDecoder().decode(sealed.get(0).getStrMessage())), "UTF-8"));
        assertEquals("Invalid action \"Invalid action\"", said(page.exec("FingerprintVerification", "canUseFingerprintVerification")));
        assertEquals("", said(page.exec("FingerprintVerification", "coolMethod", "x")));
    }

    /** A Getui message reaching the app's push service comes through the open message channel; getClientID answers Getui's id. */
    @Test
    public void pushReachesThePage() throws Exception {
        CordovaPage page = page();
        List<PluginResult> channel = page.exec("CydeVelPush", "openMessageChannel", "");
        PushManager.deliverMessage(activity, "t1", "m1", "{\"lot\":7}".getBytes());
        PushManager.deliverClientId(activity, "cid-42");
        List<PluginResult> clientId = page.exec("CydeVelPush", "getClientID", "");
        assertEquals("OK \"OK\" (kept); OK {\"result\":{\"lot\":7}} (kept)", said(channel));
        assertEquals("OK \"cid-42\"", said(clientId));
    }

    /** What the page is told of bad input and missing apps or permissions. */
    @Test
    public void pageIsToldOfFailures() throws Exception {
        CordovaPage page = page();
        assertEquals("Error \"Expected one non-empty string argument.\"", said(page.exec(PAY, "coolMethod", "")));
        // A key that does not load: the page is told the cause.
        String cause = null;
        try {
            new RSAEncryptor().loadPublicKey("bm90IGEga2V5");
        } catch (Exception e) {
            cause = e.getMessage();
        }
        assertEquals("Error \"" + cause + "\"", said(page.exec("FingerprintVerification", "RSAencrypt",
                new JSONObject().put("PublicKey", "bm90IGEga2V5").put("content", "1"))));
        // With WeChat on the phone the order goes to it: no signature is a JSON error, an order it does not take is unpaid.
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChatApp);
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().dartInvoke("init", "init_sdk", null);
        assertEquals("JSON error \"JSON error\"", said(page.exec(PAY, "weiChatPay", new JSONObject())));
        assertEquals("Error \"\"", said(page.exec(PAY, "weiChatPay", new JSONObject().put("signature", "{\"prepayid\":\"wx1\"}"))));
        // No camera permission: no scan screen, the page is told; a push message that is no JSON object is not passed on.
        List<PluginResult> scan = page.exec("QrCodeAndCharge", "QrCode");
        assertNull(shadowOf(activity).getNextStartedActivity());
        List<PluginResult> channel = page.exec("CydeVelPush", "openMessageChannel", "");
        PushManager.deliverMessage(activity, "t2", "m2", "空位".getBytes());
        assertEquals("Error \"Camera permission denied\" / OK \"OK\" (kept)", said(scan) + " / " + said(channel));
    }
}
