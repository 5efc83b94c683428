package app.api;

import app.items.remote.ItemListResponse;
import app.result.Cacheable;

import rx.Observable;

public interface WidgetApi {
    /**
     * The path sits under public/, like the campaign tracking path.
     */
    @Cacheable
    @u.f0.e_2("public/widget/content")
    Observable<ItemListResponse> getWidget();
}
