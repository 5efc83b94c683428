/*
 * Turns a link whose path contains "/c/" into the Competition it names. It starts an import of the
 * link, follows that import's progress, and reads the imported item by the id taken from the path.
 * It takes only the first result and delivers it on the main scheduler.
 */
package app.competition2;

import android.net.Uri;

import live.hatch.service.IErrorHandler;

import app.competition.data.Competition;
import app.presenter.ContentImportPresenter;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class CompetitionLinkViewModel extends BaseViewModel {

    public static final String COMPETITION_PATH_PREFIX = "/c/";

    public final ContentImportPresenter linkRepository;
    public final SchedulerProvider schedulers;

    public CompetitionLinkViewModel(IErrorHandler errorHandler,
                                    ContentImportPresenter linkRepository,
                                    SchedulerProvider schedulers) {
        super(errorHandler);

        this.linkRepository = linkRepository;
        this.schedulers = schedulers;
    }

    public Observable<Competition> openLink(Uri uri) {
        String path = uri.getPath();
        if (path == null || !path.contains(COMPETITION_PATH_PREFIX)) {
            // Paths without the prefix give null rather than an empty Observable, so callers must
            // check before subscribing.
            return null;
        }

        linkRepository.importFromUri(uri, "competitionOpen");

        // The id is everything after the first "/c/". For "/c/abc", indexOf is 0 and 0 + 3 = 3,
        // giving "abc". For "/x/c/a/b" it gives "a/b".
        String itemId = path.substring(path.indexOf(COMPETITION_PATH_PREFIX) + COMPETITION_PATH_PREFIX.length());

        // On each progress emission, switchMap drops the previous lookup and starts a new one.
        // take(1) ends the stream after the first lookup result, which getOrThrow unwraps or turns
        // into an error. The supplier passed to bindDefaultErrors rebuilds a read of the import
        // source for the same id.
        return linkRepository.observeImportProgress(uri)
                .switchMap(ignored -> linkRepository.observeImports(itemId))
                .take(1)
                .compose(Result.getOrThrow())
                .compose(bindDefaultErrors(() -> linkRepository.observeImportSource(itemId).compose(Result.getOrThrow())))
                .observeOn(schedulers.getMainScheduler());
    }

}
