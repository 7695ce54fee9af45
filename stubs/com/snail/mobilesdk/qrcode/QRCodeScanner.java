/*
 * Stand-in for the com.snail mobile SDK's QR code scanner: scan keeps the listener, and the scan
 * screen (CaptureActivity) reports a decoded code or a cancel to it.
 */
package com.snail.mobilesdk.qrcode;

import android.app.Activity;

public class QRCodeScanner {
    public interface ScanListener {
        void onSuccess(String resultCode);

        void onCanceled();
    }

    public static ScanListener listener;

    public static void scan(Activity activity, ScanListener scanListener) {
        listener = scanListener;
    }
}
