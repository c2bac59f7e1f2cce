package com.evrera.uaandroid.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The scanning view that reads QR codes with zxing.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String processData(Bitmap frame) {
        return QRCodeDecoder.syncDecodeQRCode(frame);
    }
}
