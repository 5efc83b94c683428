/*
 * Adds a time-to-live to ObservableCache by wrapping each stored observable in an entry with an
 * absolute expiry time. Lookups treat an expired entry as missing, so getOrCall reloads and
 * overwrites it. Until then, expired entries stay in the LRU map unless evictExpired or normal LRU
 * eviction removes them.
 */
package app.cache2;

import java.util.Map;

import rx.Observable;

public class TimedObservableCache extends ObservableCache {
    public final long ttlMillis;

    public TimedObservableCache(int capacity, long timeToLiveInMillis) {
        super(capacity);

        this.ttlMillis = timeToLiveInMillis;
    }

    private long nowMillis() {
        // Uses the monotonic nanoTime clock, so expiry is unaffected by wall-clock changes. The
        // values only mean something when compared with each other.
        return System.nanoTime() / 1000000L;
    }

    @Override
    public <T> Object toCacheValue(Observable<T> observable) {
        long nowMillis = nowMillis();
        // For example, a TTL of 5000 stored at time 1000 expires at 6000.
        return new TimedEntry(observable, nowMillis + ttlMillis);
    }

    @Override
    public <T> Observable<T> getCached(Object key) {
        TimedEntry entry = (TimedEntry) cache.get(key);
        if (entry == null) {
            return null;
        }

        long nowMillis = nowMillis();
        // At exactly expiresAt the entry already counts as expired, the same boundary evictExpired
        // uses.
        if (nowMillis < entry.expiresAt) {
            return (Observable<T>) entry.observable;
        } else {
            return null; //value recalculated
        }
    }

    /**
     * Manually call this method to eagerly evict expired values.
     */
    public void evictExpired() {
        // Iterating a snapshot copy lets entries be removed from the live cache inside the loop.
        final Map<Object, Object> snapshot = cache.snapshot();
        final long nowMillis = nowMillis();
        for (Map.Entry<Object, Object> entry : snapshot.entrySet()) {
            TimedEntry timedEntry = (TimedEntry) entry.getValue();
            if (nowMillis >= timedEntry.expiresAt) {
                cache.remove(entry.getKey());
            }
        }
    }

    public static class TimedEntry {
        public Observable<?> observable;
        public long expiresAt;

        public TimedEntry(Observable<?> observable, long expiresAt) {
            this.observable = observable;
            this.expiresAt = expiresAt;
        }
    }
}
