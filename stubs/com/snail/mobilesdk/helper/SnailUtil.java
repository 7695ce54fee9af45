/*
 * Stand-in for the com.snail mobile SDK's helpers, doing their work through Android's APIs:
 * runtime permissions (asked through a headless fragment that hears the answer), the clipboard,
 * installing a bundled apk and a check for apps the game does not allow.
 */
package com.snail.mobilesdk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SnailUtil {
    private static final String TAG = "SnailUtil";

    public static boolean checkPermissionGranted(String permission) {
        return SnailApp.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionNew(Activity activity, String permission, PermissionListener listener) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
    }

    /** Asks for one permission when it is added and reports the answer, then removes itself. */
    public static class PermissionFragment extends Fragment {
        public static final String TAG = "snail_permission";
        public String permission;
        PermissionListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onGranted(permission);
            } else {
                listener.onDenied(permission);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public static void putPastPadString(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String pullPastPadString() {
        ClipData clip = clipboard().getPrimaryClip();
        return clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) SnailApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Copies the apk bundled in assets under apkName to the cache and opens the system installer. */
    public static void installApp(Activity activity, String apkName) {
        try {
            File apk = new File(activity.getCacheDir(), apkName);
            try (InputStream in = activity.getAssets().open(apkName); OutputStream out = new FileOutputStream(apk)) {
                in.transferTo(out);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installApp " + apkName + ": " + e);
        }
    }

    /** Logs each app of cantInstalls that is installed and each of cantRuns that is running; returns them. */
    public static List<String> startIllegalAppWatcher(Activity activity, String[] cantInstalls, String[] cantRuns) {
        List<String> found = new ArrayList<String>();
        PackageManager pm = activity.getPackageManager();
        for (String name : cantInstalls == null ? new String[0] : cantInstalls) {
            try {
                pm.getPackageInfo(name, 0);
                found.add(name);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        List<ActivityManager.RunningAppProcessInfo> running = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (String name : cantRuns == null ? new String[0] : cantRuns) {
            for (ActivityManager.RunningAppProcessInfo process : running == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : running) {
                if (process.processName.equals(name)) {
                    found.add(name);
                }
            }
        }
        for (String name : found) {
            Log.w(TAG, "app not allowed beside the game: " + name);
        }
        return found;
    }
}
