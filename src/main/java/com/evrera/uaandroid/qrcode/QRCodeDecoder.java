package com.evrera.uaandroid.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads the QR code in a picture with zxing.
 */
public class QRCodeDecoder {

    public interface Delegate {
        void onDecodeQRCodeSuccess(String result);

        void onDecodeQRCodeFailure();
    }

    /** Decodes the picture and tells the delegate the text, or that no code was found. */
    public static void decodeQRCode(Bitmap bitmap, Delegate delegate) {
        String result = syncDecodeQRCode(bitmap);
        if (result != null) {
            delegate.onDecodeQRCodeSuccess(result);
        } else {
            delegate.onDecodeQRCodeFailure();
        }
    }

    /** The text of the QR code in the picture, or null when none is found. */
    static String syncDecodeQRCode(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
