/*
 * Retrofit client with one call that posts a FeedbackRequest to an absolute client-api path.
 */
package app.api;

import app.result.Cacheable;
import app.feedback.FeedbackRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface FeedbackService {

    @Cacheable
    @POST("/client-api/1/feedback")
    Observable<Object> sendFeedback(@Body FeedbackRequest request);
}
