/*
 * Each call to creatErrView builds a new full-width, wrap-height TextView with a fixed retry
 * message, dark gray on white, centered, with 16dp padding on every side.
 */
package cn.tellevel.qysdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view a web dialog shows when its page fails to load; a tap on it retries.
 */
public class ErrorView {
    private final Context context;

    public ErrorView(Context context) {
        this.context = context;
    }

    public View creatErrView() {
        TextView view = new TextView(context);
        view.setText("页面加载失败，点击重试");
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        // 16dp scaled by the screen density; at density 2.0 this is (int)(16 * 2 + 0.5) = 32 px.
        int padding = LwCommonUtils.dip2px(context, 16);
        view.setPadding(padding, padding, padding, padding);
        // These are LinearLayout params, which suit a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
