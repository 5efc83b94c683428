/*
 * Turns a link whose path contains "/play/" into item details. It starts an import of the URI and
 * takes the text after "/play/" as the item id. It then waits for import progress and switches to
 * that item's import result, keeping the first one. bindDefaultErrors receives a supplier that
 * observes the already-imported item, and the result is delivered on the main scheduler.
 */
package app.viewmodel;

import android.net.Uri;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.result.Result;
import app.presenter.SchedulerProvider;
import app.presenter.ContentImportPresenter;

import rx.Observable;

public class GameLinkHandler extends BaseViewModel {
    public static final String PLAY_PATH = "/play/";

    public final ContentImportPresenter gameService;
    public final SchedulerProvider schedulers;

    public GameLinkHandler(IErrorHandler errorHandler, ContentImportPresenter gameService, SchedulerProvider schedulers) {
        super(errorHandler);
        this.gameService = gameService;
        this.schedulers = schedulers;
    }

    public Observable<ItemDetails> loadGameDetails(Uri uri) {
        String path = uri.getPath();

        if (path != null && path.contains(PLAY_PATH)) {
            gameService.importFromUri(uri, "gameLaunch");

            // For the path "/x/play/abc/def" the id is "abc/def": everything after the first
            // "/play/", slashes included.
            final String itemId = path.substring(path.indexOf(PLAY_PATH) + PLAY_PATH.length());

            // switchMap restarts the item lookup on each progress emission, and take(1) ends the
            // stream after the first result.
            return gameService.observeImportProgress(uri).switchMap(__ -> gameService.observeImportItem(itemId)).take(1).compose(Result.getOrThrow())
                    .compose(bindDefaultErrors(() -> gameService.observeImportedItem(itemId).compose(Result.getOrThrow())))
                    .observeOn(schedulers.getMainScheduler());
        } else {
            // Any other path, or no path, yields null rather than an empty observable, so callers
            // must check for it.
            return null;
        }
    }
}
