package app.api;

import okhttp3.Request;
import okhttp3.CacheControl;
import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * Has no fields, so one instance can serve any number of chains.
 */
public class NoCacheInterceptor implements Interceptor {

    // Rebuilds the request with a different cache control before proceeding
    @Override
    public Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        Request forced = request.newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();
        return chain.proceed(forced);
    }
}
