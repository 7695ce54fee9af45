/*
 * Payment dialog that loads the configured pay URL with order and role parameters in a fixed 300dp
 * centered window. setData must be called before the first show so payParameter is built; onCreate
 * then calls loadUrl after the base class has created the WebView. A static weak reference to the
 * showing instance lets only one pay dialog be on screen at a time, and dismiss clears that
 * reference and the order data.
 */
package cn.tellevel.qysdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import java.lang.ref.WeakReference;

/**
 * 支付对话框
 * 用于显示支付页面和处理支付流程
 */
public class PayDialog extends BaseDialog {
    /**
     * Weak, so a dismissed dialog that is no longer referenced elsewhere can still be garbage
     * collected; reads and writes are guarded by the PayDialog class lock.
     */
    private static WeakReference<PayDialog> currentShowingDialogRef;
    
    /**
     * 支付参数字符串
     */
    private String payParameter = "";
    
    /**
     * 订单信息
     */
    private OrderBean orderBean;
    
    /**
     * 游戏角色信息
     */
    private GameRoleBean gameRoleBean;

    /**
     * 构造函数
     *
     * @param context 上下文环境
     */
    public PayDialog(Context context) {
        super(context);
    }

    public static synchronized boolean isAnyDialogShowing() {
        // A cleared reference or a dialog that is no longer showing both count as nothing showing.
        PayDialog payDialog = currentShowingDialogRef != null ? currentShowingDialogRef.get() : null;
        return payDialog != null && payDialog.isShowing();
    }

    /**
     * 设置支付数据
     * 
     * @param orderBean 订单信息
     * @param gameRoleBean 游戏角色信息
     */
    public void setData(OrderBean orderBean, GameRoleBean gameRoleBean) {
        this.orderBean = orderBean;
        this.gameRoleBean = gameRoleBean;
        this.payParameter = HttpParameter.payParameter(orderBean, gameRoleBean);
    }

    @Override
    public void show() {
        synchronized (PayDialog.class) {
            PayDialog payDialog = currentShowingDialogRef != null ? currentShowingDialogRef.get() : null;
            // A second pay dialog is ignored while another is visible; a stale entry whose dialog
            // has been hidden is simply replaced.
            if (payDialog != null && payDialog.isShowing()) {
                FLogUtils.getInstance().d("PayDialog.show skipped: another pay dialog is already showing");
                return;
            }
            currentShowingDialogRef = new WeakReference<>(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        synchronized (PayDialog.class) {
            PayDialog payDialog = currentShowingDialogRef != null ? currentShowingDialogRef.get() : null;
            // Only the registered dialog clears the reference, so dismissing a skipped duplicate
            // leaves the visible one tracked.
            if (payDialog == this) {
                currentShowingDialogRef = null;
            }
        }
        orderBean = null;
        gameRoleBean = null;
        payParameter = "";
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl();
    }

    /**
     * 设置对话框样式
     *
     * @param window 对话框窗口
     */
    @Override
    protected void setDialog(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Written into the base class's width and height before createView runs, so the WebView
        // frame gets the same pixel size as the window.
        width = layoutParams.width = LwCommonUtils.dip2px(getContext(), 300f);
        height = layoutParams.height = LwCommonUtils.dip2px(getContext(), 300f);
        window.setAttributes(layoutParams);
    }

    /**
     * 加载支付页面URL
     */
    @Override
    protected void loadUrl() {
        // If setData was never called, payParameter is still empty and the URL ends with a bare
        // "?".
        String url = QuYouSdkConfig.getInstance().getPayUrl() + "?" + payParameter;
        FLogUtils.getInstance().d("PayDialog.loadUrl -> " + url);
        webView.loadUrl(url);
    }
}
