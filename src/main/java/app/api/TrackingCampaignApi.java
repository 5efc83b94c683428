/*
 * Posts analytics events to the public tracking route and tags each request with the given
 * campaign in a custom header.
 */
package app.api;

import app.analytics.AnalyticsEvents;

import rx.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface TrackingCampaignApi {
    @POST("public/tracking")
    Observable<Object> postTracking(@Header("x-hatch-campaign") String campaign, @Body AnalyticsEvents events);
}
