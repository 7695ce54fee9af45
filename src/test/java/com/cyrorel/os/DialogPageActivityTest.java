/*
 * Tests DialogPageActivity, a container that builds and hosts the DialogPage class named by its
 * TAG_CLASS extra, under Robolectric. TestPage and its two subclasses log each callback that
 * reaches them into a static list and remember the last page built; the tests read both. Moving
 * between pages finishes the current container and starts a new one. next() plays Android's part
 * by building the started intent, so each forward or back needs a following next() before the new
 * page exists. A page stack shared by the containers decides where back goes, and finishing a
 * container clears it.
 */
package com.cyrorel.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogPageActivityTest {
    /** A page as the code that uses the container hands it in; it records what reaches it. */
    public static class TestPage extends DialogPage {
        /**
         * Static, so pages in every new container write to the same record; setUp clears both
         * before each test.
         */
        static final List<String> events = new ArrayList<>();
        static TestPage last;

        @Override
        public View onCreateView() {
            // Set when the view is built, so after each next() it points at the page just created.
            last = this;
            TextView view = new TextView(getActivity());
            view.setText(getClass().getSimpleName());
            return view;
        }

        @Override public void onCreate(Bundle state) { events.add("create"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onDestroy() { events.add("destroy"); }
        @Override public void onActivityResult(int request, int result, Intent data) { events.add("result " + request); }
        @Override public void onRequestPermissionsResult(int request, String[] p, int[] g) { events.add("permissions " + request); }
        @Override public void onConfigurationChanged(Configuration c) { events.add("configuration"); }
        /**
         * Puts a marker in the bundle so the test can see that the container hands its outState to
         * the page.
         */
        @Override public void onSaveInstanceState(Bundle out) { out.putString("page", "saved"); }
    }

    public static class SecondPage extends TestPage {
    }

    public static class ThirdPage extends TestPage {
    }

    @Before
    public void setUp() {
        TestPage.events.clear();
        TestPage.last = null;
    }

    /**
     * Gives each page a distinct n, so a test can tell which page instance received which args.
     */
    private static Bundle args(int n) {
        Bundle b = new Bundle();
        b.putInt("n", n);
        return b;
    }

    private static DialogPageActivity show(Class<?> page, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogPageActivity.class);
        intent.putExtra(DialogPageActivity.TAG_CLASS, page.getName());
        if (args != null)
            intent.putExtra(DialogPageActivity.TAG_ARGS, args);
        return Robolectric.buildActivity(DialogPageActivity.class, intent).setup().get();
    }

    /** Starts what the activity asked for, as Android would; null when it asked for nothing. */
    private static DialogPageActivity next(DialogPageActivity from) {
        // Each move replaces the activity, so the old container must already be finishing before
        // the new one is built.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null)
            return null;
        assertTrue(from.isFinishing());
        assertEquals(DialogPageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DialogPageActivity.class, started).setup().get();
    }

    @Test
    public void showsThePageWithItsArgsAndForwardsCalls() {
        ActivityController<DialogPageActivity> controller = Robolectric.buildActivity(DialogPageActivity.class,
                new Intent().putExtra(DialogPageActivity.TAG_CLASS, TestPage.class.getName())
                        .putExtra(DialogPageActivity.TAG_ARGS, args(7))).setup();
        DialogPageActivity activity = controller.get();
        TestPage page = TestPage.last;

        assertSame(activity, page.getActivity());
        assertSame(activity, page.getPageManager());
        assertEquals(7, page.getPageArgs().getInt("n"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("TestPage", ((TextView) content.getChildAt(0)).getText().toString());

        // Direct calls and lifecycle steps. The expected list shows each is forwarded once, in
        // order, while saving state reaches the page without logging an event.
        activity.onActivityResult(3, 0, null);
        activity.onRequestPermissionsResult(4, new String[0], new int[0]);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        assertEquals(List.of("create", "resume", "result 3", "permissions 4", "configuration", "pause", "destroy"),
                TestPage.events);
        assertEquals("saved", saved.getString("page"));
        // The configuration change did not build a new page; last is still the first instance.
        assertSame(page, TestPage.last);
    }

    @Test
    public void forwardThenBackRebuildsTheEarlierPageWithItsArgs() {
        DialogPageActivity first = show(TestPage.class, args(1));
        first.forward(SecondPage.class, args(2));
        DialogPageActivity second = next(first);
        assertTrue(TestPage.last instanceof SecondPage);
        assertEquals(2, TestPage.last.getPageArgs().getInt("n"));

        // Back goes to the page, whose default returns to the kept page.
        second.onBackPressed();
        DialogPageActivity again = next(second);
        assertEquals(TestPage.class, TestPage.last.getClass());
        assertEquals(1, TestPage.last.getPageArgs().getInt("n"));

        // Nothing kept: back closes the container.
        again.onBackPressed();
        assertNull(next(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void clearPageStackDropsTheLastKeptPages() {
        DialogPageActivity a = show(TestPage.class, args(1));
        // forward without a flag keeps the page; forward(..., false) leaves SecondPage unkept;
        // forward with true keeps ThirdPage. ThirdPage got no args, so its getPageArgs is null.
        a.forward(SecondPage.class);
        DialogPageActivity b = next(a);
        b.forward(ThirdPage.class, false);
        DialogPageActivity c = next(b);
        assertNull(TestPage.last.getPageArgs());
        c.forward(TestPage.class, args(4), true);
        DialogPageActivity d = next(c);

        // Kept: the first page and the third; the second was left unkept.
        d.clearPageStack(0);
        // The 0 above and this -1 leave the stack as it was. 1 drops the last kept page,
        // ThirdPage, so backward rebuilds the first page with n = 1.
        d.clearPageStack(-1);
        d.clearPageStack(1);
        d.backward();
        next(d);
        assertEquals(TestPage.class, TestPage.last.getClass());
        assertEquals(1, TestPage.last.getPageArgs().getInt("n"));

        // Clearing more than is kept (5, with one page kept) empties the stack, so backward starts
        // nothing.
        a = show(TestPage.class, null);
        a.forward(SecondPage.class, (Bundle) null);
        b = next(a);
        b.clearPageStack(5);
        b.backward();
        assertNull(next(b));
    }

    @Test
    public void withoutTheClassExtraItFinishesAndThrows() {
        DialogPageActivity a = show(TestPage.class, null);
        a.forward(SecondPage.class);

        // With no extras at all, create must throw NullPointerException with this exact message,
        // and the activity must already be finishing.
        ActivityController<DialogPageActivity> controller = Robolectric.buildActivity(DialogPageActivity.class);
        try {
            controller.create();
            fail();
        } catch (NullPointerException e) {
            assertEquals("class extra is null", e.getMessage());
        }
        assertTrue(controller.get().isFinishing());
        // Finishing clears the shared page stack.
        DialogPageActivity b = next(a);
        b.backward();
        assertNull(next(b));
    }
}
