/*
 * Holds a cached value with the absolute millisecond time after which ExpiringLruCache treats it
 * as expired.
 */
package app.util;

public class CacheEntry<T> {
    public final T value;
    public final long expiresAt;

    public CacheEntry(T value, long expiresAt) {
        this.value = value;
        this.expiresAt = expiresAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public T getValue() {
        return value;
    }
}
