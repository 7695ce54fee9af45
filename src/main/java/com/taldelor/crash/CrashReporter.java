/*
 * Installs itself as the default uncaught-exception handler. On a crash it gathers package, build
 * and data-partition storage details plus customData into a Properties object. That data and the
 * stack trace are written to a timestamped file, then logcat is run to dump the log to the same
 * path, and finally the process is killed. init saves the previously installed handler, and
 * restoreDefaultHandler puts it back. The device info and the last stack trace are kept in fields,
 * so each report builds on state left by the one before.
 */
package com.taldelor.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	/**
	 * Reused across reports, so keys from an earlier collection remain unless they are
	 * overwritten.
	 */
	private final Properties deviceInfo = new Properties();
	private String stackTrace;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	/**
	 * Package-private; its entries are written into the report as "key = value" lines in HashMap
	 * iteration order.
	 */
	Map<String, String> customData = new HashMap<String, String>();

	/**
	 * For example, {user=42} gives "user = 42\n", and an empty map gives "".
	 */
	private String buildCustomData() {
		String ret = "";
		for (String key : customData.keySet()) {
			String value = customData.get(key);
			ret = ret + key + " = " + value + '\n';
		}

		return ret;
	}

	public static CrashReporter getInstance() {
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	public void setRecipients(String[] recipients) {
	}

	/**
	 * Saves the current default handler so restoreDefaultHandler can put it back. If init runs
	 * again while this reporter is installed, the handler saved before is kept.
	 */
	public void init(Context context) {
		// Without this check, a second init would save this reporter as the previous handler, and
		// restoreDefaultHandler would reinstall it.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.context = context;
	}

	/**
	 * StatFs reports free blocks on the data partition; for example, 1000 available blocks of 4096
	 * bytes give 4,096,000 bytes.
	 */
	public static long getAvailableMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Total blocks times block size gives the capacity of the data partition in bytes.
	 */
	public static long getTotalMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		return blockCount * blockSize;
	}

	/**
	 * Save application and device info: package version, memorys
	 * 
	 * @param ctx
	 */
	private void collectDeviceInfo(Context ctx) {
		try {

			final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			if (pi != null) {
				// Properties rejects null values, so a missing versionName is replaced by "not
				// set".
				deviceInfo.put("VersionName", pi.versionName == null ? "not set" : pi.versionName);
				deviceInfo.put("VersionCode", Integer.toString(pi.versionCode));
			} else {
				deviceInfo.put("PackageName", "Package info unavailable");
			}
			deviceInfo.put("PackageName", ctx.getPackageName());
			deviceInfo.put("PhoneModel", android.os.Build.MODEL);
			deviceInfo.put("AndroidVersion", android.os.Build.VERSION.RELEASE);
			deviceInfo.put("SDKVersion", android.os.Build.VERSION.SDK);
			deviceInfo.put("Board", android.os.Build.BOARD);
			deviceInfo.put("Brand", android.os.Build.BRAND);
			deviceInfo.put("Device", android.os.Build.DEVICE);
			deviceInfo.put("Display", android.os.Build.DISPLAY);
			deviceInfo.put("FingerPrint", android.os.Build.FINGERPRINT);
			deviceInfo.put("Host", android.os.Build.HOST);
			deviceInfo.put("Id", android.os.Build.ID);
			deviceInfo.put("Model", android.os.Build.MODEL);
			deviceInfo.put("Product", android.os.Build.PRODUCT);
			deviceInfo.put("Tags", android.os.Build.TAGS);
			// Build.TIME holds epoch milliseconds, and toGMTString renders that time in GMT.
			deviceInfo.put("Time", (new Date(android.os.Build.TIME)).toGMTString());
			deviceInfo.put("Type", android.os.Build.TYPE);
			deviceInfo.put("User", android.os.Build.USER);
			deviceInfo.put("Local", Locale.getDefault().toString());
			deviceInfo.put("TotalMem", Formatter.formatFileSize(ctx, getTotalMemory()));
			deviceInfo.put("AvailableMem", Formatter.formatFileSize(ctx, getAvailableMemory()));
		} catch (Exception e) {
			Log.e("ErrorReporter", "Error while retrieving crash data", e);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Both paths end in killProcess: when reporting throws, the error is printed and the
		// finally block kills the process. The previously installed handler is never called from
		// here.
		try {
			CrashReportSettings.getDefaultInstance().handleCrash(t, e);
			sendReport(e);
		} catch (Throwable e1) {
			try {
				e1.printStackTrace();
			} finally {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(10);
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}

	/**
	 * Write a crash report file for the given exception.
	 * 
	 * @param e
	 *            :exception to handle
	 */
	void sendReport(Throwable e) {
		// A null throwable becomes a placeholder exception, so a report can still be produced when
		// one is requested without an error.
		if (e == null) {
			e = new Exception("Report requested by developer");
		}
		collectDeviceInfo(context);
		deviceInfo.put("CustomData", buildCustomData());
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		// Each cause is printed again as its own full trace after the complete trace above.
		Throwable cause = e.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		stackTrace = result.toString();
		// The StackTrace key holds an empty string; writeReportFile appends the actual trace after
		// the properties.
		deviceInfo.put("StackTrace", "");
		printWriter.close();
		Log.e("AndroidRuntime", stackTrace);
		// When the write fails, the name is null; the logcat call then fails inside its own catch
		// and only logs.
		String reportFileName = writeReportFile();
		saveLogcatToFile(reportFileName);
		uploadReportFile(reportFileName);
	}

	private String writeReportFile() {
		try {
			Log.d("ErrorReporter", "Writing crash report file.");
			// getCrashFile builds a fresh timestamped name, so the file is named at the moment it
			// is written.
			File file = CrashReportSettings.getCrashFile();
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			FileOutputStream output = new FileOutputStream(file);
			// store writes a comment header, a date line and escaped key=value lines; the trace
			// bytes follow in the platform default charset.
			deviceInfo.store(output, "");
			output.write(stackTrace.getBytes());
			output.write("\n\n".getBytes());
			output.flush();
			output.close();
			return file.getPath();
		} catch (Exception e) {
			Log.e("ErrorReporter", "An error occured while writing the report file...", e);
			// Returning null instead of throwing lets sendReport finish, so the handler reaches
			// its normal kill step.
			return null;
		}

	}

	public void restoreDefaultHandler() {
		if (defaultHandler != null) {
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
	}

	// 保存日志文件
	private static void saveLogcatToFile(String fileName) {
		try {
			// -d dumps the current log and exits, -v time adds timestamps, and -f writes to the
			// report path; waitFor blocks the crashing thread until logcat finishes.
			Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "-v", "time", "-f", fileName });
			process.waitFor();
			Log.i("ErrorReporter", "saveLogToFile finished.exitCode = " + process.exitValue());
		} catch (Exception e) {
			Log.e("ErrorReporter", "saveLogToFile failed", e);
		}
	}

	private void uploadReportFile(String fileName) {
	}
}
