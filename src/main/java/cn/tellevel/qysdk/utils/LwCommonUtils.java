package cn.tellevel.qysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Common helpers: SharedPreferences over the application context that QuYouSdk hands in with init,
 * the bundled ini files, numbers and sizes, and the tip shown on top of the game.
 */
public class LwCommonUtils {
    /** How long a tip stays on top of the game. */
    public static final long TIPS_SHOW_MILLIS = 5000L;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    private static SharedPreferences sp(String file) {
        return appContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String file, String key, String value) {
        sp(file).edit().putString(key, value).apply();
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static void putInt(String file, String key, int value) {
        sp(file).edit().putInt(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return sp(file).getInt(key, def);
    }

    public static void putLong(String file, String key, long value) {
        sp(file).edit().putLong(key, value).apply();
    }

    public static long getLong(String file, String key, long def) {
        return sp(file).getLong(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    /** Reads a properties file from the assets; null when it cannot be read. */
    public static Properties readPropertites(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            return properties;
        } catch (Exception e) {
            FLogUtils.getInstance().e("readPropertites " + fileName + " failed", e);
            return null;
        }
    }

    /** True for digits only, e.g. "12"; false for "", "-1" or "1.5". */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows title on top of the game for a while; a tap opens url (when there is one) and closes
     * the tip.
     */
    public static void showTipsOnTop(Activity activity, String title, String url) {
        if (activity == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final TextView tips = new TextView(activity);
        tips.setText(title);
        tips.setTextColor(Color.WHITE);
        tips.setBackgroundColor(Color.parseColor("#CC333333"));
        int padding = dip2px(activity, 10);
        tips.setPadding(padding, padding, padding, padding);
        tips.setGravity(Gravity.CENTER);
        tips.setOnClickListener(v -> {
            root.removeView(tips);
            openUrl(activity, url);
        });
        root.addView(tips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        new Handler(Looper.getMainLooper()).postDelayed(() -> root.removeView(tips), TIPS_SHOW_MILLIS);
    }

    /** Opens url in the browser; nothing for an empty url. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            FLogUtils.getInstance().e("openUrl failed: " + url, e);
        }
    }
}
