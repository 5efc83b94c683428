/*
 * Tests the string-keyed observable caches. A timed cache serves a stored value again while it is
 * fresh and reloads it once its lifetime has passed, and a cache entry holding a failed observable
 * is loaded again.
 */
package app.cache2;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class TimedObservableCacheTest {
    private final AtomicInteger loads = new AtomicInteger();

    /**
     * Each call that reaches the loader bumps the shared counter, so the number returned tells how
     * many loads have run so far.
     */
    private int get(ObservableCache cache) {
        return cache.getOrCall("k", () -> Observable.just(loads.incrementAndGet())).toBlocking().single();
    }

    @Test
    public void servesStoredValueUntilItExpires() {
        TimedObservableCache fresh = new TimedObservableCache(4, 60000);
        assertEquals(1, get(fresh));
        assertEquals(1, get(fresh));

        // A lifetime of 0 makes each entry stale at once, so both gets load again and return 2 and
        // then 3.
        TimedObservableCache expired = new TimedObservableCache(4, 0);
        assertEquals(2, get(expired));
        assertEquals(3, get(expired));
        // evictExpired empties the zero-lifetime cache, while the 60000 cache keeps its single
        // entry.
        expired.evictExpired();
        assertEquals(0, expired.cache.size());
        assertEquals(1, fresh.cache.size());
    }

    @Test
    public void failedCachedValueIsReloaded() {
        ObservableCache cache = new ObservableCache(4);
        // After this stored error, the first get loads 1, and the second get serves that stored 1.
        cache.put("k", Observable.error(new RuntimeException()));
        assertEquals(1, get(cache));
        assertEquals(1, get(cache));
    }
}
