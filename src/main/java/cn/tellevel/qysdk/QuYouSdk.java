/*
 * Drives the SDK's flows from one shared instance. init reads the ini server address and posts to
 * the platform, then either reports success or opens the privacy page, whose answer comes back
 * through onPrivacyResult. Sign-in goes through the login page, whose script hands the account to
 * loginByPassword. A first sign-in saves the user, shows the floating menu and starts a heartbeat
 * that re-posts itself, and endSession undoes all three. pay opens a page whose order is held in
 * payingOrder until the page reports done or cancel. init must run first, since every api path is
 * joined to the server address it stores.
 */
package cn.tellevel.qysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;
import cn.tellevel.qysdk.dialogs.LoginDialog;
import cn.tellevel.qysdk.dialogs.PayDialog;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.dialogs.bridge.DialogJavascriptHost;
import cn.tellevel.qysdk.http.HttpParameter;
import cn.tellevel.qysdk.http.QyApiResponse;
import cn.tellevel.qysdk.http.QyHttpClient;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;
import cn.tellevel.qysdk.model.QyGameConfig;
import cn.tellevel.qysdk.model.QySPConfigManager;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.DealRespData;
import cn.tellevel.qysdk.utils.DeepLinkUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;
import cn.tellevel.qysdk.widgets.LwFloatMenu;

import java.util.Properties;

/**
 * The channel SDK's entry: init, login, logout, pay, role report, exit and the activity lifecycle.
 * Results reach the listeners on the main thread.
 */
public class QuYouSdk {
    /** How often the platform is asked, while a user is signed in, whether it has a message. */
    public static final long HEARTBEAT_INTERVAL_MILLIS = 10000L;

    /**
     * Created eagerly at class load; every caller shares this one object and its fields.
     */
    private static final QuYouSdk INSTANCE = new QuYouSdk();

    /**
     * Bound to the main looper, so heartbeat beats run on the main thread; the same handler posts
     * and removes them, which lets removeCallbacks find them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The activity last passed to init, login, pay, onCreate or onResume; onNewIntent and the
     * first-sign-in path use it.
     */
    private Activity activity;
    /**
     * Each listener here stays null until its setter runs, and the flows call them directly, so
     * each must be set before its matching flow starts.
     */
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private SwitchAccountListener switchAccountListener;
    private PayListener payListener;
    private ExitListener exitListener;
    private GameRoleListener gameRoleListener;
    /** True while the login dialog was opened with a user already signed in: its sign-in is a switch. */
    private boolean switching;
    /** The order whose pay page is showing. */
    private OrderBean payingOrder;

    /**
     * Each beat posts the user parameters to the status URL from init, hands the reply to
     * DealRespData and schedules the next beat; an error is ignored and does not stop the cycle.
     */
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            QyHttpClient.post(QuYouSdkConfig.getInstance().getUpDateStatusUrl(), HttpParameter.userParameter(),
                    new QyHttpClient.Callback() {
                        @Override
                        public void onResponse(String body) {
                            DealRespData.dealHeartbeatData(body);
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
            // Rescheduled here, outside the callbacks, so the next beat comes 10 s later whether
            // this request succeeds or fails.
            handler.postDelayed(this, HEARTBEAT_INTERVAL_MILLIS);
        }
    };

    public static QuYouSdk getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Joins the ini server address with a path; with no ini or no sdk_server the address is "", so
     * the path is used alone.
     */
    private String api(String path) {
        return QuYouSdkConfig.getInstance().getServerUrl() + path;
    }

    /** Reads qy_game.ini, asks the platform for the game's settings, then shows the privacy page when the ini asks for it. */
    public void init(Activity activity) {
        this.activity = activity;
        LwCommonUtils.init(activity);
        QyGameConfig.initConfig(activity);
        Properties ini = LwCommonUtils.readPropertites(activity, QyGameConfig.CONFIG_FILE_NAME);
        QuYouSdkConfig.getInstance().setServerUrl(ini == null ? "" : ini.getProperty("sdk_server", ""));
        QyHttpClient.post(api("/sdk/init"), HttpParameter.initParameter(), new QyHttpClient.Callback() {
            @Override
            public void onResponse(String body) {
                // When the reply is not accepted, no init callback fires from here.
                if (!DealRespData.dealInitData(body)) {
                    return;
                }
                // The privacy page opens only when the stored flag asks for it and the reply gave
                // a non-empty URL; its result arrives later through onPrivacyResult.
                if (QySPConfigManager.getGameIsPrivacyShow(activity)
                        && !TextUtils.isEmpty(QuYouSdkConfig.getInstance().getPrivacyUrl())) {
                    new PrivacyDialog(activity).show();
                } else {
                    initListener.onSuccess();
                }
            }

            @Override
            public void onError(String message) {
                initListener.onFailed(message);
            }
        });
    }

    /**
     * Called by the privacy page's agree or refuse action after its dialog is dismissed; it
     * finishes init either way.
     */
    public void onPrivacyResult(boolean agreed) {
        if (agreed) {
            initListener.onSuccess();
        } else {
            initListener.onFailed("未同意隐私政策");
        }
    }

    /** Shows the login page; with a user signed in, a sign-in there is a switch of account. */
    public void login(Activity activity) {
        this.activity = activity;
        // Decided when the page opens: with user A already held in the config, switching becomes
        // true and the next sign-in is handled as a switch.
        switching = QuYouSdkConfig.getInstance().getUserBean() != null;
        new LoginDialog(activity).show();
    }

    /** The login page's account and password: asks the platform, then keeps the session. */
    public void loginByPassword(DialogJavascriptHost host, String account, String password) {
        // Runs from the page's login action; the dialog stays open until a reply or an error
        // arrives, and both paths dismiss it first.
        QyHttpClient.post(api("/sdk/login"), HttpParameter.loginParameter(account, password), new QyHttpClient.Callback() {
            @Override
            public void onResponse(String body) {
                host.dismissDialog();
                // A rejected reply closes the dialog without calling any listener.
                if (!DealRespData.dealLoginData(body)) {
                    return;
                }
                // Read from the config after the reply was handled; the account typed on the page
                // becomes the user name.
                UserBean user = QuYouSdkConfig.getInstance().getUserBean();
                user.setUserName(account);
                if (switching) {
                    // The game signs in again after a switch, so the old session ends here.
                    endSession();
                    // The user object is still handed over, although the config no longer holds
                    // it.
                    switchAccountListener.onSuccess(user);
                    return;
                }
                // Only a first sign-in reaches here: it saves the user, shows the menu and starts
                // beats 10 s later.
                QyStorage.saveUserBean(user);
                LwFloatMenu floatMenu = new LwFloatMenu(activity);
                floatMenu.show();
                QuYouSdkConfig.getInstance().setLwFloatMenu(floatMenu);
                handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL_MILLIS);
                loginListener.onSuccess(user);
            }

            @Override
            public void onError(String message) {
                host.dismissDialog();
                // An error goes to the login listener even when the page was opened for a switch.
                loginListener.onFailed(message);
            }
        });
    }

    /**
     * The page's close action, reported as a cancel.
     */
    public void onLoginClosed() {
        loginListener.onCancel();
    }

    /**
     * Stops the heartbeat first, so no beat runs with the cleared user, then drops the menu, the
     * in-memory user and the stored user and role id.
     */
    private void endSession() {
        handler.removeCallbacks(heartbeat);
        LwFloatMenu floatMenu = QuYouSdkConfig.getInstance().getLwFloatMenu();
        if (floatMenu != null) {
            floatMenu.dismiss();
            QuYouSdkConfig.getInstance().setLwFloatMenu(null);
        }
        QuYouSdkConfig.getInstance().setUserBean(null);
        QyStorage.clearUserBean();
        QyStorage.clearRoleId();
    }

    public void logout(Activity activity) {
        // Local only: no platform request is made before onSuccess.
        endSession();
        logoutListener.onSuccess();
    }

    /** Shows the pay page of the order; one pay page at a time. */
    public void pay(Activity activity, OrderBean orderBean, GameRoleBean roleBean) {
        this.activity = activity;
        PayDialog dialog = new PayDialog(activity);
        dialog.setData(orderBean, roleBean);
        dialog.show();
        // The order is kept only if the dialog really shows, so a page that failed to appear
        // leaves payingOrder as it was.
        if (dialog.isShowing()) {
            payingOrder = orderBean;
        }
    }

    /** The pay page says it is done: the platform's order status decides the result. */
    public void checkPayResult(String orderId) {
        // Taken and cleared before the request, so the reply uses this order even if a new pay
        // page opens meanwhile.
        final OrderBean order = payingOrder;
        payingOrder = null;
        QyHttpClient.post(api("/sdk/order/status"), HttpParameter.orderStatusParameter(orderId), new QyHttpClient.Callback() {
            @Override
            public void onResponse(String body) {
                try {
                    QyApiResponse response = QyApiResponse.parse(body);
                    // Success needs code 200, data present and status exactly "paid"; for example,
                    // code 200 with status "pending" fails with the reply's message.
                    if (response.isCode(200) && response.getData() != null
                            && "paid".equals(response.getData().optString("status"))) {
                        // Both ids go back: the platform's orderId from the page and the game's
                        // own order id.
                        payListener.onSuccess(orderId, order.getGameOrderId(), order.getExtrasParams());
                    } else {
                        payListener.onFailed(order.getGameOrderId(), response.getMessage());
                    }
                } catch (Exception e) {
                    // Any parse or field error lands here with a fixed message.
                    payListener.onFailed(order.getGameOrderId(), "数据解析出错");
                }
            }

            @Override
            public void onError(String message) {
                payListener.onFailed(order.getGameOrderId(), message);
            }
        });
    }

    public void onPayCanceled() {
        // Same take-and-clear as checkPayResult, so the held order is not reused by a later page.
        OrderBean order = payingOrder;
        payingOrder = null;
        payListener.onCancel(order.getGameOrderId());
    }

    /** Reports the role to the platform's role URL from init. */
    public void setGameRole(Activity activity, GameRoleBean roleBean) {
        // The role id is stored before the report and kept even when the report fails.
        QyStorage.saveRoleId(roleBean.getGameRoleID());
        // Posted to the role URL from init as a full address, not through api().
        QyHttpClient.post(QuYouSdkConfig.getInstance().getRoleUrl(), HttpParameter.roleParameter(roleBean),
                new QyHttpClient.Callback() {
                    @Override
                    public void onResponse(String body) {
                        try {
                            QyApiResponse response = QyApiResponse.parse(body);
                            if (response.isCode(200)) {
                                gameRoleListener.onSuccess();
                            } else {
                                gameRoleListener.onFailed(response.getMessage());
                            }
                        } catch (Exception e) {
                            gameRoleListener.onFailed("数据解析出错");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        gameRoleListener.onFailed(message);
                    }
                });
    }

    /** The channel's exit confirmation: confirm reports success, cancel only closes it. */
    public void exit(Activity activity) {
        // Not cancelable, so back presses and outside taps do nothing; only the buttons close it,
        // and only 退出 reaches the listener.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", (dialog, which) -> exitListener.onSuccess())
                .show();
    }

    /** The next web dialog loads fresh and clears the web cache. */
    public void invalidateWebCache() {
        QyStorage.setWebCacheForceInvalidate(true);
    }

    /**
     * Keeps the activity, records the orientation flag in the config and handles a deep link
     * carried by the launching intent.
     */
    public void onCreate(Activity activity, boolean isLandscape) {
        this.activity = activity;
        LwCommonUtils.init(activity);
        QuYouSdkConfig.getInstance().setLandScape(isLandscape);
        DeepLinkUtils.handleIntent(activity, activity.getIntent());
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Points the SDK at whichever activity came to the front, for later dialogs and
        // onNewIntent.
        this.activity = activity;
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * Stops beats and hides the menu but, unlike endSession, keeps the user, the stored session
     * and the menu reference.
     */
    public void onDestroy(Activity activity) {
        handler.removeCallbacks(heartbeat);
        LwFloatMenu floatMenu = QuYouSdkConfig.getInstance().getLwFloatMenu();
        if (floatMenu != null) {
            floatMenu.dismiss();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
        // Uses the activity stored last, not one passed in.
        DeepLinkUtils.handleIntent(activity, intent);
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    public void setGameRoleListener(GameRoleListener gameRoleListener) {
        this.gameRoleListener = gameRoleListener;
    }
}
