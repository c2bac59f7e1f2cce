/*
 * Camera QR scanner screen. initView finds the ZXingView, registers this activity as its result
 * handler and starts spotting. The camera is opened in onStart and closed in onStop. Each
 * successful scan logs the text, toasts it, vibrates, then calls startSpot again so scanning
 * continues. A text view toggles the flashlight, using its own label as the on/off state.
 */
package com.evrera.uaandroid.activity;

import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.qrcode.QRCodeView;
import com.evrera.uaandroid.qrcode.ZXingView;

public class QrCodeScanActivity extends BaseActivity implements QRCodeView.Delegate,View.OnClickListener {
    private static final String TAG = QrCodeScanActivity.class.getSimpleName();
    private ZXingView qrCodeView;
    private TextView tv_torch;

    @Override
    protected void init() {

    }

    @Override
    protected void initView() {
        addContentView(R.layout.activity_qrcode_scan);
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);
        tv_torch = (TextView) findViewById(R.id.tv_torch);

        tv_torch.setOnClickListener(this);

        qrCodeView.setResultHandler(this);
        qrCodeView.startSpot();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        // The camera is released before calling super.onStop, so it is already closed by the time
        // the activity stops.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void setEvent() {

    }

    /**
     * 震动
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds as feedback for a scan.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        vibrate();
        // Without calling startSpot again, no further codes would be reported after the first
        // result.
        qrCodeView.startSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera-open failure is only logged; the user gets no other feedback.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onClick(View view) {
        if (view == tv_torch) {
            TextView tv = (TextView) view;
            // The label doubles as the state: if it reads 开启闪光灯 the light is turned on and the
            // label flips. Any other text, including an unexpected initial label, takes the branch
            // that closes the light.
            if ("开启闪光灯".equals(tv.getText())) {
                qrCodeView.openFlashlight();
                tv.setText("关闭闪光灯");
            } else {
                qrCodeView.closeFlashlight();
                tv.setText("开启闪光灯");
            }
        }
    }

}
