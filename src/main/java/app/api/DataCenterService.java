/*
 * Retrofit client that reads data-center latency and posts a list of DataCenter entries back to
 * the same path.
 */
package app.api;

import java.util.List;

import app.result.Cacheable;
import app.metrics.DataCenter;
import app.metrics.DataCenterResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface DataCenterService {

    /**
     * The leading slash makes the path absolute, so it replaces any path in the base URL.
     */
    @Cacheable
    @GET("/stream-api/1/client/data-centers/latency")
    Observable<DataCenterResponse> getLatency();

    @Cacheable
    @POST("/stream-api/1/client/data-centers/latency")
    Observable<Object> postLatency(@Body List<DataCenter> datacenters);
}
