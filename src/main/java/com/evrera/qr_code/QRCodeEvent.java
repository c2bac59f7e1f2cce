package com.evrera.qr_code;

/**
 * The text of a QR code read by CaptureActivity, from the camera or a chosen picture.
 */
public class QRCodeEvent {

    public String str;

    public QRCodeEvent(String str) {
        this.str = str;
    }
}
