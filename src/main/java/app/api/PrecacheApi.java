package app.api;

import app.catalog.model.SearchResponse;
import app.result.Cacheable;
import app.result.Refreshable;
import app.result.Result;

import rx.Observable;

/**
 * getPrecaches returns a Result wrapper, while getPrecacheItem returns r.g0 directly.
 */
public interface PrecacheApi {
    @Cacheable
    @u.f0.e_2
    Observable<r.g0> getPrecacheItem(@u.f0.v_2 String url);

    @Refreshable
    @u.f0.e_2("item-precaches")
    Observable<Result<SearchResponse>> getPrecaches();
}
