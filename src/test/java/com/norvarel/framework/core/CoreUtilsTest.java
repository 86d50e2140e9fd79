/*
 * Robolectric tests of ClickUtil's double-click timing, JSONUtils list and object parsing, and
 * App.get returning the running application.
 */
package com.norvarel.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.framework.core.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void secondClickWithinTheIntervalIsFast() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertFalse(ClickUtil.isFastDoubleClick(-1, 500));
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // 300 ms after the first click falls inside its 500 ms interval; the test expects the
        // no-argument call to count as a repeat of that click.
        assertTrue(ClickUtil.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // The gap is now 600 ms, past the 500 ms interval, so the click is not fast.
        assertFalse(ClickUtil.isFastDoubleClick());
        // Another id is no double click of the first.
        assertFalse(ClickUtil.isFastDoubleClick(3, 500));
    }

    @Test
    public void listJsonParsesItemsAndBadJsonGivesAnEmptyList() {
        List<Item> items = JSONUtils.toListObj("[{\"id\":1,\"name\":\"a\"},{\"id\":2}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).name);
        assertEquals(2, items.get(1).id);
        // Malformed input is expected to give an empty list rather than null or an exception.
        assertTrue(JSONUtils.toListObj("{not json", Item.class).isEmpty());
        // Writing the first item to JSON and reading it back keeps id 1.
        assertEquals(1, JSONUtils.toObj(JSONUtils.toJSON(items.get(0)), Item.class).id);
    }

    @Test
    public void appIsTheRunningApplication() {
        assertSame(RuntimeEnvironment.getApplication(), App.get());
    }

    static class Item {
        int id;
        String name;
    }
}
