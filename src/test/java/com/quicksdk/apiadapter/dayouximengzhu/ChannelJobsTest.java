/*
 * Drives a channel adapter end to end under Robolectric. QuickSDK's Sdk, User and Payment entry
 * points are called as a game would call them, PlatformPages acts as the user on the platform's
 * dialogs, and PlatformServer supplies accounts, orders and pushed messages. Each notifier
 * callback registered in setUp appends a short string to events, and the tests wait for those
 * strings with await. Most tests need init, with the privacy dialog agreed, before login, and
 * login before paying, reporting a role or receiving heartbeat messages; tearDown logs out after
 * each test.
 */
package com.quicksdk.apiadapter.dayouximengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tellevel.platform.PlatformPages;
import cn.tellevel.platform.PlatformServer;
import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.dialogs.PrivacyDialog;
import cn.tellevel.qysdk.storage.QyStorage;
import cn.tellevel.qysdk.utils.LwResUtils;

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
import com.tortetro.anysdksub.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The channel's jobs, reached as QuickSDK (its stand-in) calls the adapters, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ChannelJobsTest {
    /**
     * A copy-on-write list, because callbacks may be added from other threads while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each notifier records its outcome as a string carrying the uid, message or cp order id,
        // which is what the tests match on.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String m, String t) { events.add("initFailed:" + m); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) { events.add("login:" + u.getUID()); }
            public void onCancel() { events.add("loginCancel"); }
            public void onFailed(String m, String t) { events.add("loginFailed:" + m); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String m, String t) { events.add("logoutFailed"); }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo u) { events.add("switch"); }
            public void onCancel() { events.add("switchCancel"); }
            public void onFailed(String m, String t) { events.add("switchFailed"); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String id, String cp, String extra) { events.add("paid:" + cp); }
            public void onCancel(String cp) { events.add("payCancel:" + cp); }
            public void onFailed(String cp, String m, String t) { events.add("payFailed:" + cp + ":" + m); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit"); }
            public void onFailed(String m, String t) { events.add("exitFailed"); }
        });
    }

    @After
    public void tearDown() {
        // Logging out clears the stored user (see the logout test), so no session carries into the
        // next test.
        User.getInstance().logout(activity);
    }

    /**
     * 500 rounds of idling the main looper plus a 10 ms sleep give roughly five seconds. Callbacks
     * posted to the main thread run only when it is idled. On timeout, the error lists the events
     * seen so far.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out; events " + events);
    }

    private void awaitEvent(String event) throws InterruptedException {
        await(() -> events.contains(event));
    }

    private void init() throws Exception {
        Sdk.getInstance().init(activity, "code", "key");
        // The privacy dialog appears asynchronously, and agreeing before it is shown would find no
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        PlatformPages.agreePrivacy();
        awaitEvent("init");
    }

    private String login() throws Exception {
        // A random account name keeps each test's accounts apart on the shared server.
        String account = "u" + UUID.randomUUID();
        PlatformServer.addAccount(account, "pw");
        User.getInstance().login(activity);
        PlatformPages.login(account, "pw");
        // Waits for any login event, because the uid is not known in advance.
        await(() -> events.stream().anyMatch(e -> e.startsWith("login:")));
        return account;
    }

    @Test
    public void initShowsPrivacyThenSucceedsOrFailsOnRefusal() throws Exception {
        init();
        assertEquals("1001", QyStorage.getCpid());
        // Resetting first makes the wait below find the second privacy dialog, not the one already
        // agreed to.
        ShadowDialog.reset();
        Sdk.getInstance().init(activity, "code", "key");
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog);
        PlatformPages.closeDialog();
        // Closing the dialog instead of agreeing fails init with the platform's refusal message.
        awaitEvent("initFailed:未同意隐私政策");
    }

    @Test
    public void loginSucceedsFailsWithServerMessageOrCancels() throws Exception {
        init();
        String account = login();
        // The stored user holds the account name, and its uid is the one the login notifier
        // reported.
        assertEquals(account, QyStorage.restoreUserBean().getUserName());
        assertTrue(events.contains("login:" + QyStorage.restoreUserBean().getuID()));

        User.getInstance().login(activity);
        // The same account with a wrong password fails with the server's message, and closing the
        // next login dialog reports a cancel.
        PlatformPages.login(account, "wrong");
        awaitEvent("loginFailed:密码错误");
        User.getInstance().login(activity);
        PlatformPages.closeDialog();
        awaitEvent("loginCancel");
    }

    @Test
    public void logoutClearsSessionAndSwitchBecomesLogout() throws Exception {
        init();
        login();
        User.getInstance().logout(activity);
        awaitEvent("logout");
        assertNull(QyStorage.restoreUserBean());

        // Cleared so the next login wait is not satisfied by the earlier login event.
        events.clear();
        login();
        String other = "o" + UUID.randomUUID();
        PlatformServer.addAccount(other, "pw2");
        // Logging in as another account while signed in is reported as a logout rather than a
        // switch, and it leaves no stored user.
        User.getInstance().login(activity);
        PlatformPages.login(other, "pw2");
        awaitEvent("logout");
        assertNull(QyStorage.restoreUserBean());
    }

    /**
     * Starts a payment of 6.1 for one Gem for role r1 with a fresh cp order id, and returns that
     * id so the events can be matched.
     */
    private String pay() {
        String cp = "cp" + UUID.randomUUID();
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cp);
        order.setGoodsName("Gem");
        order.setCount(1);
        order.setAmount(6.1);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        Payment.getInstance().pay(activity, order, role);
        return cp;
    }

    @Test
    public void payIsUnpaidUntilMarkedPaidOrIsCancelled() throws Exception {
        init();
        login();
        String unpaid = pay();
        // Finishing the page without the server marking the order paid gives payFailed with the
        // unpaid message.
        PlatformPages.payDone();
        awaitEvent("payFailed:" + unpaid + ":订单未支付");

        String paid = pay();
        // Order matters: open the page, mark the order paid on the server, then finish, so the
        // order is already paid when the page is done.
        PlatformPages.openPayPage();
        PlatformServer.markPaid(paid);
        PlatformPages.payDone();
        awaitEvent("paid:" + paid);

        String cancelled = pay();
        // Closing the pay dialog reports a cancel carrying the cp order id.
        PlatformPages.closeDialog();
        awaitEvent("payCancel:" + cancelled);
    }

    @Test
    public void roleReportReachesThePlatform() throws Exception {
        init();
        String account = login();
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r9");
        role.setGameUserLevel("12");
        User.getInstance().setGameRoleInfo(activity, role, false);
        // The report reaches the server in the background, so the server's record is polled until
        // the role id appears.
        await(() -> "r9".equals(PlatformServer.reportedRole(account).get("roleId")));
        assertEquals("12", PlatformServer.reportedRole(account).get("roleLevel"));
    }

    @Test
    public void exitConfirmedOrCancelled() throws Exception {
        init();
        Sdk.getInstance().exit(activity);
        // Closing the exit dialog dismisses it with no exit event; confirming the next one gives
        // exit.
        PlatformPages.closeDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(events.contains("exit"));
        Sdk.getInstance().exit(activity);
        PlatformPages.confirmExit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("exit"));
    }

    @Test
    public void heartbeatShowsPushedMessages() throws Exception {
        init();
        login();
        // A type "2" message with a link shows in the floating message view and opens the link
        // when tapped.
        PlatformServer.push("2", "gift", "http://127.0.0.1/gift");
        // Advancing the looper's clock by one heartbeat interval runs the heartbeat that fetches
        // pushed messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuYouSdk.HEARTBEAT_INTERVAL_MILLIS));
        View decor = activity.getWindow().getDecorView();
        TextView msg = decor.findViewById(LwResUtils.getId("yqyx_float_msg_right"));
        await(() -> "gift".equals(msg.getText().toString()) && msg.isShown());
        PlatformPages.tapFloatMessage();
        assertEquals(Uri.parse("http://127.0.0.1/gift"), shadowOf(activity).getNextStartedActivity().getData());

        // A type "1" message with no link is shown as a TextView added last to the decor view.
        PlatformServer.push("1", "notice", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuYouSdk.HEARTBEAT_INTERVAL_MILLIS));
        ViewGroup root = (ViewGroup) decor;
        await(() -> root.getChildAt(root.getChildCount() - 1) instanceof TextView
                && "notice".equals(((TextView) root.getChildAt(root.getChildCount() - 1)).getText().toString()));
    }

    @Test
    public void lifecycleHandsDeepLinksOn() {
        // onCreate saves the cid from the view intent's URI in the "data" preferences, and a later
        // onNewIntent overwrites it: 77 becomes 88, with path /store.
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("qygame://open/store?cid=77"));
        Activity linked = Robolectric.buildActivity(Activity.class, start).setup().get();
        Sdk.getInstance().onCreate(linked);
        android.content.SharedPreferences data = linked.getSharedPreferences("data", Context.MODE_PRIVATE);
        assertEquals("77", data.getString("deepLinkCid", ""));
        Sdk.getInstance().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("qygame://open/store?cid=88")));
        assertEquals("88", data.getString("deepLinkCid", ""));
        assertEquals("/store", data.getString("deepLinkPath", ""));
    }

    @Test
    public void invalidatedWebCacheIsClearedByTheNextDialog() throws Exception {
        init();
        // invalidateWebCache only sets a flag. The next dialog, here the login dialog, clears it
        // and records a positive time.
        QuYouSdk.getInstance().invalidateWebCache();
        assertTrue(QyStorage.isWebCacheForceInvalidate());
        User.getInstance().login(activity);
        assertFalse(QyStorage.isWebCacheForceInvalidate());
        assertTrue(QyStorage.getWebCacheLastInvalidatedAt() > 0);
    }
}
