package com.tortetro.anysdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.gl2jni.QualityGameControl;
import com.snail.mobilesdk.helper.SnailUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The host parts of the start, as a person or Android does them: each activity that the program
 * starts is launched and becomes the current screen; script lines "> Host.tap(...)" and the like
 * act on the screens; broadcasts that the program sends, and the com.snail helpers' warnings, are
 * printed.
 */
public class Host {
    private static final List<Activity> screens = new ArrayList<>();
    private static final Set<Activity> finished = new HashSet<>();
    private static final Set<Intent> toolBroadcasts = Collections.newSetFromMap(new IdentityHashMap<>());
    private static int broadcastsSeen;
    private static int logsSeen;

    /** The screen on top: the last launched one that is not finished. */
    public static Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** What the runner does after idling: launches the started screens, prints broadcasts and warnings. */
    static void look() {
        launchStarted();
        printBroadcasts();
        printLogs();
    }

    /** Launches every activity started since the last look, as Android would; other intents are printed. */
    private static void launchStarted() {
        for (Activity screen : screens) {
            if (screen.isFinishing() && finished.add(screen)) {
                System.out.println("   finished: " + screen.getClass().getSimpleName());
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("   intent: " + intent);
                continue;
            }
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName(), true, Host.class.getClassLoader()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("   intent: " + intent);
                continue;
            }
            try {
                screens.add(Robolectric.buildActivity(cls, intent).setup().get());
                System.out.println("   screen: " + cls.getSimpleName());
            } catch (RuntimeException e) {
                System.out.println("   error: launching " + cls.getSimpleName() + ": " + e);
            }
        }
    }

    /** Prints each broadcast that the program sent since the last look, with its extras. */
    private static void printBroadcasts() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcastsSeen < sent.size(); broadcastsSeen++) {
            Intent intent = sent.get(broadcastsSeen);
            if (toolBroadcasts.contains(intent)) {
                continue;
            }
            StringBuilder line = new StringBuilder("   broadcast: " + intent.getAction());
            Bundle extras = intent.getExtras();
            for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                if (value instanceof List) {
                    List<Object> items = new ArrayList<>();
                    for (Object item : (List<?>) value) {
                        items.add(item instanceof QualityGameControl ? ((QualityGameControl) item).getId() : item);
                    }
                    value = items;
                }
                line.append(' ').append(key).append('=').append(value);
            }
            System.out.println(line);
        }
    }

    /** Prints each warning of the com.snail SDK's helpers since the last look: the apps not allowed beside the game. */
    private static void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SnailUtil");
        for (; logsSeen < logs.size(); logsSeen++) {
            if (logs.get(logsSeen).type >= Log.WARN) {
                System.out.println("   SnailUtil: " + logs.get(logsSeen).msg);
            }
        }
    }

    /** Sends a broadcast as another app (a testing tool) does, with one string extra. */
    public static void broadcast(String action, String extraName, String extraValue) {
        Intent intent = new Intent(action).putExtra(extraName, extraValue);
        toolBroadcasts.add(intent);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    /** Installs an app beside the game, as a person does; running also starts its process. */
    public static void installApp(String packageName, boolean running) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (running) {
            ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(manager.getRunningAppProcesses());
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = packageName;
            processes.add(process);
            shadowOf(manager).setProcesses(processes);
        }
    }

    /** Taps the view with this id name (e.g. "snail_agreement_agree") on the current screen or dialog. */
    public static void tap(String idName) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        (view != null ? view : activity.findViewById(id)).performClick();
    }

    /** Taps a button of the dialog on top: "positive", "negative" or "neutral". */
    public static void dialog(String button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int which = button.equals("positive") ? AlertDialog.BUTTON_POSITIVE : button.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        dialog.getButton(which).performClick();
    }

    /** Presses back on the current screen, or closes the dialog on top. */
    public static void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
    }

    /** Answers the permission request on the current screen, as the person does in the system dialog. */
    public static void permission(boolean grant) {
        Activity activity = current();
        SnailUtil.PermissionFragment fragment = (SnailUtil.PermissionFragment) activity.getFragmentManager().findFragmentByTag(SnailUtil.PermissionFragment.TAG);
        String[] asked = {fragment.permission};
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        fragment.onRequestPermissionsResult(1, asked, new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }
}
