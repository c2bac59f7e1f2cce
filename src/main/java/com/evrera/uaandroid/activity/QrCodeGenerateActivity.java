/*
 * Builds a QR code for a fixed text, sized to three quarters of the screen's shorter side, and
 * shows it in an image view. A button then decodes that same bitmap back to text and shows the
 * result, or "failed", as a toast. The bitmap field is shared between generation and the click
 * handler, and onDestroy clears it.
 */
package com.evrera.uaandroid.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.qrcode.QRCodeDecoder;
import com.evrera.uaandroid.utils.QRCodeEncoder;

/**
 * <p>描述：生成二维码及识别本地二维码</p>
 */
public class QrCodeGenerateActivity extends Activity {

    private Bitmap mbitmap;
    private Button btn_test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generate);

        btn_test = (Button) findViewById(R.id.btn_test);
        btn_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mbitmap stays null if encoding threw a WriterException, and in that case the
                // click does nothing.
                if (mbitmap != null) {
                    QRCodeDecoder.decodeQRCode(mbitmap, new QRCodeDecoder.Delegate() {
                        @Override
                        public void onDecodeQRCodeSuccess(String result) {
                            Toast.makeText(QrCodeGenerateActivity.this, result, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDecodeQRCodeFailure() {
                            Toast.makeText(QrCodeGenerateActivity.this, "failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        // The listener is registered before the bitmap exists, but a click can only run after
        // onCreate returns, so by then generation has already finished or failed.
        createChineseQRCode();
        createEnglishQRCode();

    }

    private void createChineseQRCode() {
        //获取屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        // The code must fit on screen in either orientation, so it uses the shorter side; e.g.
        // 1080x1920 gives 1080, and 1080 * 3 / 4 = 810 pixels.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;

        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder("aaaaa", null,
                "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), smallerDimension);

        try {
            // If encodeAsBitmap throws, this assignment never happens, so mbitmap keeps its
            // previous value (null on the first run) and the image view is left unchanged.
            mbitmap = qrCodeEncoder.encodeAsBitmap();

            ImageView iv_chinese_qrcode = (ImageView) findViewById(R.id.iv_chinese_qrcode);

            iv_chinese_qrcode.setImageBitmap(mbitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private void createEnglishQRCode() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the bitmap be garbage-collected once the activity is gone.
        mbitmap = null;
    }
}
