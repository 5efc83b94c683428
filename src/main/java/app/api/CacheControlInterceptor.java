package app.api;

/**
 * Every result passing through gets the same headerValue, fixed at construction, under
 * Cache-Control.
 */
public class CacheControlInterceptor implements r.x {
    public static final String CACHE_CONTROL = "Cache-Control";

    public final String headerValue;

    public CacheControlInterceptor(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public r.f0 intercept(r.x.a chain) {
        r.f0 originalResponse = chain.a(chain.request());
        r.f0.a builder = new r.f0.a(originalResponse);
        builder.d(CACHE_CONTROL, headerValue);
        return builder.a();
    }
}
