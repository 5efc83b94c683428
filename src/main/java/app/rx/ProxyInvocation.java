package app.rx;

import java.lang.reflect.Method;

import live.hatch.base.NetworkRequestProxy;

import rx.functions.Func0;

/**
 * Deferred call: the proxy, method and args are captured now, and the invocation happens only when
 * call() runs, through invokeDirect. The args array is kept by reference.
 */
public final class ProxyInvocation implements Func0 {

    public final NetworkRequestProxy proxy;
    public final Method method;
    public final Object[] args;

    public ProxyInvocation(NetworkRequestProxy proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    @Override
    public final Object call() {
        return proxy.invokeDirect(method, args);
    }
}
