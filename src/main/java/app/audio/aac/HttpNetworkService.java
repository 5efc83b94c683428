package app.audio.aac;

import java.io.IOException;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Handshake;
import okhttp3.Protocol;

import app.api.NoCacheInterceptor;
import app.api.PrecacheInterceptor;
import app.api.TextConverterFactory;
import app.presenter.lifecycle.DefaultJsonProvider;
import app.presenter.ViewStateProvider;
import app.rx.AppConstants;
import live.hatch.R;
import app.rx.RetryPolicy;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.subjects.PublishSubject;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The network service class, responsible for providing components with network service
 * access.
 */
public class HttpNetworkService extends DefaultJsonProvider implements ViewStateProvider {

    public static final String TAG = "NetworkService";

    /**
     * The size in bytes of the image loading cache.
     */
    public static final long IMAGE_CACHE_BYTES = 100 * 1024 * 1024;

    /**
     * The subject handed to the network interceptor, exposed through {@link #observeChanges()}.
     */
    public final PublishSubject<Object> refreshSubject = PublishSubject.create();

    /**
     * The app context, used for initializing the image loading platform.
     */
    public final Context context;

    /**
     * The request refresh and retry policy, configured from resources.
     */
    public final RetryPolicy refreshPolicy;

    /**
     * The client used for base network calls.
     */
    public final OkHttpClient baseClient;

    /**
     * The client used for fetching data from an available cache.
     */
    public final OkHttpClient cachedClient;

    /**
     * The client used for performing uncached network calls.
     */
    public final OkHttpClient networkClient;

    /**
     * The base API URL used as the client endpoint.
     */
    public final String baseUrl;

    /**
     * The list of application interceptors to attach to the base class.
     */
    public final List<Interceptor> applicationInterceptors;

    /**
     * The http cache used by the http client to store http responses.
     */
    public final Cache httpCache;

    /**
     * The list of network interceptors to attach to the base class.
     */
    public final List<Interceptor> networkInterceptors;

    /**
     * The http response interceptor used for overriding the cache directive of responses.
     */
    public Interceptor cacheControlInterceptor = HttpNetworkService::applyImmutableCacheControl;

    /**
     * An indicator for whether the image loading platform has been initialized.
     */
    public static boolean initialized;

    public static boolean started;

    /**
     * Creates a new network service instance.
     *
     * @param context                 The application context.
     * @param baseUrl                 The endpoint to use for this builder.
     * @param applicationInterceptors The application interceptors to attach to the base client.
     * @param networkInterceptors     The network interceptors to attach to the base client.
     */
    public HttpNetworkService(final Context context,
                              final String baseUrl,
                              final List<Interceptor> applicationInterceptors,
                              final List<Interceptor> networkInterceptors) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.applicationInterceptors = applicationInterceptors;
        this.networkInterceptors = networkInterceptors;

        final int cacheSizeMb = context.getResources().getInteger(R.integer.http_request_cache_size_mb);
        // The long multipliers keep this in long arithmetic. For example, 50 MB gives 52,428,800
        // bytes, whereas int arithmetic would overflow for 2048 MB or more.
        httpCache = new Cache(context.getCacheDir(), cacheSizeMb * 1024L * 1024L);

        final Resources res = context.getResources();
        final int contentRefreshInterval = res.getInteger(R.integer.content_refresh_interval_ms);
        final int syncDelayInterval = res.getInteger(R.integer.hatch_request_retry_delay_ms);
        final int syncRetryCount = res.getInteger(R.integer.hatch_request_retry_count);
        final int retryPeriod = res.getInteger(R.integer.hatch_request_retry_min_interval_ms);
        // The resource values are in milliseconds, except syncRetryCount, which is a count.
        refreshPolicy = new RetryPolicy(contentRefreshInterval, syncDelayInterval, syncRetryCount, retryPeriod, true);

        // httpCache is handed only to the clients derived below, not to baseClient.
        baseClient = buildClient(context);

        // Create the client used for fetching the cache if the cache is satisfactory.
        final OkHttpClient.Builder builder = baseClient.newBuilder();
        builder.cache(httpCache);
        cachedClient = builder.build();

        // Create the client used for forcing a network fetch.
        final OkHttpClient.Builder noCacheBuilder = cachedClient.newBuilder();
        // Derived from cachedClient rather than baseClient, so this client carries httpCache and
        // NoCacheInterceptor together.
        noCacheBuilder.addInterceptor(new NoCacheInterceptor());
        networkClient = noCacheBuilder.build();
    }

    /**
     * Creates and configures a new http client.
     *
     * @param context The application context, used for retrieving the default timeout intervals.
     * @return The configured http client.
     */
    private OkHttpClient buildClient(final Context context) {
        final int connectTimeoutInterval = context.getResources().getInteger(R.integer.http_request_timeout_connect_ms);
        final int readTimeoutInterval = context.getResources().getInteger(R.integer.http_request_timeout_read_ms);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both timeouts are read from resources in milliseconds.
        builder.connectTimeout(connectTimeoutInterval, TimeUnit.MILLISECONDS);
        builder.readTimeout(readTimeoutInterval, TimeUnit.MILLISECONDS);
        // PrecacheInterceptor is added before any caller-supplied interceptor. It reports to
        // refreshSubject, which observeChanges exposes.
        builder.addNetworkInterceptor(new PrecacheInterceptor(refreshSubject));

        // Null lists are allowed and add nothing. Order within each list is kept.
        if (applicationInterceptors != null) {
            for (final Interceptor interceptor : applicationInterceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        if (networkInterceptors != null) {
            for (final Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        return builder.build();
    }

    /**
     * Proceeds with the request and rebuilds the response with an immutable cache directive.
     *
     * @param chain The interceptor chain.
     * @return The rebuilt response.
     */
    public static Response applyImmutableCacheControl(final Interceptor.Chain chain) throws IOException {
        // Every field of the proceeded response is copied unchanged; only the Cache-Control header
        // is replaced. It is installed only on the Picasso client, through
        // cacheControlInterceptor.
        final Response response = chain.proceed(chain.request());
        final Request request = response.request();
        final Protocol protocol = response.protocol();
        final int code = response.code();
        final String message = response.message();
        final Handshake handshake = response.handshake();
        final Headers.Builder headersBuilder = response.headers().newBuilder();
        final ResponseBody body = response.body();
        final Response networkResponse = response.networkResponse();
        final Response cacheResponse = response.cacheResponse();
        final Response priorResponse = response.priorResponse();
        final long sentRequestAtMillis = response.sentRequestAtMillis();
        final long receivedResponseAtMillis = response.receivedResponseAtMillis();
        final String cacheControl = new CacheControl.Builder().immutable().build()
                .toString();
        headersBuilder.set("Cache-Control", cacheControl);
        // A negative code, or a missing request, protocol or message, is rejected before the
        // Response is constructed.
        if (code < 0) {
            throw new IllegalStateException("code < 0: " + code);
        }
        if (request == null) {
            throw new IllegalStateException("request == null");
        }
        if (protocol == null) {
            throw new IllegalStateException("protocol == null");
        }
        if (message == null) {
            throw new IllegalStateException("message == null");
        }
        final Headers headers = headersBuilder.build();
        // newBuilder keeps the response's exchange, which has no public accessor.
        return response.newBuilder().request(request).protocol(protocol).message(message).code(code).handshake(handshake).headers(headers).body(body)
                .networkResponse(networkResponse).cacheResponse(cacheResponse).priorResponse(priorResponse).sentRequestAtMillis(sentRequestAtMillis).receivedResponseAtMillis(receivedResponseAtMillis).build();
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return refreshPolicy;
    }

    @Override
    public OkHttpClient getViewState() {
        return baseClient;
    }

    @Override
    public Retrofit createRouter(final OkHttpClient client, final String baseUrl) {
        Objects.requireNonNull(baseUrl, "baseUrl == null");
        final HttpUrl httpUrl = HttpUrl.get(baseUrl);
        List<String> pathSegments = httpUrl.pathSegments();
        // A trailing slash leaves an empty last path segment, so a base path of "/api/" passes and
        // "/api" is rejected.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + httpUrl);
        }

        Call.Factory callFactory = Objects.requireNonNull(client, "client == null");
        // The final order is BuiltInConverters, TextConverterFactory, the getConverterFactory
        // result, then the platform's optional factory. Retrofit uses the first factory that
        // handles a type, so TextConverterFactory takes precedence over the created one. The
        // RxJava adapter is tried before the platform's default factories.
        return new Retrofit.Builder()
                .callFactory(callFactory)
                .baseUrl(httpUrl)
                .addConverterFactory(new TextConverterFactory())
                .addConverterFactory(getConverterFactory())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    @Override
    public OkHttpClient getInitialState() {
        return cachedClient;
    }

    @Override
    public Observable<?> observeChanges() {
        // Slow subscribers keep only the newest refresh signal instead of buffering every one.
        return refreshSubject.onBackpressureLatest();
    }

    @Override
    public Retrofit createSubRouter(final OkHttpClient networkClient) {
        // Sub-routers share baseUrl, and with it the trailing-slash rule, but use the given
        // client.
        return createRouter(networkClient, baseUrl);
    }

    @Override
    public OkHttpClient getCurrentState() {
        return this.networkClient;
    }

    @Override
    public void initialize() {
        // initialized is static, so Picasso is set up once per process however many instances
        // exist. It uses the first caller's context and cacheControlInterceptor.
        if (!initialized) {

            // Initialize the image loading platform.
            initPicasso(context);
            initialized = true;
        }
    }

    /**
     * Initializes the image loading platform.
     *
     * @param context The app context used to initialize the platform.
     */
    private void initPicasso(final Context context) {

        // Construct a new client for Picasso, to distinguish it from all other HTTP calls.

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Picasso's client starts from a fresh builder with its own 100 MiB cache. None of the API
        // interceptors or timeouts apply to it.
        builder.cache(new Cache(context.getCacheDir(), IMAGE_CACHE_BYTES));
        builder.addNetworkInterceptor(cacheControlInterceptor);
        final OkHttpClient client = builder.build();
        // The application context is used so that Picasso does not hold on to the passed context.
        final Context appContext = context.getApplicationContext();
        final OkHttp3Downloader downloader = new OkHttp3Downloader(client);
        final Picasso.Listener errorListener = (picasso, uri, exception) -> Log.e(TAG, "Image loading error for: " + uri, exception);
        final LruCache cache = new LruCache(appContext);

        final Picasso picasso = new Picasso.Builder(appContext).downloader(downloader).memoryCache(cache).listener(errorListener).build();
        if (AppConstants.isDebug()) {
            picasso.setLoggingEnabled(true);
        }

        try {
            // An IllegalStateException here is only logged. initialized is still set afterwards,
            // so initialization is not retried.
            Picasso.setSingletonInstance(picasso);
        } catch (final IllegalStateException ex) {
            Log.e(TAG, "Picasso initialization error", ex);
        }
    }
}
