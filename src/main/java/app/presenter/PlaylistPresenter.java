package app.presenter;

import java.util.List;

import app.catalog.model.IndexedLabel;
import app.result.Result;

import rx.Observable;

public interface PlaylistPresenter extends BasePresenter, ItemStateSource {
    void clearPlaylist();

    /**
     * Returns Observable<?>, while clearPlaylist returns void.
     */
    Observable<?> addToPlaylist(IndexedLabel indexedLabel);

    Observable<Result<List<IndexedLabel>>> observePlaylist();
}
