/*
 * Connects a Unity game, from an Android activity, to the AnySDK channel layer and to device,
 * analytics, ad-tracking and crash-reporting helpers. onCreate builds one static PlatformHandler
 * on the Unity activity's main looper. It also probes for an AnySDK sub-module to set IS_ANYSDK
 * and reads channel values from the manifest meta-data. Most public static entry points log, then
 * post a Runnable to that handler, which either calls a helper library or builds a Message with a
 * request code and an optional Bundle and passes it to handleMessage. Results return through
 * UnityPlayer.UnitySendMessage, addressed to GAME_OBJECT with a method name chosen per call, and
 * the lifecycle overrides forward to AnySDKActivityDelegate.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.qrcode.QRCodeScanner;
import com.snail.mobilesdk.qrcode.zxing.client.android.CaptureActivity;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivityDelegate;
import com.tortetro.anysdklib.base.AnySDKListener;
import com.tortetro.anysdklib.callback.InitCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.InitCallbackParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Extends UnityPlayerActivity, so super.onCreate sets up mUnityPlayer and
 * UnityPlayer.currentActivity before onCreate below uses them. The state is static so the static
 * entry points can reach the handler, the flags and the channel values without holding an activity
 * reference.
 */
public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "AnySdk";
    /**
     * Target GameObject for almost every UnitySendMessage here; only the installFreeStore
     * callbacks use a fixed name instead. init and setGameObject replace it only with a non-empty
     * value, so a null or empty name keeps the current target.
     */
    public static String GAME_OBJECT = "MessageName";
    /**
     * Handshake between getPaste's waiting thread and the handler thread. Both fields are
     * volatile, so the text and flag written by the posted reader are seen by the polling loop
     * without any lock.
     */
    private static volatile boolean isGetClipboardContent = false;
    private static volatile String clipboardContent;
    /**
     * Created in onCreate. Most entry points call handler.post without a guard, so calling one
     * before onCreate has run throws a NullPointerException on the caller's thread; init and
     * installFreeStore wrap the post in a try/catch and only log it.
     */
    public static PlatformHandler handler;
    /**
     * Starts true, but onCreate always overwrites it from the class-presence probe. It gates
     * AnySDK.init, the listener registration, most lifecycle forwarding, onBackPressed and
     * collectSubmitLogin.
     */
    public static boolean IS_ANYSDK = true;
    /**
     * Set by init on the caller's thread before anything is posted; setDebugModel sends
     * SECOND_INIT only when it equals 1.
     */
    public static int SDK_TYPE = 0;
    /**
     * Keeps "-1" only if the meta-data read in onCreate throws before assigning it; resume, pause
     * and event take "-1" to mean no manifest value and use the caller's channel ID instead.
     */
    private static String mediaID = "-1";
    /**
     * onCreate replaces this with the meta-data entry keyed by the package name; Bundle.getString
     * gives null for an absent key, so it can end up null rather than keeping the initial value.
     */
    private static String wxAppId = "createOrder";

    /**
     * These three are filled from manifest meta-data in onCreate. An absent key gives null from
     * getString, so the getters below can return null instead of these defaults; before onCreate
     * they return the defaults.
     */
    private static String channelUniqueName = "";
    private static String channelAddressId = "";
    private static String channelAnySDK = "NONE_CHANNEL";

    /**
     * Plain static getters with no lazy loading; each returns whatever onCreate last stored.
     */
    public static String getChannelUniqueName() {
        return channelUniqueName;
    }

    public static String getChannelAdressId() {
        return channelAddressId;
    }

    public static String getChannelAnySDK() {
        return channelAnySDK;
    }



    /**
     * Step order matters. super.onCreate must run first because it creates mUnityPlayer, whose
     * settings are read next. The handler must exist before AnySDK.init, whose logout callback
     * uses it. The meta-data read comes last, and its failure is only logged, so start-up
     * continues with the defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // hide_status_bar defaults to true when Unity's settings lack it, so the window goes
        // fullscreen unless that setting is explicitly false.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(
                    WindowManager.LayoutParams. FLAG_FULLSCREEN,
                    WindowManager.LayoutParams. FLAG_FULLSCREEN);
        Log.d(TAG, "======================================   before onCreate  =========================================");

        try {
            // Keeps the screen on for as long as this window is shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (UnityPlayer.currentActivity == null) {
                Log.d(TAG, "currentActivity is null");
            } else {
                if (UnityPlayer.currentActivity.getMainLooper() == null) {
                    Log.d(TAG, "currentActivity MainLooper is null");
                }
            }

            // The handler is bound to the main looper of UnityPlayer.currentActivity. Every
            // Runnable posted below, and every handleMessage call made from one, therefore runs on
            // the UI thread, which is also where the dialogs and startActivity calls in this class
            // run.
            handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
        } catch (Exception e) {
            Log.e(TAG, "onCreate error ", e);
            this.handler = new PlatformHandler(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getMainLooper());
        }

        try {
            // Presence of this class decides IS_ANYSDK. Class.forName succeeds only when it is
            // packaged with the app, and a thrown exception, typically ClassNotFoundException,
            // turns every AnySDK-guarded path off for the life of the process.
            String className="com.tortetro.anysdksub.AnySDKSub";
            Class.forName(className);
            IS_ANYSDK = true;
        }catch (Exception e) {
            Log.d(TAG, "com.tortetro.anysdksub.AnySDKSub not found");
            IS_ANYSDK = false;
        }

        if (IS_ANYSDK) {
            // The callback turns a channel-side account logout into the same REQ_LOGOUT request
            // that logout() sends. It calls handleMessage directly on whichever thread delivers
            // the callback instead of posting, and any exception is caught and logged.
            AnySDK.init(UnityPlayer.currentActivity, new InitCallback() {
                                    @Override
                                    public void onChannelAccountLogout(InitCallbackParam initCallbackParam) {
                                Log.d(TAG, "======================================   onInitFinished  =========================================");
                                    try {
                                        Log.d(TAG, "======================================   REQ_LOGOUT1  =========================================");
                                        Message msg = Message.obtain();
                                        Log.d(TAG, "======================================   REQ_LOGOUT2  =========================================");
                                        msg.what = PlatformHandler.REQ_LOGOUT;//注销
                                        Log.d(TAG, "======================================   REQ_LOGOUT3  =========================================");

                                        handler.handleMessage(msg);
                                        Log.d(TAG, "======================================   REQ_LOGOUT4  =========================================");
                                    } catch (Exception e) {
                                        Log.e(TAG, "logout error ", e);
                                    }
                                }
                                });

            // Runs only after AnySDK.init has been called, and receives the same
            // savedInstanceState the activity got.
            AnySDKActivityDelegate.onCreate(savedInstanceState);

            // Only one channel, matched by exact name against AnySDKUtil.getChannelName, gets the
            // extra payment and online-time listeners; every other channel skips them.
            if ("android_huawei".equals(AnySDKUtil.getChannelName())) {
                AnySDKHuaweiRegisterListener();
            }
        }

        // Any failure in this block is only logged. Fields assigned before the failing line keep
        // their new values and later ones keep their defaults; for example, a missing meta-data
        // block fails at the first read and leaves all five at their initial values.
        try {
            Context  ctx = getApplicationContext();
            PackageManager packageManager = ctx.getPackageManager();
            // GET_META_DATA is needed for applicationInfo.metaData to be filled. Without any
            // meta-data entries that field is null, and the next line throws a
            // NullPointerException into the catch below.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 for an absent key, so a manifest without media_id gives "0", not
            // "-1"; "0" then wins the mediaID checks in resume, pause and event.
            mediaID = String.valueOf(applicationInfo.metaData.getInt("media_id"));
            channelUniqueName = applicationInfo.metaData.getString("SNAIL_CHANNEL_NAME");
            channelAddressId = applicationInfo.metaData.getString("SNAIL_ADDRESS_ID");
            channelAnySDK = applicationInfo.metaData.getString("CHANNEL_ANYSDK");

            String packageName = UnityPlayer.currentActivity.getPackageName();
            // The meta-data key here is the package name itself. For a package a.b.c, the entry
            // named a.b.c supplies the value, and a missing entry sets wxAppId to null.
            wxAppId = applicationInfo.metaData.getString(packageName);

            Log.v("wxAppId", "channelName:"+packageName+"|wxAppId:"+wxAppId);

        }
        catch (Exception e) {
            Log.e(TAG, "onCreate error ", e);
        }



        Log.d(TAG, "======================================   end onCreate  =========================================");
    }



    /**
     * Registers one AnySDKListener per message code. Each listener unpacks named values from
     * AnySDKCallbackParam, logs them with the purchase token masked, and forwards a
     * comma-separated key:value string to a fixed Unity method on GAME_OBJECT. Every non-empty
     * string it builds ends with a trailing comma, which a parser on the Unity side must tolerate.
     */
    private void AnySDKHuaweiRegisterListener(){
        Log.d(TAG, "AnySDKHuaweiRegisterListener start");
        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKListener() {
        @Override
        public void onCallback(AnySDKCallbackParam data) {
            // The casts expect a String for the three text params and an Integer for accountFlag.
            // (int) unboxes, so a missing accountFlag throws a NullPointerException inside the
            // callback, before anything reaches Unity.
            String pay_purchaseToken = (String) data.param("purchaseToken");
            String pay_serialId = (String) data.param("serialId");
            String pay_productId = (String) data.param("productId");
            int pay_accountFlag = (int) data.param("accountFlag");
            Log.d(TAG, "HUAWEI_MSG_CODE_DELIVER serialId="+pay_serialId+",purchaseToken="+(pay_purchaseToken == null ? null : "***")+",productId="+pay_productId+",accountFlag="+pay_accountFlag);

            // Example: serialId S1, token T, productId P and flag 1 produce
            // "serialId:S1,purchaseToken:T,productId:P,accountFlag:1,". Only the log masks the
            // token; the message sent to Unity carries it in full.
            StringBuffer sbuf = new StringBuffer();
            sbuf.append("serialId:").append(pay_serialId).append(",");
            sbuf.append("purchaseToken:").append(pay_purchaseToken).append(",");
            sbuf.append("productId:").append(pay_productId).append(",");
            sbuf.append("accountFlag:").append(pay_accountFlag).append(",");
            UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "HUAWEI_DELIVER", sbuf.toString());
        }


        });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS, new AnySDKListener() {
            @Override
            public void onCallback(AnySDKCallbackParam data) {
                String pay_purchaseToken = (String) data.param("purchaseToken");
                Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS purchaseToken="+(pay_purchaseToken == null ? null : "***"));

                StringBuffer sbuf = new StringBuffer();
                // The leading pair is a fixed success marker, so with token T the message is
                // "1:1,purchaseToken:T,". The failure listener below starts with "0:0," instead,
                // which lets the game tell them apart by the first field.
                sbuf.append("1:").append(1).append(",");
                sbuf.append("purchaseToken:").append(pay_purchaseToken).append(",");
                UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "HUAWEI_CONSUME_POINT_SUCCESS", sbuf.toString());
            }
        });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKListener() {
            @Override
            public void onCallback(AnySDKCallbackParam data) {
                String pay_purchaseToken = (String) data.param("purchaseToken");
                // returnCode is unboxed the same way as accountFlag, so it must be present as an
                // Integer or the callback throws before sending.
                int pay_returnCode = (int) data.param("returnCode");
                Log.d(TAG, "HUAWEI_MSG_CODE_CONSUME_POINT_FAILED purchaseToken="+(pay_purchaseToken == null ? null : "***")+",returnCode="+pay_returnCode);

                StringBuffer sbuf = new StringBuffer();
                // With token T and return code 5 the message is
                // "0:0,purchaseToken:T,returnCode:5,".
                sbuf.append("0:").append(0).append(",");
                sbuf.append("purchaseToken:").append(pay_purchaseToken).append(",");
                sbuf.append("returnCode:").append(pay_returnCode).append(",");
                UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "HUAWEI_CONSUME_POINT_FAILED", sbuf.toString());
            }
        });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_ONLINE_TIME_CHECK, new AnySDKListener() {
            @Override
            public void onCallback(AnySDKCallbackParam data) {
                String pay_PlayerId = (String) data.param("PlayerId");
                // Writes the activity's isAdult field rather than a local, because the anonymous
                // listener holds a reference to this activity. The last reported value therefore
                // stays on this instance after the callback returns.
                isAdult = (int) data.param("IsAdult");
                int pay_PlayerDuration = (int) data.param("PlayerDuration");
                Log.d(TAG, "HUAWEI_MSG_CODE_ONLINE_TIME_CHECK playerId="+pay_PlayerId+",isAdult="+isAdult+",playerDuration="+pay_PlayerDuration);

                StringBuffer sbuf = new StringBuffer();
                // Example: player P1, adult flag 1 and duration 30 give
                // "playerId:P1,isAdult:1,playerDuration:30,".
                sbuf.append("playerId:").append(pay_PlayerId).append(",");
                sbuf.append("isAdult:").append(isAdult).append(",");
                sbuf.append("playerDuration:").append(pay_PlayerDuration).append(",");
                UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "HUAWEI_ONLINE_TIME_CHECK", sbuf.toString());
            }
        });

        AnySDK.registerListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKListener() {
            @Override
            public void onCallback(AnySDKCallbackParam data) {
                Log.d(TAG, "HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE");

                // The buffer is never appended to, so Unity receives an empty string; the method
                // name alone carries the event.
                StringBuffer sbuf = new StringBuffer();
                UnityPlayer.UnitySendMessage(MainActivity.GAME_OBJECT, "HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE", sbuf.toString());
            }
        });

        Log.d(TAG, "AnySDKHuaweiRegisterListener end");
    }
    
    /**
     * Instance field, not static, starting at HUAWEI_ISADULT_FALSE and overwritten by the
     * online-time listener. A new activity instance starts again from that initial value.
     */
    int isAdult = HuaWeiMsgCodeDefine.HUAWEI_ISADULT_FALSE;
    
    /**
     * Runs synchronously on the caller's thread, so callbacks sent after it returns already use
     * the new name. Null or empty names are ignored and keep the current target.
     */
    public static void setGameObject(final String gameObject) {
        if (gameObject != null && !"".equals(gameObject)) {
            MainActivity.GAME_OBJECT = gameObject;
        }
    }
    /**
     * Pattern shared by the request entry points. Message.obtain takes a pooled message, what
     * carries the request code, and handleMessage is called directly inside the posted Runnable,
     * so the request runs once on the handler thread without being queued again. Both the before
     * and after logs print on the caller's thread, usually before the request has run.
     */
    public static void login() {
        Log.d(TAG, "======================================   before login  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_LOGIN;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "login error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after login  =========================================");
    }

    /**
     * Issues the same REQ_LOGOUT request as the channel-logout callback in onCreate, but posted to
     * the handler thread instead of run in place.
     */
    public static void logout() {
        Log.d(TAG, "======================================   before logout  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_LOGOUT;//注销
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "logout error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after logout  =========================================");
    }

    /**
     * Each argument goes into the Bundle under a key equal to its name, and extra receives the
     * token value too, so a reader of either key gets the same string. Numbers go in as ints
     * through putInt; everything else uses putString, and a null argument is stored as null.
     */
    public static void pay(final String serial, final String productId, final int amount, final int price, final String productName,
                           final String desc, final String userId, final String fontURL, final String backURL, final String token,
                           final String channelOrder, final String signature) {
        Log.d(TAG, "======================================   before pay  =========================================");
        Log.d(TAG, " =========================================serial=" + serial);
        Log.d(TAG, " =========================================productId=" + productId);
        Log.d(TAG, " =========================================amount=" + amount);
        Log.d(TAG, " =========================================price=" + price);
        Log.d(TAG, " =========================================productName=" + productName);
        Log.d(TAG, " =========================================desc=" + desc);
        Log.d(TAG, " =========================================userId=" + userId);
        Log.d(TAG, " =========================================fontURL=" + fontURL);
        Log.d(TAG, " =========================================backURL=" + backURL);
        // Only the token, and the extra copy of it on the last log line, are masked; a null token
        // logs as null rather than "***".
        Log.d(TAG, " =========================================token=" + (token == null ? null : "***"));
        Log.d(TAG, " =========================================channelOrder=" + channelOrder);
        Log.d(TAG, " =========================================signature=" + signature);
        Log.d(TAG, " =========================================extra=" + (token == null ? null : "***"));
        // The Bundle is built inside the Runnable, after pay has returned, from the final
        // parameters the anonymous class captured.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_PAYPRODUCT;
                    Bundle bundle = new Bundle();
                    bundle.putString("serial", serial);
                    bundle.putString("productId", productId);
                    bundle.putInt("amount", amount);
                    bundle.putInt("price", price);
                    bundle.putString("productName", productName);
                    bundle.putString("desc", desc);
                    bundle.putString("userId", userId);
                    bundle.putString("fontURL", fontURL);
                    bundle.putString("backURL", backURL);
                    bundle.putString("token", token);
                    bundle.putString("channelOrder", channelOrder);
                    bundle.putString("signature", signature);
                    bundle.putString("extra", token);
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "pay error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after pay  =========================================");
    }

    /**
     * Calls AnySDK.exitGame on the handler thread with no IS_ANYSDK check; an exception is caught
     * and logged.
     */
    public static void callExitGame()//退出游戏调用
    {
        Log.d(TAG, "======================================   before callExitGame  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AnySDK.exitGame();
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after callExitGame  =========================================");
    }

    /**
     * The three overloads all send REQ_ORDER. This one puts strPrice and productName, the
     * five-argument one strPrice only, and the four-argument one neither. Keys left out are absent
     * from the Bundle, so a reader gets its default, such as null from getString.
     */
    public static void createOrder(final String strGameID, final String strServrID, final String strAccountID, final String strPrice, final String productName, final String extra) {
        Log.d(TAG, "======================================   before createOrder  5=========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ORDER;
                    Bundle bundle = new Bundle();
                    bundle.putString("strGameID", strGameID);
                    bundle.putString("strServrID", strServrID);
                    bundle.putString("strPrice", strPrice);
                    bundle.putString("strAccountID", strAccountID);
                    bundle.putString("productName", productName);

                    bundle.putString("extra", extra);
                    Log.e("strGameID= ", strGameID);
                    Log.e("strServrID= ", strServrID);
                    Log.e("strPrice= ", strPrice);
                    Log.e("strAccountID= ", strAccountID);
                    Log.e("productName= ", productName);
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrder1  =========================================");
    }

    /**
     * Same request as the six-argument overload without the productName key.
     */
    public static void createOrder(final String strGameID, final String strServrID, final String strAccountID, final String strPrice, final String extra) {
        Log.d(TAG, "======================================   before createOrder  5=========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ORDER;
                    Bundle bundle = new Bundle();
                    bundle.putString("strGameID", strGameID);
                    bundle.putString("strServrID", strServrID);
                    bundle.putString("strPrice", strPrice);
                    bundle.putString("strAccountID", strAccountID);

                    bundle.putString("extra", extra);

                    msg.setData(bundle);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrder  =========================================");
    }

    /**
     * Only game, server, account and extra are put; the Bundle has no price or product name.
     */
    public static void createOrder(final String strGameID, final String strServrID, final String strAccountID,  final String extra) {
        Log.d(TAG, "======================================   before createOrder 4 =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ORDER;
                    Bundle bundle = new Bundle();
                    bundle.putString("strGameID", strGameID);
                    bundle.putString("strServrID", strServrID);

                    bundle.putString("strAccountID", strAccountID);

                    bundle.putString("extra", extra);

                    msg.setData(bundle);
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "createOrder error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after createOrder  =========================================");
    }

    /**
     * Sends REQ_HASSWITCHACCOUNT with no Bundle. The method returns nothing itself; any answer has
     * to come from the handler's own processing.
     */
    public static void hasSwitchAccount() {
        Log.d(TAG, "======================================   before hasSwitchAccount  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_HASSWITCHACCOUNT;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "hasSwitchAccount error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after hasSwitchAccount  =========================================");
    }

    /**
     * Sends REQ_SWITCHACCOUNT with no Bundle, using the same post-then-handleMessage path as
     * login.
     */
    public static void switchAccount() {
        Log.d(TAG, "======================================   before switchAccount  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_SWITCHACCOUNT;
                    handler.handleMessage(msg);
                } catch (Exception e) {
                    Log.e(TAG, "switchAccount error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after switchAccount  =========================================");
    }

    /**
     * GAME_OBJECT and SDK_TYPE are set on the caller's thread before the post, so entry points
     * called straight after init already see them even before REQ_INIT has run.
     */
    public static void init(final String gameObject, final int screenOrientation,
                            final boolean isDebug, final int sdkType) {
        if (gameObject != null && !"".equals(gameObject)) {
            GAME_OBJECT = gameObject;
        }

        SDK_TYPE = sdkType;
        Log.d(TAG, "======================================   before init  =========================================");
        // The outer try catches a failure of handler.post itself, for example a
        // NullPointerException when onCreate has not created the handler yet.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msg = Message.obtain();
                        msg.what = PlatformHandler.REQ_INIT;
                        Bundle bundle = new Bundle();
                        // orientation and debugMode are the only two Bundle keys REQ_INIT
                        // receives; setDebugModel later sends debugMode again with SECOND_INIT.
                        bundle.putInt("orientation", screenOrientation);
                        bundle.putBoolean("debugMode", isDebug);
                        msg.setData(bundle);
                        handler.handleMessage(msg);
                    } catch (Exception e) {
                        Log.e(TAG, "init error ", e);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "init error ", e);
        }

        Log.d(TAG, "======================================   after init  =========================================");
    }

    /**
     * VersionUtil.checkNewVersion receives the Unity activity and the URL. Whatever result string
     * the listener gets, Unity is sent an empty message, so the game learns only that the check
     * finished, not what it found.
     */
    public static void checkUpdate(final String url) {
        Log.d(TAG, "======================================   before checkUpdate  =========================================");
        handler.post(new Runnable() {
            public void run() {
                try {
                    VersionUtil.checkNewVersion(UnityPlayer.currentActivity, url, new CheckUpdateListener() {
                        @Override
                        public void onCheckFinished(String result) {
                            UnityPlayer.UnitySendMessage(GAME_OBJECT, "OncheckUpdateCallback", "");
                        }
                    });
                } catch (final Exception e) {
                    Log.e("TAG", "checkUpdate Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after checkUpdate  =========================================");
    }


    public static void StartPushService(final String ghatewayUrl, final String gKey, final String gAppId) {
        Log.d(TAG, "======================================   before StartPushService  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after StartPushService  =========================================");
    }
    public static void StopPushService() {
        Log.d(TAG, "======================================   before StartPushService  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after StartPushService  =========================================");
    }

    public static void upNetWorkState(final String upHost, final String upUserId, final String upUserName, final String upMiPushId, final String upClientId, final String upTcGate) {
        Log.d(TAG, "======================================   before upNetWorkState  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after upNetWorkState  =========================================");
    }
    /**
     * Runs on the caller's thread, not the handler. The second argument to sendkartunToServer is
     * null, and a failure is only logged.
     */
    public static void kartunState(final String logStr) {
        Log.d(TAG, "======================================   before kartunState  =========================================");
        try {
            CrashLog.sendkartunToServer(logStr, null);
        } catch (Exception e) {
            Log.e(TAG, "sendkartunToServer error ", e);
        }
        Log.d(TAG, "======================================   after kartunState  =========================================");
    }
    public static void sendFileToServer(final String uploadGameKey, final String uploadGurl, final String fPath, final String channelIds) {
        Log.d(TAG, "======================================   before sendFileToServer  =========================================");
        new Thread(  new Runnable() {
            @Override
            public void run() {
            }
        }).start();
        Log.d(TAG, "======================================   after sendFileToServer  =========================================");
    }

    /**
     * Initialisation order on the handler thread is DataCollect.init with hostEMA, then
     * ActionLog.initChannelSDK, engineStart and ActionLog.init with gameId and channelId. An
     * exception stops the remaining steps, and only its message is logged, under the literal tag
     * "TAG".
     */
    public static void dataCollectionInit(final int gameId, final int channelType, final String gcode,
                                          final String ggameName, final String gdataKey, final String channelId, final String host, final String cv, final String hostEMA) {

        Log.d(TAG, "======================================   before dataCollectionInit  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DataCollect.init(hostEMA);
                    ActionLog.initChannelSDK();
                    ActionLog.engineStart();
                    ActionLog.init(gameId, channelId);
                } catch (final Exception e) {
                    Log.e("TAG", "dataCollectionInit Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after dataCollectionInit  =========================================");
    }

    /**
     * Only isSuccess and actTime come from the caller; the other four ActionLog.login arguments
     * are fixed empty strings and 0.
     */
    public static void collectLogin(final boolean isSuccess, final int actTime) {
        Log.d(TAG, "======================================   before collectLogin  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.login("", "", 0, "", isSuccess, actTime);
                } catch (final Exception e) {
                    Log.e("TAG", "collectLogin Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectLogin  =========================================");
    }

    /**
     * Does nothing when IS_ANYSDK is false. Role level and VIP level are converted for the String
     * setters, so level 35 becomes "35", while power, balance and party name travel as named
     * params keyed "RolePower", "GameBalance" and "PartyName".
     */
    public static void collectSubmitLogin(final int nRoleLevel, final String strRoleName, final String strRoleId,
                                          final String strServrID, final String strServrName, final int VipLevel,
                                          final int RolePower, final long GameBalance, final String PartyName, final String extra) {
        Log.d(TAG, "======================================   before collectSubmitLogin  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (IS_ANYSDK) {
                        SubmitLoginInfoParam param = new SubmitLoginInfoParam();
                        param.roleLevel(String.valueOf(nRoleLevel));
                        param.roleName(strRoleName);
                        param.roleId(strRoleId);
                        param.serverId(strServrID);
                        param.serverName(strServrName);
                        param.vipLevel(String.valueOf(VipLevel));
                        param.param("RolePower", RolePower);
                        param.param("GameBalance", GameBalance);
                        param.param("PartyName", PartyName);

                        Log.d(TAG, " ====================collectSubmitLogin=====================extra=" + strRoleName);
                        AnySDK.submitLoginInfo(param);
                    }
                } catch (final Exception e) {
                    Log.e("TAG", "collectSubmitLogin Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectSubmitLogin  =========================================");
    }

    /**
     * ActionLog.createRole receives a fixed role-name literal, the caller's actTime and true.
     */
    public static void collectCreateRole(final int actTime) {
        Log.d(TAG, "======================================   before collectCreateRole  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.createRole("tianzi", actTime, true);
                } catch (final Exception e) {
                    Log.e("TAG", "collectCreateRole Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectCreateRole  =========================================");
    }

    /**
     * Calls ActionLog.activate on the handler thread; a failure only logs its message.
     */
    public static void collectActivation() {
        Log.d(TAG, "======================================   before collectActivation  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.activate();
                } catch (final Exception e) {
                    Log.e("TAG", "collectActivation Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectActivation  =========================================");
    }

    /**
     * ActionLog.loadResource receives the caller's flag and a constant 1 as its second argument.
     */
    public static void collectLoadResource(final boolean isSuccess) {
        Log.d(TAG, "======================================   before collectLoadResource  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.loadResource(isSuccess, 1);
                } catch (final Exception e) {
                    Log.e("TAG", "collectLoadResource Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectLoadResource  =========================================");
    }

    public static void collectLoginAgain(final boolean success) {
        Log.d(TAG, "======================================   before collectLoginAgain  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after collectLoginAgain  =========================================");
    }

    /**
     * Calls ActionLog.launch on the handler thread; a failure only logs its message.
     */
    public static void collectStart() {
        Log.d(TAG, "======================================   before collectStart  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.launch();
                } catch (final Exception e) {
                    Log.e("TAG", "collectStart Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectStart  =========================================");
    }

    public static void collectOffLine(final int reason, final int onlineTime) {

        Log.d(TAG, "======================================   before collectOffLine  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStop();
                } catch (final Exception e) {
                    Log.e("TAG", "collectOffLine Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectOffLine  =========================================");
    }

    /**
     * Calls ActionLog.exit with the caller's time on the handler thread.
     */
    public static void collectLogout(final int reason, final int time) {

        Log.d(TAG, "======================================   before collectLogout  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.exit(time);
                } catch (final Exception e) {
                    Log.e("TAG", "collectLogout Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after collectLogout  =========================================");
    }

    public static void collectCustomEvent(final int eventId, final int nValue, final String desStr) {

        Log.d(TAG, "======================================   before collectCustomEvent  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after collectCustomEvent  =========================================");
    }



    /**
     * Chooses the ID given to AdsLog.onStart. If the package name contains the fixed substring,
     * mediaID is used; otherwise mediaID "-1" selects commonChannelID and any other mediaID is
     * used as is. Example: mediaID "-1" in a package without the substring sends commonChannelID.
     * Integer.valueOf(gameID) throws NumberFormatException for text such as "abc", which is caught
     * and logged, so no AdsLog call is made.
     */
    public static void resume(String commonChannelID, String currentPlayerID, String gameID, String param) {
        Log.d(TAG, "======================================   before resume  =========================================");
        // The parameters are not declared final; the Runnable can capture them only because none
        // is reassigned in the method, so assigning to one would stop this from compiling.
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    if(UnityPlayer.currentActivity.getPackageName().contains("chosen.snail")){
                        Log.d(TAG, "======================================  resume chosen.snail  ========================================= mediaID = " + mediaID);
                        AdsLog.onStart(mediaID, currentPlayerID, Integer.valueOf(gameID));
                    }

                    else if ( mediaID.equals("-1")){
                        AdsLog.onStart(commonChannelID, currentPlayerID, Integer.valueOf(gameID));
                    }
                    else{
                        AdsLog.onStart(mediaID, currentPlayerID, Integer.valueOf(gameID));
                    }
                }
                catch(final Exception e) {
                    Log.e("TAG","resume Exception "+e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after resume  =========================================");

    }

    /**
     * Same three-way ID choice as resume, ending in AdsLog.onStop; a non-numeric gameID is again
     * caught and logged.
     */
    public static void pause(String commonChannelID, String currentPlayerID, String gameID, String param) {
        Log.d(TAG, "======================================   before pause  =========================================");
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    if(UnityPlayer.currentActivity.getPackageName().contains("chosen.snail")){
                        Log.d(TAG, "======================================  pause chosen.snail  ========================================= mediaID = " + mediaID);
                        AdsLog.onStop(mediaID, currentPlayerID, Integer.valueOf(gameID));}
                    else if ( mediaID.equals("-1"))
                    {
                        AdsLog.onStop(commonChannelID, currentPlayerID, Integer.valueOf(gameID));}
                    else{
                        AdsLog.onStop(mediaID, currentPlayerID, Integer.valueOf(gameID));
                    }
                }
                catch(final Exception e) {
                    Log.e("TAG","pause Exception "+e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after pause  =========================================");
    }
    /**
     * Same ID choice again, with eventID passed first to AdsLog.event; the eventID is logged
     * before the branch is picked.
     */
    public static void event(String eventID, String commonChannelID, String currentPlayerID, String gameID, String playerLevel, String param) {
        Log.d(TAG, "======================================   before event  =========================================");
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    // The package name is read once on the handler thread and reused for the
                    // substring check.
                    String packageName = UnityPlayer.currentActivity.getPackageName();
                    Log.v(TAG, "======================================  event ========================================= eventID = " + eventID);
                    if(packageName.contains("chosen.snail")){
                        Log.d(TAG, "======================================  event chosen.snail  ========================================= mediaID = " + mediaID);
                        AdsLog.event(eventID, mediaID, currentPlayerID, Integer.valueOf(gameID));
                    }
                    else if ( mediaID.equals("-1"))
                    {
                        AdsLog.event(eventID, commonChannelID, currentPlayerID, Integer.valueOf(gameID));
                    }
                    else{
                        AdsLog.event(eventID, mediaID, currentPlayerID, Integer.valueOf(gameID));
                    }
                }
                catch(final Exception e) {
                    Log.e("TAG","event Exception "+e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after event  =========================================");
    }





    /**
     * The boolean is sent as text through string concatenation, so Unity receives "true" or
     * "false".
     */
    public static void callIsNetworkAvailable() {
        Log.d(TAG, "======================================   before callIsNetworkAvailable  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isAvailable = DeviceInfo.isNetworkAvailable();
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OncallIsNetworkAvailableCallback", "" + isAvailable);
                } catch (final Exception e) {
                    Log.e(TAG, "ActionCall Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after callIsNetworkAvailable  =========================================");
    }

    /**
     * SDK_TYPE is read when the Runnable runs, not when this method is called. Example: init with
     * sdkType 1 followed by setDebugModel(true) sends SECOND_INIT with debugMode true; with any
     * other SDK_TYPE the call only logs.
     */
    public static void setDebugModel(final boolean isDebug) {
        Log.d(TAG, "======================================   before setDebugModel  =========================================" + isDebug);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (MainActivity.SDK_TYPE==1) {
                        Message msg = Message.obtain();
                        msg.what = PlatformHandler.SECOND_INIT;
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("debugMode", isDebug);
                        msg.setData(bundle);
                        handler.handleMessage(msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "init error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after setDebugModel  =========================================");
    }

    /**
     * Reports the value of AppInfo.getAppPackage to OngetChannelNameCallback, not any channel
     * value; a null result is only logged and no callback is sent.
     */
    public static void getChannelName() {
        Log.d(TAG, "======================================   before getChannelName  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String package_name = AppInfo.getAppPackage();
                    if (package_name != null) {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetChannelNameCallback", package_name);
                    } else {
                        Log.e(TAG, "get package Name is null");
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "getChannelName Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getChannelName  =========================================");
    }

    /**
     * Build.MODEL is read from a static field, with no device query; it is sent to
     * OngetDeviceTypeCallback only when not null.
     */
    public static void getDeviceType() {
        Log.d(TAG, "======================================   before getDeviceType  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceType = Build.MODEL;
                    if (deviceType != null) {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetDeviceTypeCallback", deviceType);
                    } else {
                        Log.e(TAG, "get deviceType is null");
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "deviceType Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getDeviceType  =========================================");
    }

    /**
     * Integer division by 1024 twice truncates: 3221225472 becomes 3072, and anything below
     * 1048576 becomes 0. The result is sent as decimal text.
     */
    public static void getFreeMemorySize() {
        Log.d(TAG, "======================================   before getFreeMemorySize  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    long memory = DeviceInfo.getAvailableMemorySize() / 1024 / 1024;
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetFreeMemorySizeCallback", "" + memory);
                } catch (final Exception e) {
                    Log.e(TAG, "getFreeMemorySize Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getFreeMemorySize  =========================================");
    }

    /**
     * Same two-step division as getFreeMemorySize applied to the total size, so 8589934592 becomes
     * 8192; the value is also logged before sending.
     */
    public static void getAllMemorySize() {
        Log.d(TAG, "======================================   before getAllMemorySize  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    long allMemory = DeviceInfo.getTotalMemorySize() / 1024 / 1024;
                    Log.d(TAG, "===========TotalMemorySize  " + allMemory);
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetAllMemorySizeCallback", "" + allMemory);
                } catch (final Exception e) {
                    Log.e(TAG, "getAllMemorySize Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getAllMemorySize  =========================================");
    }

    /**
     * Only the core count is filled; the four frequency and name fields are sent empty, for
     * example "NumCores:8,CurCpuFreq:,MaxCpuFreq:,MinCpuFreq:,CpuName:", with no trailing comma,
     * unlike the listener payloads above.
     */
    @Deprecated
    public static void getCpuInfo() {
        Log.d(TAG, "======================================   before getCpuInfo  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer sbuf = new StringBuffer();
                    sbuf.append("NumCores:").append(DeviceInfo.getCpuCores()).append(",");
                    sbuf.append("CurCpuFreq:").append("").append(",");
                    sbuf.append("MaxCpuFreq:").append("").append(",");
                    sbuf.append("MinCpuFreq:").append("").append(",");
                    sbuf.append("CpuName:").append("");
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetCpuInfoCallback", sbuf.toString());
                    Log.d(TAG, "CPU info = " + sbuf.toString());
                } catch (final Exception e) {
                    Log.e(TAG, "getCpuInfo Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getCpuInfo  =========================================");
    }

    /**
     * The version string from AppInfo.getAppVersion is sent to OngetAppVersionCallback as
     * returned, with no null check.
     */
    public static void getAppVersion() {
        Log.d(TAG, "======================================   before getAppVersion  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String versionName = AppInfo.getAppVersion();
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetAppVersionCallback", versionName);
                } catch (final Exception e) {
                    Log.e(TAG, "getAppVersion Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getAppVersion  =========================================");
    }

    /**
     * The Runnable has no try/catch, so an exception from ActionLog.enterGame leaves it and
     * propagates through the main looper's dispatch.
     */
    public static void EnterGame() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActionLog.enterGame();
            }
        });
    }

    /**
     * 初始化异常上报
     */
    public static void initExceptionCatcher(String serverUrl, String cephurl, String comName, String gameID, String zoneName,
                                            String chanName, String roleName, String userId, String channel,
                                            boolean isOpenSubmitNum,boolean isExtraLog,
                                            String traceFilePath) {
        Log.d(TAG, "======================================   before initExceptionCatcher  ========================================="+isExtraLog+" , gameid: "+gameID);
        // The parameters are copied into final locals so the anonymous Runnable can capture them;
        // only these copies reach CatcherInfo and CrashLog.
        final String gameid = gameID;
        final String channelName=chanName;
        final String roleNickName=roleName;
        final String accountId=userId;
        final String channelID=channel;
        final String traceLogAddr=traceFilePath;
        final boolean openSubmitPhoneNumber=isOpenSubmitNum;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // GoogleBreakpad.enable is cleared before CrashLog.initExceptionCatcher runs,
                    // so the flag is already false during that initialisation.
                    GoogleBreakpad.enable = false;
                    // The CatcherInfo from getInstance is filled by the setters and then handed to
                    // CrashLog, together with the activity and the phone-number flag.
                    CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setGameId(gameid);
                    catcherInfo.setChannelName(channelName);
                    catcherInfo.setRoleName(roleNickName);
                    catcherInfo.setAccount(accountId);
                    catcherInfo.setChannelID(channelID);
                    catcherInfo.setGameFilePath(traceLogAddr);

                    CrashLog.initExceptionCatcher( UnityPlayer.currentActivity, catcherInfo, openSubmitPhoneNumber);
                } catch (final Exception e) {
                    Log.e(TAG, "initExceptionCatcher Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after initExceptionCatcher  =========================================");
    }




    /**
     * A null address sends no callback, so Unity cannot count on one OngetMacAddressCallback per
     * call.
     */
    public static void getMacAddress() {
        Log.d(TAG, "======================================   before getMacAddress  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String mac = DeviceInfo.getMacAddress();
                    if (mac != null) {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetMacAddressCallback", mac);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "getMacAddress Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getMacAddress  =========================================");
    }

    /**
     * As with the MAC address, a null ID sends nothing and only an exception is logged.
     */
    public static void getDeviceID() {
        Log.d(TAG, "======================================   before getDeviceID  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceID = DeviceInfo.getDeviceID();
                    if (deviceID != null) {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetDeviceIDCallback", deviceID);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "getDeviceID Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getDeviceID  =========================================");
    }

    /**
     * Shows an install prompt on every tenth call, counted under the run_times key in ShareUtil.
     * Devices matched by isObox or isMuchPhone, or a null current activity, skip the prompt and
     * get the callback at once.
     */
    public static void installFreeStore(final String apkName){
        Log.d("TAG", "===installFreeStore=================================== installFreeStore called");
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        Log.d( "TAG", "enter handler...");

                        final Activity activity = UnityPlayer.currentActivity;
                        // 当前非Obox且非much/w3d/w2m机型，则每10次提示一次安装免商店
                        if (activity != null && !isObox() && !isMuchPhone()) {
                            Log.d("TAG", "please install free store");

                            // The count is read with a default of 0, so the very first call shows
                            // the dialog.
                            int runTimes = ShareUtil.read("run_times", 0);

                            // Trace: stored counts 0, 10 and 20 show the dialog, while counts 1 to
                            // 9 skip it and send no installFreeStoreCallback in this branch. The
                            // count is incremented and saved either way.
                            if (runTimes % 10 == 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("立刻安装免流量游戏平台“免商店”，即可享受下载，更新，畅玩免流量等特权。");
                                // Not cancelable, so Back or an outside tap cannot dismiss it; it
                                // closes only through one of its two buttons, and both send the
                                // callback.
                                builder.setCancelable(false);

                                builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // SnailUtil.installApp gets the activity and the apkName
                                        // passed in; the callback follows straight away, without
                                        // waiting for any install to finish.
                                        SnailUtil.installApp(activity, apkName);

                                        // These callbacks target a fixed GameObject name rather
                                        // than GAME_OBJECT, so setGameObject does not redirect
                                        // them.
                                        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");
                                    }
                                });

                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");
                                    }
                                });

                                builder.show();
                                Log.d("TAG", "show install dialog");
                            }
                            runTimes++;
                            ShareUtil.save("run_times", runTimes);
                        }
                        else {
                            Log.d("TAG", "free store already installed");
                            // Also reached when UnityPlayer.currentActivity is null, so the
                            // callback is still sent even though no dialog could be shown.
                            UnityPlayer.UnitySendMessage("SnailPluginsUtils", "installFreeStoreCallback", "");

                            Log.d( "TAG", "callback finished");
                        }

                    }catch (Exception e){
                        Log.e("MainTAG", e.getMessage());
                    }
                }
            });
        }catch (Exception e) {
            Log.e("MainTAG", e.getMessage());
        }
    }

    /**
     * The exception is thrown inside the posted Runnable, so it is raised on the main looper
     * thread rather than the caller's, and nothing here catches it.
     */
    public static void crashForJava() {
        Log.d(TAG, "======================================   before crashForJava  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "======================================   trigger java scrash  =========================================");
                throw new RuntimeException("Raise a Java exception for test");
            }
        });
        Log.d(TAG, "======================================   after crashForJava  =========================================");
    }

    /**
     * GoogleBreakpad.nativeCrash is called on the main looper thread, with no try/catch around it.
     */
    public static void crashForNative() {
        Log.d(TAG, "======================================   before crashForNative  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleBreakpad.nativeCrash();
            }
        });
        Log.d(TAG, "======================================   after crashForNative  =========================================");
    }

    public static void localNotification(String title, String message, int id, int days, int hour, int minute) {
        Log.d(TAG, "======================================   before localNotification  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after localNotification  =========================================");
    }

    /**
     * The posted Runnable only logs the title and the message.
     */
    public static void localLargeNotification(String title, String message, int id, int days, int hour, int minute) {
        Log.d(TAG, "======================================   before localLargeNotification  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Log.d( TAG, "==========================  localLargeNotification title:"+ title +"    message:"+ message );
                }
                catch(final Exception e) {
                    Log.e(TAG,"localLargeNotification Exception "+e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after localLargeNotification  =========================================");
    }

    /**
     * days selects which schedule message is logged: 1 a time of day, 2 a delay in minutes, 3 a
     * daily time, and 4 a weekly slot that also prints id. Any other value matches no case and
     * logs nothing.
     */
    private static void sendNotification(String title, String message, int id, int days, int hour, int minute) {

        switch (days){
            case 1:// once
                Log.d( TAG, "==========================  localLargeNotification notify at hour: "+hour+" , minute: "+minute);
                break;
            case 2:
                Log.d( TAG, "==========================  localLargeNotification notify after "+minute+" minutes" );
                break;
            case 3:
                Log.d( TAG, "==========================  localLargeNotification notify everyday at hour: "+hour+" , minute: "+minute);
                break;
            case 4:
                Log.d( TAG, "==========================  localLargeNotification notify every week "+id+" at hour: "+hour+" , minute: "+minute);
                break;
        }
    }


    public static void cancelNotification() {
        Log.d(TAG, "======================================   before cancelNotification  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after cancelNotification  =========================================");
    }

    /**
     * A null ID sends no callback; a non-null one goes to OngetLifeCycleIDCallback.
     */
    public static void getLifeCycleID() {
        Log.d(TAG, "======================================   before getLifeCycleID  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AppInfo.getLifeCycleId();
                    if (id != null) {
                        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetLifeCycleIDCallback", id);
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "getLifeCycleID Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after getLifeCycleID  =========================================");
    }

    /**
     * Runs synchronously on the caller's thread; GameScene.setSceneId is not posted to the
     * handler.
     */
    public static void changeScene(String sceneID) {
        Log.d(TAG, "======================================   before changeScene  =========================================");
        try {
            GameScene.setSceneId(sceneID);
        } catch (final Exception e) {
            Log.e(TAG, "changeScene Exception " + e.getMessage());
        }
        Log.d(TAG, "======================================   after changeScene  =========================================");
    }

    /**
     * The int level from DeviceInfo is sent as decimal text.
     */
    public static void getBatteryLevel() {
        Log.d(TAG, "======================================   before getBatteryLevel  =========================================");
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    int battery = DeviceInfo.getBatteryLevel();
                    UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetBatteryLevelCallback", "" + battery);
                }
                catch(final Exception e) {
                    Log.e(TAG,"getLifeCycleID Exception "+e.getMessage());
                }
            }
        } );
        Log.d(TAG, "======================================   after getBatteryLevel  =========================================");
    }

    /**
     * The write happens later, on the handler thread. A getPaste issued afterwards posts its read
     * behind it on the same looper, and posts run in order, so that read follows the write.
     */
    public static void setCopy(final String content)
    {
        Log.d(TAG, "======================================   before setCopy  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.putPastPadString(content);
                    Log.d( TAG, "=========================== putPastPadString ===========================");
                } catch (Exception e) {
                    Log.e(TAG, "putPastPadString error ", e);
                }
            }
        });
        Log.d(TAG, "======================================   after setCopy  =========================================");
    }

    /**
     * Blocks its caller for up to about five seconds. It posts the clipboard read to the handler
     * thread and polls the volatile flag every 10 ms. It must not be called on the handler's own
     * looper thread: the posted read could not run until this method returned, so the call would
     * always time out.
     */
    public static void getPaste()
    {
        Log.d(TAG, "======================================   before getPaste  =========================================");
        // A read that came too late for the last call is not taken for this one's.
        isGetClipboardContent = false;
        clipboardContent = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "=========================== pullPastPadString ===========================");
                    clipboardContent = SnailUtil.pullPastPadString();
                    isGetClipboardContent = true;
                } catch (Exception e) {
                    Log.e(TAG, "pullPastPadString error ", e);
                }
            }
        });

        // 通过TIME_OUT时间后取不到粘贴板内容则放弃
        final int TIME_OUT = 5000;
        // Elapsed time uses currentTimeMillis, and the loop ends once more than 5000 ms have
        // passed. Example: a read that finishes after 30 ms ends the wait after about three 10 ms
        // sleeps.
        final long startTime = System.currentTimeMillis();
        while (!isGetClipboardContent) {
            try {
                final int SLEEP_TIME = 10;
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                // An interrupt is only printed; the loop keeps polling until the flag is set or
                // the timeout passes.
                e.printStackTrace();
            }

            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime > TIME_OUT) {
                break;
            }
        }
        // The flag is reset so the next call waits afresh. After a timeout or a failed read,
        // clipboardContent is still null and Unity gets no callback.
        isGetClipboardContent = false;

        // 回调
        if (clipboardContent != null) {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, "OngetPasteCallback", clipboardContent);
        }

        Log.d(TAG, "======================================   after getPaste  =========================================");
    }

    public static void hideKeyBoard()
    {
        Log.d(TAG, "======================================   before hideKeyBoard  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        Log.d(TAG, "======================================   after hideKeyBoard  =========================================");
    }

    /**
     * 判断机型是否为Obox
     *
     * @return true：是，false：不是
     */
    public static boolean isObox() {
        // Lower-casing first makes the match case-insensitive, so a model containing "OBOX"
        // matches; a null or empty model returns false.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = model.toLowerCase();
            return model.contains("obox");
        }
        return false;
    }

    /**
     * 判断手机是否root
     */
    public static boolean isRoot() {
        return DeviceInfo.isRoot();
    }

    /**
     * 判断机型是否为much/w3d/w2m系列手机
     *
     * @return true 是，false 不是
     */
    public static boolean isMuchPhone() {
        // Any one of the three substrings is enough after lower-casing; for example, a model
        // string ending in "W2M" returns true, and a null or empty model returns false.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            model = model.toLowerCase();
            return (model.contains("much") || model.contains("w3d") || model.contains("w2m"));
        }
        return false;
    }



    /**
     * Name, ID and server go through the typed setters of CreateRoleParam. VIP level, power,
     * balance and party name are added as named params keyed by their own names, and
     * AnySDK.createRole receives the filled object on the handler thread.
     */
    public static void callCreateRoleFunction(final String strRoleName, final String strRoleId,
                                              final String strServrName, final String strServrID,
                                              final int VipLevel, final int RolePower, final long GameBalance,
                                              final String PartyName, final String extra )
    {
        Log.d(TAG, "======================================   before callCreateRoleFunction  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CreateRoleParam param = new CreateRoleParam();

                    param.roleName(strRoleName);
                    param.roleId(strRoleId);
                    param.serverId(strServrID);
                    param.serverName(strServrName);
                    param.param("VipLevel", VipLevel);
                    param.param("RolePower", RolePower);
                    param.param("GameBalance", GameBalance);
                    param.param("PartyName", PartyName);

                    Log.d(TAG, " ====================callCreateRoleFunction=====================extra=" + strRoleName);
                    AnySDK.createRole(param);
                } catch (final Exception e) {
                    Log.e(TAG, "callCreateRoleFunction Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after callCreateRoleFunction  =========================================");
    }

    /**
     * The level is converted to a string, so 12 becomes "12". No role name or ID is set on
     * RoleLevelUpParam, only server and the named extras.
     */
    public static void callRoleLevelUpFunction(final int nRoleLevel, final String strServrName, final String strServrID
            ,final int VipLevel, final int RolePower, final long GameBalance,final String PartyName, final String extra )
    {
        Log.d(TAG, "======================================   before callRoleLevelUpFunction  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RoleLevelUpParam param = new RoleLevelUpParam();

                    param.roleLevel(String.valueOf(nRoleLevel));
                    param.serverName(strServrName);
                    param.serverId(strServrID);
                    param.param("VipLevel", VipLevel);
                    param.param("RolePower", RolePower);
                    param.param("GameBalance", GameBalance);
                    param.param("PartyName", PartyName);

                    AnySDK.roleLevelUp(param);
                } catch (final Exception e) {
                    Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after callRoleLevelUpFunction  =========================================");
    }

    /**
     * Passes both lists unchanged to SnailUtil.startIllegalAppWatcher on the handler thread, with
     * the Unity activity as context.
     */
    public static void StartCheckAcc(final String[] cantInstalls, final String[] cantRuns)
    {
        Log.d(TAG, "======================================   after StartCheckAcc  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.startIllegalAppWatcher(UnityPlayer.currentActivity, cantInstalls, cantRuns);
                } catch (final Exception e) {
                    Log.e(TAG, "callRoleLevelUpFunction Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after StartCheckAcc  =========================================");
    }

    /**
     * Any installed app that handles ACTION_VIEW for the parsed URI may open it. If none does,
     * startActivity throws ActivityNotFoundException, which is caught and logged.
     */
    public static void openBrowser(final String url)
    {
        Log.d(TAG, "======================================   before openBrowser  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                    launchIntent.setData(Uri.parse(url));

                    UnityPlayer.currentActivity.startActivity(launchIntent);

                } catch (final Exception e) {
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after openBrowser  =========================================");
    }


    /**
     * Sends REQ_ADD37ICON with no Bundle through the usual post-then-handleMessage path.
     */
    public static void add37Icon()
    {
        Log.d(TAG, "======================================   before add37Icon  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ADD37ICON;
                    handler.handleMessage(msg);
                } catch (final Exception e) {
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after add37Icon  =========================================");
    }
    /**
     * The order ID travels under the Bundle key "token", so the REQ_HuaWeiPayOK handling has to
     * read "token" to get it.
     */
    public static void SendHuaweiPayOK(final String order_id)
    {
        Log.d(TAG, "======================================   before SendHuaweiPayOK  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_HuaWeiPayOK;
                    Bundle bundle = new Bundle();
                    bundle.putString("token", order_id);
                    msg.setData(bundle);
                    handler.handleMessage(msg);
                } catch (final Exception e) {
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after SendHuaweiPayOK  =========================================");
    }
    /**
     * Sends REQ_ENABLE37ICON with no Bundle.
     */
    public static void enable37Icon()
    {

        Log.d(TAG, "======================================   before enable37Icon  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = Message.obtain();
                    msg.what = PlatformHandler.REQ_ENABLE37ICON;
                    handler.handleMessage(msg);
                } catch (final Exception e) {
                    Log.e(TAG, "openBrowser Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after enable37Icon  =========================================");
    }

    /**
     * Every lifecycle override here calls super first, then forwards to AnySDKActivityDelegate
     * only when IS_ANYSDK is true. onCreate has already settled that flag before any later
     * lifecycle call.
     */
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "======================================   onStart  =========================================");
        if (IS_ANYSDK) {
            AnySDKActivityDelegate.onStart();
        }
    }

    protected void onRestart() {
        super.onRestart();
        if (IS_ANYSDK) {
            AnySDKActivityDelegate.onRestart();
        }
    }

    protected void onResume() {
        super.onResume();
        Log.d(TAG, "======================================   onResume  =========================================");
        if (IS_ANYSDK) {
            Log.d(TAG, "======================================   onResume in =========================================");
            AnySDKActivityDelegate.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        Log.d(TAG, "======================================   onPause  =========================================");
        if (IS_ANYSDK) {
            Log.d(TAG, "======================================   onPause in =========================================");
            AnySDKActivityDelegate.onPause();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "======================================   onDestroy  =========================================");
        if (IS_ANYSDK) {
            AnySDKActivityDelegate.onDestroy();
        }
    }

    /**
     * super is not called, so Back never finishes the activity through the default path. With
     * IS_ANYSDK false the key does nothing; otherwise AnySDK.exitGame handles it.
     */
    public void onBackPressed() {
        if (IS_ANYSDK) {
            AnySDK.exitGame();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult call");
        super.onActivityResult(requestCode, resultCode, data);
        if (IS_ANYSDK) {
            AnySDKActivityDelegate.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "======================================   onStop  =========================================");
        if (IS_ANYSDK) {
            Log.d(TAG, "======================================   onStop in  =========================================");
            AnySDKActivityDelegate.onStop();
        }
    }

    /**
     * This override and the two below forward to the delegate without checking IS_ANYSDK, after
     * calling super.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent call");
        super.onNewIntent(intent);
        AnySDKActivityDelegate.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged call");
        super.onConfigurationChanged(newConfig);
        AnySDKActivityDelegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult call");
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        AnySDKActivityDelegate.onRequestPermissionsResult( requestCode, permissions, grantResults );
    }

    /**
     * Runs on the caller's thread. A permission that is already granted is answered immediately;
     * otherwise the answer arrives later through the listener. Either way Unity gets
     * RequestPermissionGranted or RequestPermissionDenied, with the permission name as the
     * message.
     */
    public static void gameOnPermissionHandle(String permissionName) {
        if (!SnailUtil.checkPermissionGranted(permissionName)) {
            SnailUtil.requestPermissionNew(UnityPlayer.currentActivity, permissionName, new PermissionListener() {
                @Override
                public void onGranted(String permissionName) {
                    sendMessageToPlatform("RequestPermissionGranted", permissionName);
                }

                @Override
                public void onDenied(String permissionName) {
                    sendMessageToPlatform("RequestPermissionDenied", permissionName);
                }
            });
        } else {
            sendMessageToPlatform("RequestPermissionGranted", permissionName);
        }
    }

    /**
     * utilityPlayer is passed to ActionLog.sendDeviceFrame on the handler thread. Like EnterGame,
     * the Runnable has no try/catch.
     */
    public static void frameRateCollect(final String gameID, final int utilityPlayer) {
        Log.d(TAG, "======================================   before frameRateCollect  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActionLog.sendDeviceFrame(utilityPlayer);
            }
        });
        Log.d(TAG, "======================================   after frameRateCollect  =========================================");
    }

    /**
     * Reads GAME_OBJECT at send time, so a permission answer that arrives later goes to whatever
     * target is current then.
     */
    private static void sendMessageToPlatform(String methodName, final String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, methodName, message);
    }

    /**
     * 获取机型
     */
    public static String getDeviceName() {
        return DeviceInfo.getDeviceName();
    }

    /**
     * Same behaviour as crashForJava: an uncaught RuntimeException thrown on the main looper
     * thread.
     */
    public static void testJavaCrash() {
        Log.d(TAG, "======================================   before testJavaCrash  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "======================================   trigger java scrash  =========================================");
                throw new RuntimeException("Raise a Java exception for test");
            }
        });
        Log.d(TAG, "======================================   after testJavaCrash  =========================================");
    }

    ///调用原生二维码扫描
    public static void startQrCode () {
        // Runs on the caller's thread without the handler. QRCodeScanner.scan receives the
        // listener before CaptureActivity is started. A scan result is sent to OnQrCodeCallback,
        // while a cancel is only logged and Unity gets nothing.
        Log.d(TAG, "======================================   before startQrCode  =========================================");

        QRCodeScanner.scan(UnityPlayer.currentActivity, new QRCodeScanner.ScanListener(){
            @Override
            public void onSuccess(String resultCode){
                UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnQrCodeCallback", resultCode);
                Log.d(TAG, "二维码扫描成功结果返回到游戏");
            }
            @Override
            public void onCanceled(){
                Log.d(TAG, "二维码扫描失败");
            }

        });

        // The capture screen is started from the Unity activity with an explicit Intent for
        // CaptureActivity.
        Intent aIntent = new Intent(UnityPlayer.currentActivity, CaptureActivity.class);
        UnityPlayer.currentActivity.startActivity(aIntent);

        Log.d(TAG, "======================================   before startQrCode  =========================================");
    }

    /**
     * A null type yields only the current time in milliseconds; otherwise the type is prefixed to
     * it, so type "img" at time 12345 gives "img12345".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens the page through WebManager on the handler thread, centred. The integer margins and
     * the float width and height are passed through unchanged.
     */
    public static void showNotice(final String url, final int marginx, final int marginy, final float width, final float height) {
        Log.v("appstore", "showNotice");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.v("appstore", "showNotice|showWebPage");
                WebManager.showWebPage(UnityPlayer.currentActivity, url, Gravity.CENTER ,marginx,marginy, width, height);
            }
        });
    }

    /**
     * On API 19 and above, regaining focus reapplies immersive sticky mode, hiding the navigation
     * and status bars and letting a swipe show them only briefly. Losing focus, or an older API
     * level, sets FLAG_FULLSCREEN instead.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                            View.SYSTEM_UI_FLAG_FULLSCREEN|
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
