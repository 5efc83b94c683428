/*
 * Fetches widget content from a public route and decodes it straight into an ItemListResponse.
 */
package app.api;

import app.items.remote.ItemListResponse;
import app.result.Cacheable;

import rx.Observable;
import retrofit2.http.GET;

public interface WidgetApi {
    @Cacheable
    @GET("public/widget/content")
    Observable<ItemListResponse> getWidget();
}
