package app.rx;

import live.hatch.base.NetworkRequestProxy;

import rx.functions.Func1;

/**
 * Hands each value to NetworkRequestProxy and returns it unchanged.
 */
public final class ProxyPassThrough implements Func1<Object, Object> {
    /**
     * This class holds no state, so one shared instance serves every caller.
     */
    public static final ProxyPassThrough INSTANCE = new ProxyPassThrough();

    private ProxyPassThrough() {
        super();
    }

    @Override
    public Object call(Object value) {
        NetworkRequestProxy.identity(value);
        return value;
    }
}
