/*
 * Checks that KvDataSource over a named Kv file keeps its values: two sources opened on the same
 * file name see each other's writes, removals and clears, mixing blocking calls with async ones
 * waited on through blockingAwait and blockingGet.
 */
package com.norvarel.qukan.lib.datasource.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KvDataSourceTest {

    @Test
    public void storesReadsAndRemovesValues() {
        KvDataSource source = KvDataSource.of(new Kv(RuntimeEnvironment.getApplication(), "kv_test"));
        source.putString("name", "alice");
        source.putInt("age", 30);
        // blockingAwait waits for the async write to finish before the second source reads it.
        source.putBooleanAsync("vip", true).blockingAwait();
        source.putStringSet("tags", Collections.singleton("a"));

        // a second source over the same file sees the values
        KvDataSource again = KvDataSource.of(new Kv(RuntimeEnvironment.getApplication(), "kv_test"));
        assertEquals("alice", again.getString("name", null));
        assertEquals(30, again.getInt("age", 0));
        assertTrue(again.getBooleanAsync("vip", false).blockingGet().get());
        assertEquals(Collections.singleton("a"), again.getStringSet("tags", null));

        again.remove("name");
        // A removal through again shows up in source; the async getter wraps the value, and get()
        // yields null once the key is gone.
        assertNull(source.getStringAsync("name", null).blockingGet().get());
        assertEquals(30, source.getInt("age", 0));

        source.clearAsync().blockingAwait();
        // After clearAsync no key is left, so the default -1 comes back.
        assertEquals(-1, again.getInt("age", -1));
    }
}
