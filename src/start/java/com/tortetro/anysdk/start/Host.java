package com.tortetro.anysdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.snail.mobilesdk.helper.SnailUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The host parts of the start, as a person or Android does them: each activity that the program
 * starts is launched and becomes the current screen; script lines "> Host.tap(...)" and the like
 * act on the screens.
 */
public class Host {
    private static final List<Activity> screens = new ArrayList<>();
    private static final Set<Activity> finished = new HashSet<>();

    /** The screen on top: the last launched one that is not finished. */
    public static Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** Launches every activity started since the last look, as Android would; other intents are printed. */
    static void launchStarted() {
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
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName(), true, Host.class.getClassLoader()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(cls, intent).setup().get());
                System.out.println("   screen: " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("   intent: " + intent);
            }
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
