/*
 * Checks that entries given to updateQualities are kept in the shared preferences of the
 * Robolectric application, so a new QualityConfigManager that calls init on the same context reads
 * them back, and that getBestQuality returns the entry with the highest priority.
 */
package com.taldelor.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityConfigManagerTest {

    private static QualityEntry entry(int priority, int mic) {
        QualityEntry e = new QualityEntry();
        e.priority = priority;
        e.mic = mic;
        return e;
    }

    @Test
    public void keepsEntriesInPreferencesAndReturnsTheBest() {
        Context context = RuntimeEnvironment.getApplication();
        QualityConfigManager first = new QualityConfigManager();
        first.init(context);
        // Nothing has been stored for this application yet, so there is no best entry.
        assertNull(first.getBestQuality());
        first.updateQualities(Arrays.asList(entry(3, 1), entry(7, 2), entry(5, 3)));

        // A second manager with its own init sees the update made through the first one. Of
        // priorities 3, 7 and 5, the entry with 7 wins, and its mic is 2.
        QualityConfigManager second = new QualityConfigManager();
        second.init(context);
        assertEquals(7, second.getBestQuality().priority);
        assertEquals(2, second.getBestQuality().mic);

        // An empty update keeps what is stored; equal priorities give the later entry.
        second.updateQualities(Collections.<QualityEntry>emptyList());
        second.updateQualities(Arrays.asList(entry(4, 8), entry(4, 9)));
        // A third manager reads back what the tied update stored. Between the two priority-4
        // entries, the expected mic is 9, which comes from the second entry.
        QualityConfigManager third = new QualityConfigManager();
        third.init(context);
        assertEquals(9, third.getBestQuality().mic);
    }
}
