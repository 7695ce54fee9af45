/*
 * Shows short toasts on the context stored by LwCommonUtils.init, through the one shared instance
 * that init returns.
 */
package cn.tellevel.qysdk.utils;

import android.widget.Toast;

/**
 * Short toasts over the application context.
 */
public class LwToastUtils {
    private static final LwToastUtils INSTANCE = new LwToastUtils();

    public static LwToastUtils init() {
        return INSTANCE;
    }

    public void show(String msg) {
        Toast.makeText(LwCommonUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
