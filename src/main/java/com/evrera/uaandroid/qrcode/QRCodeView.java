package com.evrera.uaandroid.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A scanning view: while the camera runs and spotting is on, each preview frame is searched for a
 * code; the first one found stops spotting and goes to the delegate.
 * The camera is a device and is not driven here: its preview frames are handed in through
 * onPreviewFrame.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK); // where the camera's preview would show
    }

    public void setResultHandler(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
    }

    public void startSpot() {
        mSpotting = true;
    }

    /** The stand-in camera has no light to switch. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /** The camera's seam: a preview frame arrives. */
    public void onPreviewFrame(Bitmap frame) {
        if (!mCameraOn || !mSpotting) return;
        String result = processData(frame);
        if (result != null) {
            mSpotting = false;
            if (mDelegate != null) mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** The text of the code in the frame, or null. */
    protected abstract String processData(Bitmap frame);
}
