package cn.tellevel.qysdk.widgets;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.utils.LwResUtils;

/**
 * The floating menu over the game while a user is signed in: the SDK's icon, and beside it the
 * platform's messages (callShowFloatMsg); a tap on a message opens its URL.
 */
public class LwFloatMenu {
    private final Activity activity;
    private final View floatView;
    private final View msgView;
    private final TextView msgText;

    public LwFloatMenu(Activity activity) {
        this.activity = activity;
        floatView = LayoutInflater.from(activity).inflate(LwResUtils.getLayoutRes("yqyx_float_view"), null);
        msgView = floatView.findViewById(LwResUtils.getId("yqyx_float_msgview_right"));
        msgText = floatView.findViewById(LwResUtils.getId("yqyx_float_msg_right"));
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void dismiss() {
        if (floatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    /** Shows title beside the icon; the logo is not fetched. A tap opens url and hides it. */
    public void callShowFloatMsg(String logo, String title, String url) {
        msgText.setText(title);
        msgView.setVisibility(View.VISIBLE);
        msgView.setOnClickListener(v -> {
            msgView.setVisibility(View.GONE);
            LwCommonUtils.openUrl(activity, url);
        });
    }
}
