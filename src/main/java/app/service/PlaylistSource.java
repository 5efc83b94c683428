package app.service;

import app.core.presenter.GameService;
import app.model.playlist.Playlist;
import app.result.Result;

import rx.Observable;

/**
 * The game session's playlist, and the session it belongs to.
 */
public interface PlaylistSource extends GameService {
    Observable<Result<Playlist>> observePlaylist();

    Observable<?> reloadPlaylist();
}
