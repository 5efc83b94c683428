/*
 * Caches observables by key in a bounded LRU map and loads missing entries through a
 * caller-supplied Func0. A loaded observable is shared and replayed, so its source runs once and
 * every later subscriber sees the same items. Subclasses change the stored form by overriding
 * toCacheValue and getCached, which must agree with each other.
 */
package app.cache2;

import androidx.collection.LruCache;

import rx.Observable;
import rx.functions.Func0;

public class ObservableCache {
    public final LruCache<Object, Object> cache;

    public ObservableCache(int capacity) {
        cache = new LruCache<>(capacity);
    }

    public <T> void put(Object key, Observable<T> observable) {
        cache.put(key, toCacheValue(observable));
    }

    public void clear() {
        cache.evictAll();
    }

    public <T> Observable<T> getOrCall(final Object key, Func0<Observable<T>> loader) {
        CachedCall call = new CachedCall(this, loader, key);

        // getCached may return null for a key that is present, for example an expired entry in a
        // subclass, and that case takes the load path too.
        Observable<T> result = getCached(key);
        if (result == null) {
            return (Observable<T>) call.call();
        }

        // A failed cached observable is replaced by a fresh load
        final Func0<Observable<T>> errorLoader = call;
        return result.onErrorResumeNext((Throwable throwable) -> errorLoader.call());
    }

    public <T> Observable<T> getCached(Object key) {
        return (Observable<T>) cache.get(key);
    }

    public <T> Object toCacheValue(Observable<T> observable) {
        return observable;
    }

    public Observable loadAndCache(Func0 loader, Object key) {
        // share().cache() subscribes to the loader's observable at most once and replays its items
        // to every later subscriber of the cached value.
        Observable result = ((Observable) loader.call()).share().cache();
        put(key, result);
        return result;
    }
}
