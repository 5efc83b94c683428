/*
 * An LruCache whose entries carry an expiry time derived from a millisecond time-to-live. Expiry
 * is checked only in getValue, so stale entries keep their space until they are read or evicted by
 * size.
 */
package app.util;

import android.util.LruCache;

public class ExpiringLruCache<K, V> extends LruCache<K, CacheEntry<V>> {
    public ExpiringLruCache(int maxSize) {
        super(maxSize);
    }

    // Expired entries are evicted on read
    public V getValue(K key) {
        CacheEntry<V> entry = super.get(key);
        if (entry == null) return null;
        // An entry put at 1000 with ttl 5000 expires at 6000 and is still returned at exactly
        // 6000.
        if (entry.getExpiresAt() < System.currentTimeMillis()) {
            remove(key);
            entry = super.get(key);
            return entry != null ? entry.getValue() : null;
        }
        return entry.getValue();
    }

    public void put(K key, V value, long ttl) {
        super.put(key, new CacheEntry<>(
                value,
                System.currentTimeMillis() + ttl
        ));
    }
}
