package cn.tellevel.qysdk.utils;

import android.util.Log;

/**
 * The SDK's log: debug lines only once debug is switched on (sdk_debug=1 in qy_game.ini), errors
 * always.
 */
public class FLogUtils {
    private static final String TAG = "QYSDK";
    private static final FLogUtils INSTANCE = new FLogUtils();
    private boolean debug;

    public static FLogUtils getInstance() {
        return INSTANCE;
    }

    public void debug(boolean debug) {
        this.debug = debug;
    }

    public void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }

    public void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
