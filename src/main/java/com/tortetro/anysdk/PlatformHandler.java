/*
 * Runs SDK requests on the thread of the given Looper. Each Message's what value picks an
 * operation, and its data Bundle carries the parameters. Results of login, pay and order creation
 * arrive later through anonymous SDK callbacks. Those callbacks and the immediate replies all go
 * through SdkListener.callback, which turns an event name and a list of values into a message for
 * Unity. Any exception raised while handling a message is logged and swallowed.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivityDelegate;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public class PlatformHandler extends Handler {
    /**
     * The same tag that SdkListener logs under, so one log filter shows both sides.
     */
    private final static String TAG = "AnySdk";

    // 初始化应用
    public static final int REQ_INIT = 1;
    // 登录
    public static final int REQ_LOGIN = 2;
    // 登出
    public static final int REQ_LOGOUT = 3;
    // 计费
    public static final int REQ_PAYPRODUCT = 4;
    // 切换账号
    public static final int REQ_SWITCHACCOUNT = 5;
    // 判断是否可以切换账号
    public static final int REQ_HASSWITCHACCOUNT = 6;
    // 创建订单
    public static final int REQ_ORDER = 7;
    /**
     * No case in handleMessage matches 0, so a message with this code only produces the entry log
     * line.
     */
    public static final int REQ_APPSETTING = 0;
    // 二次初始化
    public static final int SECOND_INIT = 8;

    /**
     * 9 and 10 have no case in handleMessage and are only logged. 11 has a case that does nothing.
     */
    public static final int REQ_ADD37ICON = 9;
    public static final int REQ_ENABLE37ICON = 10;
    public static final int REQ_37MESSAGE = 11;
    //华为点券消耗
    public static final int REQ_HuaWeiPayOK= 12;

    private Activity mActivity;
    private SdkListener sdkListener;

    /**
     * The looper decides which thread runs handleMessage. A fresh SdkListener is made here, and
     * the setter can replace it.
     */
    public PlatformHandler(Activity activity, Looper looper) {
        super(looper);

        this.mActivity = activity;
        this.sdkListener = new SdkListener();
    }

    @Override
    public void handleMessage(Message msg) {
        // Catching everything keeps one bad message from throwing out of handleMessage. Examples
        // are a missing Bundle key passed on as null, or an SDK call that fails.
        try {
            super.handleMessage(msg);

            // Keys absent from this Bundle read as null for strings, 0 for int and long, and false
            // for boolean. Those defaults are passed straight into the SDK parameters.
            Bundle data = msg.getData();
            Log.d(TAG, "======================================   handleMessage  =========================================" + msg.what);

            switch (msg.what) {
                case REQ_INIT: {
                    //SDK就绪
                    this.sdkListener.callback("onInitFinished", new Object[]{0});

                    Log.d(TAG, "======================================   end init  =========================================");
                }
                break;

                case REQ_LOGIN: {
                    // The login result comes back asynchronously. Success sends status "2"
                    // followed by user id, token and login string. Failure and cancel both send
                    // status "1" with three empty fields.
                    AnySDK.login(new LoginCallback() {
                        @Override
                        public void onLoginSuccess(LoginSuccessParam msg) {
                            Log.d(TAG, "======================================   onLoginSuccess  =========================================");
                            // SdkListener joins values with commas, so commas inside the login
                            // string are replaced to keep the field count at four. For example,
                            // "a,b" is sent as "a$$$b". A null login string becomes "".
                            sdkListener.callback("onLoginFinished", new Object[]{"2", msg.userId(), msg.token(), msg.loginString() == null ? "" : msg.loginString().replaceAll(",", "\\$\\$\\$")});
                        }

                        @Override
                        public void onLoginFail(FailedOrCancelParam msg) {
                            Log.d(TAG, "======================================   onLoginFail  =========================================");
                            // Four values "1", "", "", "" join to the data string "1,,,".
                            sdkListener.callback("onLoginFinished", new Object[]{"1", "", "", ""});
                        }

                        @Override
                        public void onLoginCancel(FailedOrCancelParam msg) {
                            Log.d(TAG, "======================================   onLoginCancel  =========================================");
                            sdkListener.callback("onLoginFinished", new Object[]{"1", "", "", ""});
                        }
                    });
                    Log.d(TAG, "======================================   end login  =========================================");
                }
                break;

                case REQ_LOGOUT: {
                    Log.d(TAG, "======================================   REQ_LOGOUT  =========================================");
                    // Reports logout success at once as "2" plus an empty field, giving the data
                    // string "2,". No SDK logout call is made here.
                    sdkListener.callback("onLogoutFinished", new Object[]{"2", ""});

                    Log.d(TAG, "======================================   end logout  =========================================");
                }
                break;

                case REQ_PAYPRODUCT: {
                    // Builds the pay request from the Bundle keys as named, including "fontURL"
                    // for the front URL and "extra" for both createTime and extra. amount and
                    // price are read as int, and GameBalance as long. The result comes back as
                    // status 1000 for success, 1001 for failure or 1002 for cancel, followed by
                    // the SDK's message text.
                    AnySDK.pay(new PayParam().orderNumber(data.getString("serial")).productId(data.getString("productId")).amount(data.getInt("amount")).price(data.getInt("price")).productName(data.getString("productName")).desc(data.getString("desc")).userId(data.getString("userId")).frontURL(data.getString("fontURL")).backURL(data.getString("backURL")).token(data.getString("token")).channelOrder(data.getString("channelOrder")).signature(data.getString("signature")).param("createTime", data.getString("extra")).param("GameBalance", data.getLong("GameBalance")).param("PartyName", data.getString("PartyName")).extra(data.getString("extra")), new PayCallback() {
                        @Override
                        public void onPaySuccess(PaySuccessParam msg) {
                            Log.d(TAG, "======================================   onPaySuccess  =========================================");
                            sdkListener.callback("onPayCallback", new Object[]{"1000", msg.msg()});
                        }

                        @Override
                        public void onPayFailed(FailedOrCancelParam msg) {
                            Log.d(TAG, "======================================   onPayFailed  =========================================");
                            sdkListener.callback("onPayCallback", new Object[]{"1001", msg.msg()});
                        }

                        @Override
                        public void onPayCancel(FailedOrCancelParam msg) {
                            Log.d(TAG, "======================================   onPayCancel  =========================================");
                            sdkListener.callback("onPayCallback", new Object[]{"1002", msg.msg()});
                        }
                    });
                    Log.d(TAG, "======================================   end pay  =========================================");
                }
                break;

                case REQ_SWITCHACCOUNT: {
                    // Only starts the switch. Nothing is sent to Unity from this case.
                    AnySDK.switchAccount();
                    Log.d(TAG, "======================================   end switchAccount  =========================================");
                }
                break;
                case REQ_HASSWITCHACCOUNT: {
                    // Only logs. No answer is sent back for this request.
                    Log.d(TAG, "======================================   end hasSwitchAccount  =========================================");
                }
                break;

                case REQ_ORDER: {
                    Log.d(TAG, "strServrID:" + data.getString("strServrID") + ",strAccountID:" + data.getString("strAccountID") + ",strPrice:" + data.getString("strPrice") + ",productName:" + data.getString("productName") + ",extra:" + data.getString("extra"));
                    // Unlike pay, price is passed as a string here. The created order number, or ""
                    // when none was made, reaches Unity as onPaymentCreateNoOrderCallback.
                    AnySDK.createOrder(new CreateOrderParam().serverId(data.getString("strServrID")).accountId(data.getString("strAccountID")).price(data.getString("strPrice")).param("PRODUCT_NAME", data.getString("productName")).extra(data.getString("extra")), new CreateOrderCallback() {
                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam msg) {
                            Log.d(TAG, "======================================   onPaymentCreateNoOrderCallback  =========================================");
                            // The order number on its own becomes the whole data string.
                            sdkListener.callback("onPaymentCreateNoOrderCallback", new Object[]{msg.orderNumber()});
                        }

                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam msg) {
                            // No order was made: Unity gets the same callback with an empty order number.
                            sdkListener.callback("onPaymentCreateNoOrderCallback", new Object[]{""});
                        }
                    });
                    Log.d(TAG, "======================================   end createOrder  =========================================");
                }
                break;

                case SECOND_INIT: {
                    // Builds a new Intent that carries only debugMode, which is false when the key
                    // is absent, and hands it to the SDK delegate as a new intent.
                    Intent intent = new Intent();
                    intent.putExtra("debugMode", data.getBoolean("debugMode"));
                    AnySDKActivityDelegate.onNewIntent(intent);
                    Log.d(TAG, "======================================   end secondInit  =========================================");
                }
                break;

                case REQ_37MESSAGE:

                    break;
                case REQ_HuaWeiPayOK: {
                    // Passes the token string to the SDK's generic call under this name. No result
                    // is reported to Unity from here.
                    AnySDK.call("ConsumeHuaWeiPoint",data.getString("token"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "handleMessage error ", e);
        }
    }

    public SdkListener getSdkListener() {
        return sdkListener;
    }

    /**
     * callback is static, so calls made through this field go to SdkListener.callback whatever
     * instance is set here.
     */
    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }
}
