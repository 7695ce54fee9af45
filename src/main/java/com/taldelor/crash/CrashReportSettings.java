/*
 * Decides whether crash reporting runs, based on the boolean "acra.enable" in the default shared
 * preferences, which is true when absent. init reads the value, installs CrashReporter when it is
 * on, and registers for later changes. A change to that key starts reporting again or restores the
 * previous default handler. Both singletons share one static context, so getDefaultInstance and
 * getPreferences depend on an earlier getInstance call having stored it. getCrashFile names the
 * file each report is written to.
 */
package com.taldelor.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;

/**
 * 崩溃报告配置管理.负责读取配置并启动或关闭错误上报功能
 */
public final class CrashReportSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static CrashReportSettings instance;
	private static CrashReportSettings defaultInstance;
	/**
	 * Every getInstance call overwrites this value, so the last context passed in is the one used.
	 */
	private static Context appContext;

	public static CrashReportSettings getInstance(Context context) {
		if (instance == null) {
			instance = new CrashReportSettings(context);
		}
		appContext = context;
		return instance;
	}

	/**
	 * This instance is built without a context; its logging and preference access use whatever
	 * appContext getInstance stored.
	 */
	public static CrashReportSettings getDefaultInstance() {
		if (defaultInstance == null) {
			defaultInstance = new CrashReportSettings();
		}
		return defaultInstance;
	}

	private CrashReportSettings() {
	}

	private CrashReportSettings(Context context) {
		appContext = context;
	}

	/**
	 * 获取错误上报邮件收件人列表
	 * 
	 * @return 上报邮件收件人数组
	 */
	public String[] getAdminEmails() {
		return new String[] { "crash-admin@mail.example", "crash-dev@mail.example" };
	}

	/**
	 * 确定是否需要开启错误上报，如果需要则进行初始化
	 */
	public void init() {
		SharedPreferences prefs = getPreferences();
		// The listener is registered before the read, so later edits to acra.enable also toggle
		// reporting.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enable = true;
		try {
			// A non-boolean value under this key makes getBoolean throw; the exception is
			// swallowed and reporting stays enabled.
			enable = prefs.getBoolean("acra.enable", isEnabledByDefault());
		} catch (Exception e) {
		}

		if (enable) {
			startReporting();
		} else {
			Log.d("ACRA", "ACRA is disabled for " + appContext.getPackageName() + ".");
		}
	}

	/**
	 * Reporting may start more than once; CrashReporter.init keeps the handler it saved first, so
	 * repeated starts do not wrap the reporter in itself.
	 */
	private void startReporting() {
		Log.d("ACRA", "ACRA is enabled for " + appContext.getPackageName() + ",intializing...");
		CrashReporter reporter = CrashReporter.getInstance();
		reporter.setRecipients(getAdminEmails());
		reporter.init(appContext);
	}

	/**
	 * 是否默认开启错误上报,默认为true
	 */
	public boolean isEnabledByDefault() {
		return true;
	}

	/**
	 * 当捕获到系统异常时的处理
	 */
	public void handleCrash(Thread thread, Throwable throwable) {

	}

	/**
	 * The file lives under /sdcard/taldelor/crash, and its name carries a timestamp down to seconds.
	 */
	public static File getCrashFile() {
		// The pattern "hh" uses a 12-hour clock with no AM/PM marker, so a crash at 14:05:09 is
		// written with the time part "02-05-09".
		return new File("/sdcard/taldelor/crash", "crash" + DateFormat.format("yyyy-MM-dd hh-mm-ss", System.currentTimeMillis())
				+ ".txt");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
	 * (android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("acra.enable".equals(key)) {
			Boolean enable = true;
			try {
				enable = sharedPreferences.getBoolean(key, isEnabledByDefault());
			} catch (Exception e) {
			}
			if (enable) {
				startReporting();
			} else {
				// Turning reporting off hands uncaught exceptions back to the handler
				// CrashReporter saved at install time.
				CrashReporter.getInstance().restoreDefaultHandler();
			}
		}
	}

	/**
	 * 读取配置,默认实现是调用 {@link PreferenceManager#getDefaultSharedPreferences(Context)}.
	 */
	public SharedPreferences getPreferences() {
		// This needs appContext to be set, which means getInstance must have been called with a
		// context first.
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
}
