/*
 * Stores one entry that lives a minute and one with lifetime -1, then checks what reads return for
 * each and for an absent key.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpiringLruCacheTest {
    @Test
    public void liveEntryIsServedAndExpiredOneEvicted() {
        ExpiringLruCache<String, String> cache = new ExpiringLruCache<>(4);
        cache.put("live", "a", 60_000);
        // With lifetime -1 the entry reads as absent at once.
        cache.put("old", "b", -1);
        assertEquals("a", cache.getValue("live"));
        assertNull(cache.getValue("old"));
        // After getValue finds it expired, the plain get also returns null, so the expired entry
        // is gone from the cache.
        assertNull(cache.get("old"));
        assertNull(cache.getValue("missing"));
    }
}
