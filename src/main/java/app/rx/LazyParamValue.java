package app.rx;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lazily creates a value from a parameter on the first {@link #get(Object)} call and caches it for later calls.
 *
 * @param <T> The type of the lazily created value
 * @param <ParamType> The param type
 */
public class LazyParamValue<ParamType, T> {

    public static final String LAZY_TAG = "Lazy";

    public final Func1<ParamType, T> factory;
    /**
     * Volatile, so the unlocked read in get(param) sees a fully created value.
     */
    public volatile T value = null;
    public Action1<T> onCreated = null;

    public LazyParamValue(Func1<ParamType, T> factory) {
        this.factory = factory;
    }

    /**
     * Only the param of the first successful creation is used; later calls return the cached value
     * and ignore their param. A null result is not cached.
     */
    public T get(ParamType param) {
        T res = value;
        if (res == null) {
            synchronized (this) {
                res = value;
                if (res == null) {
                    res = factory.call(param);
                    if (onCreated != null) {
                        onCreated.call(res);
                    }
                    value = res;
                }
            }
        }
        return res;
    }

    public T peek() {
        return value;
    }

    /**
     * Runs the callback at once if the value exists; otherwise it replaces any earlier pending
     * callback.
     */
    public void whenReady(Action1<T> callback) {
        synchronized (this) {
            if (value != null) {
                callback.call(value);
            } else {
                this.onCreated = callback;
            }
        }
    }
}
