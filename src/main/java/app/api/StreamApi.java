/*
 * Streams the response of a GET to a caller-supplied URL without buffering the body in memory.
 */
package app.api;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface StreamApi {
    @GET
    @Streaming
    Observable<Object> getStream(@Url String url);
}
