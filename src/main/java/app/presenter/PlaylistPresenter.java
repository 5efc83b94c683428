/*
 * Playlist of IndexedLabel entries layered on ItemStateSource. addToPlaylist returns a wildcard
 * Observable, observePlaylist returns a Result-wrapped list, and clearPlaylist is void.
 */
package app.presenter;

import java.util.List;

import app.catalog.model.IndexedLabel;
import app.result.Result;

import rx.Observable;
import app.rx.ResumableComponent;

public interface PlaylistPresenter extends ResumableComponent, ItemStateSource {
    void clearPlaylist();

    Observable<?> addToPlaylist(IndexedLabel indexedLabel);

    Observable<Result<List<IndexedLabel>>> observePlaylist();
}
