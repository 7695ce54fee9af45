/*
 * Bridges the game's AnySDK calls to the QuickSDK channel SDK. Each on* request is forwarded to
 * QuickSDK (init, login, logout, pay, exit and role reports). Results come back later through the
 * notifiers registered in initQkNotifiers, which relay them to the callbacks saved by the matching
 * request. Role details from onCreateRole, onSubmitLoginInfo and onRoleLevelUp are kept in fields
 * and reused by onPay, so a role report should come before paying. Order creation goes through
 * BillingService instead and answers its own callback. Activity lifecycle events are passed on to
 * Sdk after the base class handles them.
 */
package com.tortetro.anysdksub;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.createorder.BillingCallback;
import com.createorder.BillingCallbackResult;
import com.createorder.BillingService;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.ExitGameParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.InitParam;
import com.tortetro.anysdklib.params.LoginParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.params.SwitchAccountParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;

public class AnySDKSub extends AnySDKSubBase {
    private static final String TAG = "AnySDKSub_quick";

    /**
     * Fixed partner id, sent as the third argument of BillingService.createThirdOrder in
     * onCreateOrder.
     */
    private final String PARTNER_ID = "802";
    /**
     * Saved by onInit and read only by the logout and switch-account notifiers, which report a
     * channel account logout through it.
     */
    private InitCallback initCallback;
    /**
     * Saved by onLogin and read by the login notifier. A later onLogin replaces it, so only the
     * latest caller hears the result.
     */
    private LoginCallback loginCallback;
    /**
     * Saved by onPay and read by the pay notifier. Each new onPay replaces the earlier one.
     */
    private PayCallback payCallback;

    //CreateRole/SubmitLoginInfo/RoleLevelUp提交上来的角色信息
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String vipLevel;
    /**
     * vipLevel is set only by onSubmitLoginInfo, and roleLevel only by onSubmitLoginInfo and
     * onRoleLevelUp. onCreateRole leaves both as they were.
     */
    private String roleLevel;

    public AnySDKSub() {
    }

    @Override
    protected void onInit(InitParam param, InitCallback callback) {
        Log.i(TAG, "onInit");
        // The notifiers are registered before Sdk init runs, so listeners are in place when init,
        // and later login or pay, report back.
        initQkNotifiers();
        initCallback = callback;

        //取到AndroidManifest.xml里的SNAIL_ORIENTATION meta-data值
        //值为0时设置为横屏
        int orientation = AnySDKUtil.getMetaData("SNAIL_ORIENTATION", Integer.class);
        if (0 == orientation) {
            QuickSDK.getInstance().setIsLandScape(true);
        }

        String productCode = AnySDKUtil.getMetaData("SNAIL_PRODUCT_CODE", String.class);
        String productKey = AnySDKUtil.getMetaData("SNAIL_PRODUCT_KEY", String.class);

        Log.i(TAG, "ProductCode：" + productCode + " ,ProductKey：" + productKey);
        // Init is asynchronous. Its outcome reaches only the InitNotifier, which just logs it.
        Sdk.getInstance().init(activity, productCode, productKey);
    }

    @Override
    protected void onLogin(LoginParam param, LoginCallback callback) {
        Log.i(TAG, "onLogin");
        loginCallback = callback;

        // Returns at once. The outcome arrives through the LoginNotifier, which calls the
        // loginCallback saved above.
        User.getInstance().login(activity);
    }


    @Override
    protected void onCreateOrder(CreateOrderParam param, final CreateOrderCallback callback) {
        Log.i(TAG, "onCreateOrder");
        String strServerID = param.serverId();
        String strAccountID = param.accountId();

        //调试模式下使用沙盒环境
        if (AnySDKUtil.isDebugMode()) {
            BillingService.setSandBox(true);
        }
        // Results are dispatched by action name. Only "action.create.order" is registered, and the
        // listener ignores any other action.
        BillingCallback billingCallback = new BillingCallback();
        //add action
        billingCallback.addAction("action.create.order", new BillingCallbackResult() {
            @Override
            public void onResult(int resultCode, String action, String[] result) {
                if ("action.create.order".equals(action)) {
                    // A result code of 1 means success, with the order number in result[0]. Any
                    // other code, e.g. 0 or -1, is reported as a failure whose message carries
                    // that code.
                    if (resultCode == 1) {
                        //拿到订单号，做订单成功通知
                        Log.i(TAG, "onCreateOrder orderNumber: " + result[0]);

                        CreateOrderCallbackParam callbackParam = new CreateOrderCallbackParam();
                        callbackParam.orderNumber(result[0]);
                        callbackParam.channelId(AnySDKUtil.getChannelId(String.class));

                        callback.onCreateOrder(callbackParam);
                    } else {
                        Log.i(TAG, "onCreateOrder Failed: " + resultCode);
                        FailedOrCancelParam failedParam = new FailedOrCancelParam();
                        failedParam.msg("onCreateOrder Failed: " + resultCode);

                        callback.onCreateOrderFailed(failedParam);
                    }
                }
            }
        });
        Log.i(TAG, "onCreateOrder strAccountID:" + strAccountID + "|PARTNER_ID:" + PARTNER_ID + "|strServerID:" + strServerID);
        // The request's accountId and serverId are sent with PARTNER_ID, and the fifth argument is
        // null. The billing callback may fire after this method has returned.
        BillingService.createThirdOrder(activity, strAccountID, PARTNER_ID, strServerID, null, billingCallback);
    }

    @Override
    protected void onPay(final PayParam param, PayCallback callback) {
        Log.i(TAG, "onPay");
        this.payCallback = callback;
        // Drops the last three digits of the 13-digit millisecond count to get whole seconds:
        // 1234567890123 becomes "1234567890". Here the current time is sent as the role creation
        // time.
        String strRoleCTime = Long.toString(System.currentTimeMillis()).substring(0, 10);
        // A missing GameBalance defaults to 1 and a missing PartyName to "1". Present values must
        // be a Long and a String, or the casts throw ClassCastException.
        long gameVcBalance = param.param("GameBalance") == null ? 1 : (long) param.param("GameBalance");
        String strPartyName = param.param("PartyName") == null ? "1" : (String) param.param("PartyName");

        //设置角色信息参数
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // The server and role fields hold whatever the most recent role report cached. Before any
        // report they are null.
        gameRoleInfo.setServerID(serverId); //服务器id
        gameRoleInfo.setServerName(serverName); //服务器名称
        gameRoleInfo.setGameRoleName(roleName); //角色名称
        gameRoleInfo.setGameRoleID(roleId); //角色id
        gameRoleInfo.setRoleCreateTime(strRoleCTime); //角色创建时间时间戳
        gameRoleInfo.setGameUserLevel(roleLevel); //角色等级
        gameRoleInfo.setVipLevel(vipLevel); //vip等级
        gameRoleInfo.setGameBalance(String.valueOf(gameVcBalance)); //用户余额
        gameRoleInfo.setPartyName(strPartyName); //用户所在公会

        //设置订单参数
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(param.orderNumber()); //游戏订单号
        orderInfo.setGoodsName(param.productName()); //商品名
        orderInfo.setCount(param.amount());
        orderInfo.setAmount(param.price()); //购买金额
        orderInfo.setGoodsID(param.productId()); //商品ID
        orderInfo.setGoodsDesc(param.desc()); //商品描述
        // Amount and price both take param.price(), while count takes param.amount(). The payment
        // result reaches payCallback through the PayNotifier.
        orderInfo.setPrice(param.price());
        orderInfo.setExtrasParams(param.extra());

        //调用支付
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    @Override
    protected void onLogout(LogoutParam param, LogoutCallback callback) {
        Log.i(TAG, "onLogout");
        // The LogoutCallback is not used. A successful logout is reported by the LogoutNotifier to
        // initCallback.onChannelAccountLogout.
        User.getInstance().logout(activity);
    }

    @Override
    protected void onSwitchAccount(SwitchAccountParam param) {
        // Only logs. Switching is driven by the SDK, and its SwitchAccountNotifier reports a
        // switch as a logout.
        Log.i(TAG, "onSwitchAccount");
    }

    @Override
    protected void onExitGame(ExitGameParam param) {
        Log.i(TAG, "onExitGame");
        // If the SDK shows its own exit dialog, exit is called directly. Otherwise a local dialog
        // asks first: OK calls exit, and Cancel (null listener) just dismisses it. A successful
        // exit is finished off by the ExitNotifier closing the activity.
        boolean bShowExitDialog = QuickSDK.getInstance().isShowExitDialog();
        if (bShowExitDialog) {
            Sdk.getInstance().exit(activity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Exit Game")
                    .setPositiveButton("OK", (dialog, id) -> Sdk.getInstance().exit(activity))
                    .setNegativeButton("Cancel", null);
            builder.show();
        }
    }

    @Override
    protected void onSubmitLoginInfo(SubmitLoginInfoParam param) {
        Log.i(TAG, "onSubmitLoginInfo");

        //设置角色信息参数
        String strRoleCTime = Long.toString(System.currentTimeMillis()).substring(0, 10);
        // A missing RolePower, GameBalance or PartyName defaults to 1, 1 and "1". Present values
        // must be an Integer, a Long and a String to survive the casts.
        int intRolePower = param.param("RolePower") == null ? 1 : (int) param.param("RolePower");
        long gameVcBalance = param.param("GameBalance") == null ? 1 : (long) param.param("GameBalance");
        String strPartyName = param.param("PartyName") == null ? "1" : (String) param.param("PartyName");

        // All six role fields are cached here so later onPay and onRoleLevelUp calls can reuse
        // them.
        serverId = param.serverId();
        serverName = param.serverName();
        roleId = param.roleId();
        roleName = param.roleName();
        vipLevel = param.vipLevel();
        roleLevel = param.roleLevel();

        //设置角色信息参数
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId); //服务器id
        gameRoleInfo.setServerName(serverName); //服务器名称
        gameRoleInfo.setGameRoleName(roleName); //角色名称
        gameRoleInfo.setGameRoleID(roleId); //角色id
        gameRoleInfo.setGameBalance(String.valueOf(gameVcBalance)); //用户余额
        gameRoleInfo.setVipLevel(vipLevel); //vip等级
        gameRoleInfo.setGameUserLevel(roleLevel); //用户等级
        gameRoleInfo.setPartyName(strPartyName); //工会名称
        gameRoleInfo.setRoleCreateTime(strRoleCTime); //角色创建时间(时间戳)

        //以下字段为选填字段，但如果游戏项目有这些功能务必填写完整
        gameRoleInfo.setPartyId("1"); //工会ID
        gameRoleInfo.setGameRoleGender("1"); //角色性别
        gameRoleInfo.setGameRolePower(String.valueOf(intRolePower)); //角色战力
        gameRoleInfo.setPartyRoleId("1"); //角色在工会中的Id
        gameRoleInfo.setPartyRoleName("1"); //角色在工会中的名称
        gameRoleInfo.setProfessionId("1"); //角色职业Id
        gameRoleInfo.setProfession("1"); //角色职业名称
        // This report is sent with false as the third argument of setGameRoleInfo, as in
        // onRoleLevelUp, whereas onCreateRole passes true.
        gameRoleInfo.setFriendlist("1"); //好友关系列表


        //角色上报数据接口
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
    }

    @Override
    protected void onCreateRole(CreateRoleParam param) {
        Log.i(TAG, "onCreateRole");

        String strRoleCTime = Long.toString(System.currentTimeMillis()).substring(0, 10);
        // Same defaults as the other reports: 1 for power and balance, "1" for party name when
        // absent.
        int intRolePower = param.param("RolePower") == null ? 1 : (int) param.param("RolePower");
        long gameVcBalance = param.param("GameBalance") == null ? 1 : (long) param.param("GameBalance");
        String strPartyName = param.param("PartyName") == null ? "1" : (String) param.param("PartyName");

        // Only server and role identity are cached. The vipLevel and roleLevel fields stay
        // untouched, and this report uses the fixed values "0" and "1" instead.
        serverId = param.serverId();
        serverName = param.serverName();
        roleId = param.roleId();
        roleName = param.roleName();

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId); //服务器id
        gameRoleInfo.setServerName(serverName); //服务器名称
        gameRoleInfo.setGameRoleName(roleName); //角色名称
        gameRoleInfo.setGameRoleID(roleId); //角色id
        gameRoleInfo.setGameBalance(String.valueOf(gameVcBalance)); //用户余额
        gameRoleInfo.setVipLevel("0"); //vip等级
        gameRoleInfo.setGameUserLevel("1"); //用户等级
        gameRoleInfo.setPartyName(strPartyName); //工会名称
        gameRoleInfo.setRoleCreateTime(strRoleCTime); //角色创建时间(时间戳)

        //以下字段为选填字段，但如果游戏项目有这些功能务必填写完整
        gameRoleInfo.setPartyId("1"); //工会ID
        gameRoleInfo.setGameRoleGender("1"); //角色性别
        gameRoleInfo.setGameRolePower(String.valueOf(intRolePower)); //角色战力
        gameRoleInfo.setPartyRoleId("1"); //角色在工会中的Id
        gameRoleInfo.setPartyRoleName("1"); //角色在工会中的名称
        gameRoleInfo.setProfessionId("1"); //角色职业Id
        gameRoleInfo.setProfession("1"); //角色职业名称
        // Sent with true as the third argument, unlike the login and level-up reports.
        gameRoleInfo.setFriendlist("1"); //好友关系列表

        //角色上报数据接口
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);
    }

    @Override
    protected void onRoleLevelUp(RoleLevelUpParam param) {
        Log.i(TAG, "onRoleLevelUp");
        // Only the level comes from this param. Server, role identity and VIP level come from
        // earlier reports, so they are null if none was made.
        roleLevel = param.roleLevel();

        String strRoleCTime = Long.toString(System.currentTimeMillis()).substring(0, 10);
        int intRolePower = param.param("RolePower") == null ? 1 : (int) param.param("RolePower");
        long gameVcBalance = param.param("GameBalance") == null ? 1 : (long) param.param("GameBalance");
        String strPartyName = param.param("PartyName") == null ? "1" : (String) param.param("PartyName");

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId); //服务器id
        gameRoleInfo.setServerName(serverName); //服务器名称
        gameRoleInfo.setGameRoleName(roleName); //角色名称
        gameRoleInfo.setGameRoleID(roleId); //角色id
        gameRoleInfo.setGameBalance(String.valueOf(gameVcBalance)); //用户余额
        gameRoleInfo.setVipLevel(vipLevel); //vip等级
        gameRoleInfo.setGameUserLevel(roleLevel); //用户等级
        gameRoleInfo.setPartyName(strPartyName); //工会名称
        gameRoleInfo.setRoleCreateTime(strRoleCTime); //角色创建时间(时间戳)

        //以下字段为选填字段，但如果游戏项目有这些功能务必填写完整
        gameRoleInfo.setPartyId("1"); //工会ID
        gameRoleInfo.setGameRoleGender("1"); //角色性别
        gameRoleInfo.setGameRolePower(String.valueOf(intRolePower)); //角色战力
        gameRoleInfo.setPartyRoleId("1"); //角色在工会中的Id
        gameRoleInfo.setPartyRoleName("1"); //角色在工会中的名称
        gameRoleInfo.setProfessionId("1"); //角色职业Id
        gameRoleInfo.setProfession("1"); //角色职业名称
        gameRoleInfo.setFriendlist("1"); //好友关系列表

        //角色上报数据接口
        User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override calls super first, then forwards the same event to Sdk with the
        // current activity.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Quick onCreate");

        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart() {
        super.onStart();

        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause() {
        super.onPause();

        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop() {
        super.onStop();

        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Unlike the other forwarded events, this one passes only the intent and not the activity.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code, result code and data are forwarded unchanged.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Chains the setters on the QuickSDK singleton. Results of SDK operations arrive here and are
     * relayed to the callbacks saved by the on* methods.
     */
    private void initQkNotifiers() {
        Log.i(TAG, "initQkNotifiers");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Init success and failure are only logged. initCallback is not told about either.
                Log.i(TAG, "onInit Success");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "onInit Failed: " + code);
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "onLogin Success");
                //登录成功
                String strToken = userInfo.getToken();
                String userUid = userInfo.getUID();
                // With token "abc" and uid "42" the login string becomes "#quicksdk_gmidabc,42".
                // The token and uid are also passed separately.
                String strLoginString = "#quicksdk_gmid" + strToken + "," + userUid;
                Log.i(TAG, "userId = " + userUid + "|token=" + strToken + "|loginString=" + strLoginString);

                // Depends on onLogin having stored loginCallback before the SDK reports a login.
                loginCallback.onLoginSuccess(new LoginSuccessParam()
                        .userId(userUid)
                        .loginString(strLoginString)
                        .token(strToken));
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onLogin Cancel");
                // Cancel and failure both send an empty FailedOrCancelParam. The failure code and
                // message are only logged.
                loginCallback.onLoginCancel(new FailedOrCancelParam());
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "onLogin Failed: " + code);
                //登录失败
                loginCallback.onLoginFail(new FailedOrCancelParam());
            }
        }).setLogoutNotifier(new LogoutNotifier() {  //初始化注销监听
            @Override
            public void onSuccess() {
                Log.i(TAG, "onLogout Success");
                // A logout goes to the init callback as a channel account logout, not to the
                // LogoutCallback given to onLogout.
                initCallback.onChannelAccountLogout(new InitCallbackParam().msg("onLogout Success"));
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "onLogout Failed: " + code);
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Log.i(TAG, "onSwitchAccount Success");
                // A completed switch is also reported as a channel account logout. The new
                // UserInfo is not forwarded.
                initCallback.onChannelAccountLogout(new InitCallbackParam().msg("onSwitchAccount Success"));
            }

            @Override
            public void onCancel() {
                // A cancelled or failed switch is only logged.
                Log.i(TAG, "onSwitchAccount Cancel");
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "onSwitchAccount Failed: " + code);
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String quicksdk_orderid, String cp_orderid, String extra) {
                Log.i(TAG, "onPay Success");
                // The success message carries both the QuickSDK order id and the game's order id.
                // The extra argument is not passed on.
                payCallback.onPaySuccess(new PaySuccessParam().msg("quick订单号: " + quicksdk_orderid + ", 游戏订单号: " + cp_orderid));
            }

            @Override
            public void onCancel(String cp_orderid) {
                Log.i(TAG, "onPay Cancel");
                // A cancel carries only the game's order id, and a failure adds the error message.
                payCallback.onPayCancel(new FailedOrCancelParam().msg("游戏订单号: " + cp_orderid));
            }

            @Override
            public void onFailed(String cp_orderid, String errMessage, String extra) {
                Log.i(TAG, "onPay Failed");
                payCallback.onPayFailed(new FailedOrCancelParam().msg("游戏订单号: " + cp_orderid + ", errmessage: " + errMessage));
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onExitGame Success");
                // A successful exit closes the activity. A failed one is only logged.
                activity.finish();
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i(TAG, "onExitGame Failed: " + code);
            }
        });
    }

}
