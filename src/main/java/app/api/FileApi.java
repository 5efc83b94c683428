/*
 * Declares a streaming GET whose target URL is supplied on each call.
 */
package app.api;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {
    @GET
    @Streaming
    Observable<Object> getFile(@Url String url);
}
