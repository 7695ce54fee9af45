/*
 * Stand-in for the QR code scan screen (a camera, which is not here): it shows that it waits for a
 * code and a cancel button. decode(text) is the host part that a camera would do: it hands a code
 * to QRCodeScanner's listener and closes the screen.
 */
package com.snail.mobilesdk.qrcode.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.snail.mobilesdk.qrcode.QRCodeScanner;
import com.tortetro.anysdk.R;

public class CaptureActivity extends Activity {
    private static CaptureActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.snail_scan_text);
        Button cancel = new Button(this);
        cancel.setText(R.string.snail_scan_cancel);
        cancel.setOnClickListener(v -> {
            QRCodeScanner.listener.onCanceled();
            finish();
        });
        layout.addView(text);
        layout.addView(cancel);
        setContentView(layout);
        current = this;
    }

    public static void decode(String code) {
        QRCodeScanner.listener.onSuccess(code);
        if (current != null) {
            current.finish();
            current = null;
        }
    }
}
