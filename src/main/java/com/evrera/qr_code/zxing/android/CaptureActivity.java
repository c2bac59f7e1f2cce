package com.evrera.qr_code.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.qr_code.BitmapUtils;
import com.evrera.qr_code.ChooseEvent;
import com.evrera.qr_code.QRCodeEvent;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ypy.eventbus.EventBus;

/**
 * The QR code scan screen that QrCodePlugin (extra appType) and the Cordova plugin QrCodeAndCharge
 * open. Each camera frame handed to onFrame is read with zxing; the first code read goes to them as
 * a QRCodeEvent (on the ypy bus and on greenrobot's) and closes the screen. The album button asks
 * the plugin to let the user choose a picture instead (ChooseEvent), whose code comes back through
 * onChooseResult on both buses too. The camera itself is a device.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTip = new TextView(this);
        tvTip.setText("将二维码放入框内，即可自动扫描");
        Button btnAlbum = new Button(this);
        btnAlbum.setText("相册");
        btnAlbum.setOnClickListener(v -> {
            EventBus.getDefault().post(new ChooseEvent());
            finish();
        });
        root.addView(tvTip);
        root.addView(btnAlbum);
        setContentView(root);
    }

    /** A camera frame: answers whether a code was read from it. */
    public boolean onFrame(Bitmap frame) {
        String text = decode(frame);
        if (text == null) {
            return false;
        }
        QRCodeEvent event = new QRCodeEvent(text);
        EventBus.getDefault().post(event);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
        finish();
        return true;
    }

    /** The picture chosen in the gallery: its code, or null when none is read, goes to the plugin. */
    public static void onChooseResult(Activity context, Intent data) {
        String path = getPath(context, data.getData());
        Bitmap bitmap = path == null ? null : BitmapUtils.getCompressedBitmap(path);
        QRCodeEvent event = new QRCodeEvent(bitmap == null ? null : decode(bitmap));
        EventBus.getDefault().post(event);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    private static String getPath(Activity context, Uri uri) {
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
