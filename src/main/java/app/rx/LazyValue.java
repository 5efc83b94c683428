package app.rx;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Lazily creates a value on the first {@link #get()} call and caches it for later calls.
 *
 * @param <T> The type of the lazily created value
 */
public class LazyValue<T> {

    public static final String LAZY_TAG = "Lazy";

    public final Func0<T> factory;
    /**
     * Volatile, so the unlocked read in get() sees a fully created value.
     */
    public volatile T value = null;
    public Action1<T> onCreated = null;

    public LazyValue(Func0<T> factory) {
        this.factory = factory;
    }

    /**
     * Double-checked locking: the factory runs at most once per non-null result. A null result is
     * never cached, so the factory runs again on the next call.
     */
    public T get() {
        T res = value;
        if (res == null) {
            synchronized (this) {
                res = value;
                if (res == null) {
                    res = factory.call();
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
     * callback, so only one is kept.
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
