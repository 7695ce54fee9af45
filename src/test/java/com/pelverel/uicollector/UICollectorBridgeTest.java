/*
 * Checks, under Robolectric, how UICollectorBridge handles a "target,json" UI list from Unity. It
 * sends the JSON back to Unity as a JavaMessage call, broadcasts an open-form intent and keeps the
 * controls, so QualityTesting's getters can answer by instance id. A second path starts from the
 * tool's get-UI-list broadcast: askTool sends it and idles the main looper so the receiver runs,
 * then sent reads back the put-UI-list reply after a Parcel round trip. The static context, the
 * broadcast manager and Unity's message log are reset before each test, so one test's state cannot
 * leak into the next.
 */
package com.pelverel.uicollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.android.gl2jni.QualityBroadcastManager;
import com.android.gl2jni.QualityGameControl;
import com.android.gl2jni.QualityTesting;
import com.snail.SnailApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UICollectorBridgeTest {
    /**
     * Two controls on a 1280x720 screen. The second has a negative instance id, so ids are kept as
     * strings with their sign. For quit, the bottom-left origin gives an absolute top of 720 - (60
     * + 600) = 60.
     */
    private static final String UI = "{\"fps\":58.5,\"scaleRatio\":1.5,\"screenWidth\":1280,"
            + "\"screenHeight\":720,\"controls\":["
            + "{\"name\":\"start\",\"instanceId\":11,\"text\":\"Start\",\"showText\":\"START\","
            + "\"width\":200,\"height\":80,\"left\":100,\"top\":40},"
            + "{\"name\":\"quit\",\"instanceId\":-12,\"text\":\"Quit\",\"showText\":\"QUIT\","
            + "\"width\":120,\"height\":60,\"left\":900,\"top\":600}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The collector keeps its context and broadcast manager in statics; each test has a new app.
        UICollectorBridge.activity = null;
        QualityTesting._qualityBroadcastManager = null;
        // Assertions below read the broadcast log of this same app through shadowOf(app), so the
        // bridge is given this test's app as its context.
        SnailApp.setContext(app);
        // UnityPlayer.messages is a shared static list; clearing it makes index 0 in each test
        // that test's first message.
        UnityPlayer.messages.clear();
    }

    /**
     * Returns the ids in the uilist extra of the last broadcast with this action, or null when
     * none was sent. Earlier broadcasts with the same action are ignored, which is why askTool
     * clears the log first.
     */
    private List<String> sent(String action) {
        List<String> ids = new ArrayList<>();
        Intent last = null;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (action.equals(i.getAction()))
                last = i;
        if (last == null)
            return null;
        // The tool reads the list in another process: pass the intent through a Parcel.
        Parcel p = Parcel.obtain();
        last.writeToParcel(p, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of what was
        // written.
        p.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The unparcelled extras need a class loader that can find QualityGameControl before the
        // list items can be built.
        read.setExtrasClassLoader(QualityGameControl.class.getClassLoader());
        // An item with no id adds null, which is how an unknown name shows up as an empty slot.
        for (QualityGameControl c : read.<QualityGameControl>getParcelableArrayListExtra("uilist"))
            ids.add(c.getId());
        return ids;
    }

    /**
     * Acts as the tool: clears earlier broadcasts and messages, asks for the comma-separated
     * names, and returns the reply's ids, or null if no reply came.
     */
    private List<String> askTool(String names) {
        shadowOf(app).clearBroadcastIntents();
        UnityPlayer.messages.clear();
        Intent ask = new Intent(QualityBroadcastManager.BROADCAST_NAME_GETUILIST);
        // A null argument leaves the extra out entirely, which is tested separately from an empty
        // string.
        if (names != null)
            ask.putExtra("ControlNameList", names);
        app.sendBroadcast(ask);
        // sendBroadcast only queues delivery; the receiver runs, and replies, when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return sent(QualityBroadcastManager.BROADCAST_NAME_PUTUILIST);
    }

    @Test
    public void sendUIListKeepsControlsForTheGetters() {
        // Before any list has arrived, a lookup gives null for text and -1 for numbers.
        assertNull(QualityTesting.getText("11"));
        assertEquals(-1, QualityTesting.getAbsTop("11"));

        UICollectorBridge.SendUIList("UIRoot," + UI);

        // Everything after the first comma is passed on unchanged to the target named before it.
        assertEquals("UIRoot.JavaMessage(" + UI + ")", UnityPlayer.messages.get(0));
        assertEquals(QualityBroadcastManager.BROADCAST_NAME_ONOPENFORM,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("Start", QualityTesting.getText("11"));
        assertEquals("QUIT", QualityTesting.getShowText("-12"));
        assertEquals("quit", QualityTesting.getName("-12"));
        assertEquals(200, QualityTesting.getWidth("11"));
        assertEquals(80, QualityTesting.getHeight("11"));
        assertEquals(100, QualityTesting.getAbsLeft("11"));
        // Unity's origin is bottom-left: 720 - (80 + 40).
        assertEquals(600, QualityTesting.getAbsTop("11"));
        assertEquals(58.5f, QualityTesting.getFPS(), 0f);
        assertEquals(1.5f, QualityTesting.getScaleRatio(), 0f);
        // An id that is not in the list gets the same null and -1 answers as before any list.
        assertNull(QualityTesting.getName("99"));
        assertEquals(-1, QualityTesting.getWidth("99"));

        // Without a comma nothing is parsed; the next list replaces the previous one.
        UICollectorBridge.SendUIList("UIRoot");
        assertEquals("Start", QualityTesting.getText("11"));
        // The call without a comma sent nothing to Unity, so the log still holds only the first
        // message.
        assertEquals(1, UnityPlayer.messages.size());
        // An empty controls array still replaces the stored list, so id 11 is gone afterwards.
        UICollectorBridge.SendUIList("UIRoot,{\"controls\":[]}");
        assertNull(QualityTesting.getText("11"));
    }

    @Test
    public void getUIListBroadcastIsAnsweredWithIdsAndDrawArea() {
        UICollectorBridge.SendUIList("UIRoot," + UI);

        // Ids come back in the order the names were asked for: quit (-12) first, then start (11).
        assertEquals(List.of("-12", "11"), askTool("quit,start"));
        assertEquals(1, UnityPlayer.messages.size());
        // With graphics debugging on, the found controls are also sent to Unity as a DrawArea
        // call. Stripping the call wrapper leaves JSON that parses as a ControlInfoList in the
        // asked order.
        String draw = UnityPlayer.messages.get(0);
        assertEquals(true, draw.startsWith("UIRoot.DrawArea({"));
        ControlInfoList drawn = new com.google.gson.Gson().fromJson(
                draw.substring("UIRoot.DrawArea(".length(), draw.length() - 1), ControlInfoList.class);
        assertEquals("quit", drawn.controls.get(0).name);
        assertEquals("start", drawn.controls.get(1).name);

        // An empty or missing list asks for every control.
        List<String> all = askTool("");
        // The order for the "all" request is not fixed, so the ids are sorted first; in natural
        // order "-12" comes before "11" because '-' sorts below '1'.
        all.sort(null);
        assertEquals(List.of("-12", "11"), all);
        // askTool clears the messages each time, so exactly one message here means one draw call
        // for the request for every control.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals(2, askTool(null).size());

        // Unknown names give empty slots and, with no control found, nothing to draw.
        assertEquals(java.util.Arrays.asList("11", null), askTool("start,nothing"));
        assertEquals(java.util.Arrays.asList((String) null), askTool("nothing"));
        // Nothing matched, so no draw call was made.
        assertEquals(0, UnityPlayer.messages.size());

        // The flag is static: turning it off stops the draw call but not the reply, and the
        // finally block restores it so later tests are unaffected.
        UICollectorBridge.graphicsDebugEnabled = false;
        try {
            assertEquals(List.of("11"), askTool("start"));
            assertEquals(0, UnityPlayer.messages.size());
        } finally {
            UICollectorBridge.graphicsDebugEnabled = true;
        }
    }

    @Test
    public void duplicateNamesKeepTheFirstControl() {
        UICollectorBridge.SendUIList("UIRoot,{\"controls\":["
                + "{\"name\":\"ok\",\"instanceId\":1,\"text\":\"first\"},"
                + "{\"name\":\"ok\",\"instanceId\":2,\"text\":\"second\"}]}");

        // Looking up by name yields only instance 1, the first control in the list.
        assertEquals(List.of("1"), askTool("ok"));
        // Both stay reachable by id.
        assertEquals("second", QualityTesting.getText("2"));
    }
}
