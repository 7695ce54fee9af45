/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) settings: the game's QuickSDK
 * settings, read from the plain properties file assets/quicksdk.properties (keys
 * quicksdk_channel_name, screenOrientation, channel_type, product_code).
 */
package com.quicksdk.utility;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AppConfig {
    public static final String FILE_NAME = "quicksdk.properties";
    private static final AppConfig INSTANCE = new AppConfig();
    private final Properties values = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Reads the settings file; the host calls this when the application starts. */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            values.clear();
            values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("QuickSDK settings missing: assets/" + FILE_NAME, e);
        }
    }

    public String getConfigValue(String key) {
        return values.getProperty(key);
    }

    public String getChannelType() {
        return values.getProperty("channel_type");
    }

    public String getProductCode() {
        return values.getProperty("product_code");
    }
}
