package com.evrera.qr_code;

/**
 * Asks QrCodePlugin to let the user choose a picture to read a QR code from.
 */
public class ChooseEvent {
}
