package app.rx;

import live.hatch.base.NetworkRequestProxy;

import rx.functions.Func2;

/**
 * Calls NetworkRequestProxy.keepFirst for its effect only. The first argument is always returned
 * unchanged.
 */
public final class NetworkProxyCombiner implements Func2 {
    public static final NetworkProxyCombiner INSTANCE = new NetworkProxyCombiner();

    private NetworkProxyCombiner() {
    }

    @Override
    public final Object call(Object first, Object second) {
        NetworkRequestProxy.keepFirst(first, second);
        return first;
    }
}
