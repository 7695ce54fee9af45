/*
 * Calls MainActivity's static bridge methods as Unity would. Each test then checks one of these:
 * the strings in UnityPlayer.messages, the lines in DataCollect.records, Robolectric shadow state,
 * or what PlatformServer stored. Setup starts the game through the agreement screen and sets the
 * target object to "Game", so most replies look like Game.On<event>Callback(...). Tests that use
 * the channel first start PlatformServer and restart the game with channelUp, then drive the
 * channel's pages through host. until and await poll the main looper with 10 ms sleeps. The After
 * method resets the statics that tests change.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.tellevel.platform.PlatformPages;
import cn.tellevel.platform.PlatformServer;
import cn.tellevel.qysdk.dialogs.PayDialog;

import com.createorder.BillingService;
import com.quicksdk.User;
import com.snail.SnailApp;
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.qrcode.zxing.client.android.CaptureActivity;
import com.tortetro.anysdk.agreement.AgreementActivity;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.sub.AnySDKSubBase;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdksub.QuickSplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** MainActivity's jobs as Unity calls them, the program started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * channelUp replaces this, so the After method logs out through the activity started last.
     */
    private MainActivity activity;

    /**
     * Both lists are static and tests read them by position, so they are emptied before the game
     * starts.
     */
    @Before
    public void startAsAndroidDoes() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.messages.clear();
        DataCollect.records.clear();
        activity = agreeAndStart();
        MainActivity.setGameObject("Game");
    }

    /**
     * Logs the User out, clears any order answer a createOrder test set, and turns the billing
     * sandbox and debug mode off, so no test inherits them.
     */
    @After
    public void resetStatics() {
        User.getInstance().logout(activity);
        BillingService.setOrderAnswer(0, null);
        BillingService.setSandBox(false);
        AnySDKUtil.setDebugMode(false);
    }

    /** The agreement screen, a tap on agree, and the MainActivity that it starts. */
    private MainActivity agreeAndStart() {
        // The game is built from the intent that the agree tap started, so it receives exactly
        // what the agreement screen passes on.
        Activity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.snail_agreement_agree).performClick();
        Intent next = shadowOf(agreement).getNextStartedActivity();
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * sent() runs this first, so work posted to the main thread has finished before the messages
     * are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns a copy, so a later clear of UnityPlayer.messages does not change a list a test
     * holds.
     */
    private static List<String> sent() {
        idle();
        return new ArrayList<>(UnityPlayer.messages);
    }

    /** Repeats a host step (a tap on the channel's pages) until its page is up, idling between tries. */
    private static void host(Callable<?> step) throws Exception {
        // Makes up to 501 tries (i runs from 0 to 500), with 10 ms sleeps between them, and then
        // rethrows the last IllegalStateException. Any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            idle();
            try {
                step.call();
                return;
            } catch (IllegalStateException e) {
                if (i == 500) throw e;
                Thread.sleep(10);
            }
        }
    }

    /**
     * Polls up to 500 times and then asserts once more, so a condition that becomes true on the
     * last idle still passes.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits until there are at least count messages in all, not count new ones. That is why
     * callers pass running totals such as 1, 2 and 3.
     */
    private static List<String> await(int count) throws InterruptedException {
        until(() -> UnityPlayer.messages.size() >= count);
        return sent();
    }

    /** Starts the platform, then the game again (its start runs the channel's init); agrees on the privacy page. */
    private void channelUp() throws Exception {
        PlatformServer.start();
        // The new game replaces the one from setup in the field.
        activity = agreeAndStart();
        host(() -> { PlatformPages.agreePrivacy(); return null; });
    }

    private String signIn() throws Exception {
        channelUp();
        // A random name keeps each sign-in from meeting an account added earlier on the same
        // server.
        String account = "p" + UUID.randomUUID();
        PlatformServer.addAccount(account, "pw");
        MainActivity.login();
        host(() -> { PlatformPages.login(account, "pw"); return null; });
        // Waits for the login reply and then clears it, so the caller's counts start from zero.
        await(1);
        UnityPlayer.messages.clear();
        return account;
    }

    /**
     * The event name gets "On" in front and "Callback" after it. For example,
     * data("onPayCallback", "x") gives Game.OnonPayCallbackCallback({"data":"x"}).
     */
    private static String data(String event, String data) {
        return "Game.On" + event + "Callback({\"data\":\"" + data + "\"})";
    }

    /**
     * The splash screen starts the agreement screen and finishes. The exit button on a new
     * agreement screen kills the process.
     */
    @Test
    public void launchChainRunsSplashAgreementAndMain() {
        Activity splash = Robolectric.buildActivity(QuickSplashActivity.class).setup().get();
        idle();
        assertEquals(AgreementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        assertTrue(MainActivity.IS_ANYSDK);
        assertEquals(app, SnailApp.getContext());
        assertEquals(activity, UnityPlayer.currentActivity);

        Robolectric.buildActivity(AgreementActivity.class).setup().get().findViewById(R.id.snail_agreement_exit).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Neither call needs the channel: init reports 0, and logout reports 2 followed by an empty
     * field.
     */
    @Test
    public void initAndLogoutReachUnity() {
        MainActivity.init("Game", 0, false, 0);
        MainActivity.logout();
        assertEquals(Arrays.asList(data("onInitFinished", "0"), data("onLogoutFinished", "2,")), sent());
    }

    @Test
    public void loginReportsUidTokenAndLoginStringOrFailure() throws Exception {
        channelUp();
        PlatformServer.addAccount("hero", "pw");
        MainActivity.login();
        host(() -> { PlatformPages.login("hero", "pw"); return null; });
        String success = await(1).get(0);
        // The pattern captures the numeric uid as group 1 and the token as group 2. It then
        // requires the fixed marker followed by the token, $$$ and the uid. So uid 5 with token ab
        // must give 2,5,ab,<marker>ab$$$5.
        assertTrue(success, success.matches("Game\\.OnonLoginFinishedCallback\\(\\{\"data\":\"2,(\\d+),([-\\w]+),#quicksdk_gmid\\2\\$\\$\\$\\1\"}\\)"));

        MainActivity.login();
        host(() -> { PlatformPages.login("hero", "wrong"); return null; });
        await(2);
        MainActivity.login();
        host(() -> { PlatformPages.closeDialog(); return null; });
        // A wrong password and a closed dialog each give 1 with three empty fields.
        assertEquals(Arrays.asList(success, data("onLoginFinished", "1,,,"), data("onLoginFinished", "1,,,")), await(3));
    }

    /**
     * Paid, failed and cancelled map to codes 1000, 1001 and 1002, each followed by the game order
     * text. The first pay page takes goodsName from the fifth argument. Marking o1 paid before
     * payDone makes it succeed. o2 is done without being marked and fails with an error message.
     */
    @Test
    public void payReportsPaidFailedAndCancelled() throws Exception {
        signIn();
        MainActivity.pay("o1", "p1", 1, 6, "Gems", "60 gems", "u1", "", "", "t1", "", "");
        host(PlatformPages::openPayPage);
        assertEquals("Gems", Uri.parse(((PayDialog) ShadowDialog.getLatestDialog()).getDialogWebView().getUrl()).getQueryParameter("goodsName"));
        PlatformServer.markPaid("o1");
        PlatformPages.payDone();
        await(1);
        MainActivity.pay("o2", "p1", 1, 6, "Gems", "60 gems", "u1", "", "", "t1", "", "");
        host(() -> { PlatformPages.payDone(); return null; });
        await(2);
        MainActivity.pay("o3", "p1", 1, 6, "Gems", "60 gems", "u1", "", "", "t1", "", "");
        host(() -> { PlatformPages.closeDialog(); return null; });
        List<String> sent = await(3);
        assertEquals(data("onPayCallback", "1002,游戏订单号: o3"), sent.get(2));
        assertTrue(sent.get(0), sent.get(0).startsWith("Game.OnonPayCallbackCallback({\"data\":\"1000,") && sent.get(0).contains("游戏订单号: o1"));
        assertTrue(sent.get(1), sent.get(1).startsWith("Game.OnonPayCallbackCallback({\"data\":\"1001,游戏订单号: o2, errmessage: "));
    }

    /**
     * Each report is awaited through what the server stored for the account. The level-up call
     * takes no role id, so r2 from the create report must still be there after it.
     */
    @Test
    public void roleReportsReachTheChannel() throws Exception {
        String account = signIn();
        MainActivity.collectSubmitLogin(12, "Hero", "r1", "s1", "One", 3, 900, 50L, "Guild", "");
        until(() -> "r1".equals(PlatformServer.reportedRole(account).get("roleId")));
        MainActivity.callCreateRoleFunction("Mage", "r2", "One", "s1", 0, 10, 5L, "Guild", "");
        until(() -> "r2".equals(PlatformServer.reportedRole(account).get("roleId")));
        MainActivity.callRoleLevelUpFunction(13, "One", "s1", 3, 950, 50L, "Guild", "");
        until(() -> "13".equals(PlatformServer.reportedRole(account).get("roleLevel")));
        assertEquals("r2", PlatformServer.reportedRole(account).get("roleId"));
    }

    /**
     * switchAccount and hasSwitchAccount send nothing themselves. The next sign-in on the channel
     * reaches Unity as logout code 2, not as a login.
     */
    @Test
    public void switchAccountIsAChannelSignInThatUnityHearsAsLogout() throws Exception {
        signIn();
        MainActivity.switchAccount();
        MainActivity.hasSwitchAccount();
        assertEquals(0, sent().size());
        PlatformServer.addAccount("other", "pw2");
        MainActivity.login();
        host(() -> { PlatformPages.login("other", "pw2"); return null; });
        assertEquals(Arrays.asList(data("onLogoutFinished", "2,")), await(1));
    }

    /**
     * Back with the exit dialog closed keeps the activity. callExitGame with the exit confirmed
     * finishes it.
     */
    @Test
    public void exitAndBackAskTheChannelBeforeFinishing() throws Exception {
        channelUp();
        activity.onBackPressed();
        host(() -> { PlatformPages.closeDialog(); return null; });
        assertFalse(activity.isFinishing());
        MainActivity.callExitGame();
        host(() -> { PlatformPages.confirmExit(); return null; });
        idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The cid from the starting intent and the cid from a later new intent are both stored under
     * deepLinkCid in the data preferences, and the newer one replaces the older.
     */
    @Test
    public void lifecycleForwardsReachTheChannel() {
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("qygame://open/store?cid=77"))).setup();
        SharedPreferences links = app.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("77", links.getString("deepLinkCid", ""));
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qygame://open/store?cid=88")));
        assertEquals("88", links.getString("deepLinkCid", ""));
    }

    /**
     * With no order answer set, the no-order callback carries an empty string. With answer 1 and
     * ORD-1, each of the three overloads, taking six, five and four arguments, reports ORD-1.
     */
    @Test
    public void createOrderAnswersWithTheOrderNumberOrNone() {
        MainActivity.createOrder("g", "s1", "a1", "6", "Gems", "x");
        assertEquals(Arrays.asList(data("onPaymentCreateNoOrderCallback", "")), sent());
        UnityPlayer.messages.clear();

        BillingService.setOrderAnswer(1, "ORD-1");
        MainActivity.createOrder("g", "s1", "a1", "6", "Gems", "x");
        MainActivity.createOrder("g", "s1", "a1", "6", "x");
        MainActivity.createOrder("g", "s1", "a1", "x");
        sent();
        String order = data("onPaymentCreateNoOrderCallback", "ORD-1");
        assertEquals(Arrays.asList(order, order, order), sent());
    }

    /**
     * The last init argument is the sdk type. With type 0, setDebugModel leaves debug mode off.
     * With type 1 it turns debug mode on, and after a createOrder the billing sandbox also reads
     * on.
     */
    @Test
    public void setDebugModelIsASecondInitForSdkType1() {
        MainActivity.init("Game", 0, true, 0);
        MainActivity.setDebugModel(true);
        idle();
        assertFalse(AnySDKUtil.isDebugMode());

        MainActivity.init("Game", 0, true, 1);
        MainActivity.setDebugModel(true);
        MainActivity.createOrder("g", "s1", "a1", "x");
        sent();
        assertTrue(AnySDKUtil.isDebugMode());
        assertTrue(BillingService.isSandBox());
    }

    @Test
    public void huaweiListenersSendTheirPayloadsOnTheHuaweiChannel() throws Exception {
        // Setting this channel name in the package metadata and starting the game again makes it
        // handle these listener codes. Each payload is sent as key:value pairs, each followed by a
        // comma. The consume-failure message starts with 0:0. SendHuaweiPayOK adds no message.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", "android_huawei");
        agreeAndStart();

        AnySDKSubBase.callListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKCallbackParam()
                .param("purchaseToken", "T1").param("serialId", "S1").param("productId", "P1").param("accountFlag", 1));
        AnySDKSubBase.callListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CONSUME_POINT_FAILED, new AnySDKCallbackParam()
                .param("purchaseToken", "T1").param("returnCode", 7));
        MainActivity.SendHuaweiPayOK("ORD-1");
        assertEquals(Arrays.asList("Game.HUAWEI_DELIVER(serialId:S1,purchaseToken:T1,productId:P1,accountFlag:1,)",
                "Game.HUAWEI_CONSUME_POINT_FAILED(0:0,purchaseToken:T1,returnCode:7,)"), sent());
    }

    /**
     * Memory is set in bytes as n << 20 and comes back as the plain n, 1536 and 3072. Replies
     * arrive in call order. The first seven are checked exactly, and the CPU reply fills in only
     * the core count. The next three are checked only by prefix.
     */
    @Test
    public void deviceFactsReachUnity() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1536L << 20;
        memory.totalMem = 3072L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

        MainActivity.getChannelName();
        MainActivity.getFreeMemorySize();
        MainActivity.getAllMemorySize();
        MainActivity.getAppVersion();
        MainActivity.getDeviceID();
        MainActivity.callIsNetworkAvailable();
        MainActivity.getCpuInfo();
        MainActivity.getDeviceType();
        MainActivity.getBatteryLevel();
        MainActivity.getLifeCycleID();
        List<String> sent = sent();
        assertEquals(Arrays.asList("Game.OngetChannelNameCallback(com.tortetro.anysdk)", "Game.OngetFreeMemorySizeCallback(1536)",
                "Game.OngetAllMemorySizeCallback(3072)", "Game.OngetAppVersionCallback(1.0)", "Game.OngetDeviceIDCallback(device-1)",
                "Game.OncallIsNetworkAvailableCallback(true)",
                "Game.OngetCpuInfoCallback(NumCores:" + Runtime.getRuntime().availableProcessors() + ",CurCpuFreq:,MaxCpuFreq:,MinCpuFreq:,CpuName:)"),
                sent.subList(0, 7));
        assertTrue(sent.get(7).startsWith("Game.OngetDeviceTypeCallback("));
        assertTrue(sent.get(8).startsWith("Game.OngetBatteryLevelCallback("));
        assertTrue(sent.get(9).startsWith("Game.OngetLifeCycleIDCallback("));
        // The manifest's channel settings, read in onCreate.
        assertEquals("android_quick", MainActivity.getChannelUniqueName());
        assertEquals("1", MainActivity.getChannelAdressId());
        assertEquals("quick", MainActivity.getChannelAnySDK());
    }

    /**
     * Records appear in call order after one idle. Each ActionLog line carries the scene that
     * changeScene set first. The four lines between the kartun line and the login line come from
     * dataCollectionInit.
     */
    @Test
    public void collectCallsReachTheDataCollection() {
        MainActivity.changeScene("town");
        MainActivity.kartunState("slow frame");
        MainActivity.dataCollectionInit(7, 1, "c", "Game", "k", "ch9", "h", "1", "http://ema");
        MainActivity.collectLogin(true, 3);
        MainActivity.collectCreateRole(4);
        MainActivity.EnterGame();
        MainActivity.frameRateCollect("7", 30);
        MainActivity.collectLogout(0, 9);
        idle();
        assertEquals(Arrays.asList("GameScene town", "CrashLog.kartun slow frame", "DataCollect.init http://ema", "ActionLog.initChannelSDK scene=town",
                "ActionLog.engineStart scene=town", "ActionLog.init 7,ch9 scene=town", "ActionLog.login ,,0,,true,3 scene=town",
                "ActionLog.createRole tianzi,4,true scene=town", "ActionLog.enterGame scene=town", "ActionLog.sendDeviceFrame 30 scene=town",
                "ActionLog.exit 9 scene=town"), DataCollect.records);
    }

    /**
     * The exception thrown by crashForJava comes out of idle(). The test passes it to the default
     * handler, as an uncaught crash would be, and restores the earlier handler afterwards. Record
     * 1 must hold the crash line with the game, channel, role, account and trace given to
     * initExceptionCatcher.
     */
    @Test
    public void crashCatcherKeepsJavaCrashesWithTheGamesDetails() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            MainActivity.initExceptionCatcher("u", "c", "n", "7", "z", "quick", "Hero", "acc", "ch9", false, false, "/trace");
            idle();
            MainActivity.crashForJava();
            try {
                idle();
            } catch (RuntimeException e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
            assertTrue(DataCollect.records.get(1), DataCollect.records.get(1).startsWith(
                    "CrashLog.crash java.lang.RuntimeException: Raise a Java exception for test [game=7,channel=quick/ch9,role=Hero,account=acc,trace=/trace]"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Over eleven calls a dialog shows only on the first and the eleventh. The negative button
     * sends installFreeStoreCallback to the SnailPluginsUtils target rather than to Game. With the
     * model set as below, one call adds one more message without any tap.
     */
    @Test
    public void installFreeStoreAsksOnEveryTenthRun() {
        List<Boolean> shown = new ArrayList<>();
        for (int run = 0; run < 11; run++) {
            ShadowDialog.reset();
            MainActivity.installFreeStore("free.apk");
            idle();
            shown.add(ShadowDialog.getLatestDialog() != null);
        }
        assertEquals(Arrays.asList(true, false, false, false, false, false, false, false, false, false, true), shown);
        assertEquals(0, UnityPlayer.messages.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("SnailPluginsUtils.installFreeStoreCallback()"), sent());

        ShadowBuild.setModel("OBOX-2");
        MainActivity.installFreeStore("free.apk");
        assertEquals(2, sent().size());
    }

    /**
     * The match ignores letter case and where the text sits in the model name. Each of the three
     * listed models counts for isMuchPhone, and an empty model matches neither check.
     */
    @Test
    public void isOboxAndIsMuchPhoneMatchTheModelInAnyCase() {
        ShadowBuild.setModel("Tv OBox 3");
        assertTrue(MainActivity.isObox());
        assertFalse(MainActivity.isMuchPhone());
        for (String model : new String[]{"MUCH V1", "x-W3D", "w2m"}) {
            ShadowBuild.setModel(model);
            assertTrue(model, MainActivity.isMuchPhone());
        }
        ShadowBuild.setModel("");
        assertFalse(MainActivity.isObox() || MainActivity.isMuchPhone());
    }

    /** resume, pause and event give AdsLog the manifest's media_id, or the caller's channel while it was never read. */
    @Test
    public void adsLogGetsTheMediaIdUnlessItWasNeverRead() throws Exception {
        MainActivity.resume("ch9", "p1", "7", "");
        MainActivity.event("e1", "ch9", "p1", "7", "3", "");
        idle();
        // The private static mediaID is set to -1 by reflection. After that, pause records ch9
        // where 1001 appeared before, and the resume with app id "seven" leaves no record.
        Field mediaID = MainActivity.class.getDeclaredField("mediaID");
        mediaID.setAccessible(true);
        mediaID.set(null, "-1");
        MainActivity.pause("ch9", "p1", "7", "");
        MainActivity.resume("ch9", "p1", "seven", "");
        idle();
        // With this package name, the event keeps the -1 media id instead of taking the caller's
        // channel.
        UnityPlayer.currentActivity = new Activity() {
            @Override
            public String getPackageName() {
                return "com.chosen.snail.game";
            }
        };
        MainActivity.event("e2", "ch9", "p1", "7", "3", "");
        idle();
        assertEquals(Arrays.asList("AdsLog.onStart 1001,p1,7", "AdsLog.event e1 1001,p1,7", "AdsLog.onStop ch9,p1,7", "AdsLog.event e2 -1,p1,7"),
                DataCollect.records);
    }

    @Test
    public void clipboardCopyAndPasteFromTheUnityThread() throws Exception {
        MainActivity.setCopy("hello");
        // getPaste runs on its own thread. The main looper is idled until that thread ends, so any
        // work it posts to the main thread can run.
        Thread unity = new Thread(MainActivity::getPaste);
        unity.start();
        while (unity.isAlive()) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("Game.OngetPasteCallback(hello)"), sent());
    }

    @Test
    public void checkUpdateReportsOnceTheFetchEnds() throws Exception {
        // Nothing listens on port 1, so the fetch fails, yet the callback still arrives with empty
        // content.
        MainActivity.checkUpdate("http://127.0.0.1:1/version");
        for (int i = 0; i < 500 && UnityPlayer.messages.isEmpty(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("Game.OncheckUpdateCallback()"), sent());
    }

    @Test
    public void screensOpenedForUnity() {
        MainActivity.openBrowser("http://127.0.0.1/page");
        idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/page", view.getDataString());

        MainActivity.startQrCode();
        assertEquals(CaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        CaptureActivity.decode("code-42");
        assertEquals(Arrays.asList("Game.OnQrCodeCallback(code-42)"), sent());

        MainActivity.showNotice("http://127.0.0.1/notice", 0, 0, 0.5f, 0.5f);
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((ViewGroup) notice.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/notice", shadowOf(page).getLastLoadedUrl());
        assertEquals(Gravity.CENTER, notice.getWindow().getAttributes().gravity);
    }

    @Test
    public void startCheckAccWarnsOfInstalledAppsThatAreNotAllowed() {
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(app.getPackageManager()).installPackage(cheat);
        MainActivity.StartCheckAcc(new String[]{"com.cheat.tool", "com.absent"}, new String[]{"com.absent"});
        idle();
        List<String> warned = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SnailUtil")) {
            warned.add(item.msg);
        }
        assertEquals(Arrays.asList("app not allowed beside the game: com.cheat.tool"), warned);
    }

    @Test
    public void gameOnPermissionHandleReportsTheAnswer() {
        String camera = "android.permission.CAMERA";
        MainActivity.gameOnPermissionHandle(camera);
        idle();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        activity.getFragmentManager().findFragmentByTag(SnailUtil.PermissionFragment.TAG)
                .onRequestPermissionsResult(1, new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});

        shadowOf(app).grantPermissions(camera);
        MainActivity.gameOnPermissionHandle(camera);
        assertEquals(Arrays.asList("Game.RequestPermissionDenied(" + camera + ")", "Game.RequestPermissionGranted(" + camera + ")"), sent());
    }
}
