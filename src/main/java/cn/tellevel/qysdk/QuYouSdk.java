package cn.tellevel.qysdk;

import android.app.Activity;
import android.content.Intent;

import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.listener.ExitListener;
import cn.tellevel.qysdk.listener.GameRoleListener;
import cn.tellevel.qysdk.listener.InitListener;
import cn.tellevel.qysdk.listener.LoginListener;
import cn.tellevel.qysdk.listener.LogoutListener;
import cn.tellevel.qysdk.listener.PayListener;
import cn.tellevel.qysdk.listener.SwitchAccountListener;

/**
 * The channel SDK's entry: init, login, logout, pay, role report, exit and the activity lifecycle.
 */
public class QuYouSdk {
    private static final QuYouSdk INSTANCE = new QuYouSdk();

    private Activity activity;
    private InitListener initListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private SwitchAccountListener switchAccountListener;
    private PayListener payListener;
    private ExitListener exitListener;
    private GameRoleListener gameRoleListener;

    public static QuYouSdk getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void login(Activity activity) {
    }

    public void logout(Activity activity) {
    }

    public void pay(Activity activity, OrderBean orderBean, GameRoleBean roleBean) {
    }

    public void setGameRole(Activity activity, GameRoleBean roleBean) {
    }

    public void exit(Activity activity) {
    }

    public void onCreate(Activity activity, boolean isLandscape) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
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
