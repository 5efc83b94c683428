/*
 * Wraps a loader and key as a Func0 whose call asks the owning cache to run the loader and store
 * the result under that key.
 */
package app.cache2;

import rx.functions.Func0;

public final class CachedCall implements Func0 {
    public final ObservableCache owner;
    public final Func0 loader;
    public final Object key;

    public CachedCall(ObservableCache owner, Func0 loader, Object key) {
        this.owner = owner;
        this.loader = loader;
        this.key = key;
    }

    @Override
    public final Object call() {
        return owner.loadAndCache(loader, key);
    }
}
