/*
 * Retrofit declarations for item precaching: one call lists the precache entries from
 * item-precaches, and the other downloads any single entry by its URL.
 */
package app.api;

import app.catalog.model.SearchResponse;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;
import okhttp3.ResponseBody;

/**
 * getPrecaches returns a Result wrapper, while getPrecacheItem returns ResponseBody directly.
 */
public interface PrecacheApi {
    @Cacheable
    @GET
    Observable<ResponseBody> getPrecacheItem(@Url String url);

    @Refreshable
    @GET("item-precaches")
    Observable<Result<SearchResponse>> getPrecaches();
}
