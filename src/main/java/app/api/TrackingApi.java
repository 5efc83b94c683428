/*
 * Posts analytics event batches and a profile ping; neither call carries a caching annotation.
 */
package app.api;

import app.analytics.AnalyticsEvents;

import rx.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrackingApi {
    @POST("profiles/my/ping")
    Observable<Object> pingProfile();

    @POST("tracking")
    Observable<Object> postEvent(@Body AnalyticsEvents events);
}
