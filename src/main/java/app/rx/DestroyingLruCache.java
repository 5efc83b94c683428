/*
 * LruCache that calls destroy on every value leaving it, whether it is evicted for size, removed,
 * or replaced by put.
 */
package app.rx;

import android.util.LruCache;

public class DestroyingLruCache<K, V extends Destroyable> extends LruCache<K, V> {

    public DestroyingLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        // Runs for replacement too, so putting the same instance again under its own key destroys
        // that instance.
        oldValue.destroy();
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
