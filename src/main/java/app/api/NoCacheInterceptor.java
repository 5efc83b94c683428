package app.api;

/**
 * Has no fields, so one instance can serve any number of chains.
 */
public class NoCacheInterceptor implements r.x {

    // Rebuilds the request with a different cache control before proceeding
    @Override
    public r.f0 intercept(r.x.a chain) {
        r.b0 request = chain.request();
        r.b0 forced = new r.b0.a(request)
                .c(r.e_2.o)
                .b();
        return chain.a(forced);
    }
}
