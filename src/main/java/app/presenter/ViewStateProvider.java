package app.presenter;

import app.rx.RetryPolicy;

import rx.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Extends JsonProvider. getRetryPolicy matches the RetryPolicy-returning method of the same name in
 * DataServices.
 */
public interface ViewStateProvider extends JsonProvider {
    RetryPolicy getRetryPolicy();

    OkHttpClient getInitialState();

    OkHttpClient getViewState();

    void initialize();

    Observable<?> observeChanges();

    Retrofit createRouter(OkHttpClient state, String name);
    Retrofit createSubRouter(OkHttpClient state);
    OkHttpClient getCurrentState();
}
