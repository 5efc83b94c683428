/*
 * OkHttp interceptor that overwrites the Cache-Control header of each response with one fixed
 * value, which is chosen when the interceptor is constructed.
 */
package app.api;

import okhttp3.Response;
import okhttp3.Interceptor;

public class CacheControlInterceptor implements Interceptor {
    public static final String CACHE_CONTROL = "Cache-Control";

    public final String headerValue;

    public CacheControlInterceptor(String headerValue) {
        this.headerValue = headerValue;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder builder = originalResponse.newBuilder();
        // header() replaces any Cache-Control values already on the response rather than adding
        // another.
        builder.header(CACHE_CONTROL, headerValue);
        return builder.build();
    }
}
