/*
 * Room view model for a game. It loads posts for the repository's current item id and builds one
 * HatchActionsViewModel at construction, published through a subject. Ready, start and active
 * states are read from and written to the game repository. destroy tears down the actions model
 * held in currentViewModel before the base class cleanup runs.
 */
package app.game.viewmodel;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import live.hatch.service.IErrorHandler;

import app.hatch.model.Post;
import app.audio.aac.TaggingDisplayFormatter;
import app.presenter.ContentNavigator;
import app.presenter.ItemLookup;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.SharedContentGateway;
import app.presenter.ShareTargetPresenter;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;
import app.viewmodel.HatchActionsViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RoomViewModel extends BaseViewModel {

    public final Observable<List<Post>> lobbyPlayers;
    public final Observable<HatchActionsViewModel> sessionStream;
    /**
     * Holds the actions model that destroy must tear down; it is cleared there so the model is
     * destroyed only once.
     */
    public final AtomicReference<HatchActionsViewModel> currentViewModel = new AtomicReference<>(null);
    public final GameViewModel repository;

    public RoomViewModel(IErrorHandler errorHandler,
                         GameViewModel repository,
                         SharedContentGateway contentGateway,
                         ContentNavigator analytics,
                         EventLogger logger,
                         ItemLookup itemLookup,
                         ShareTargetPresenter presenter,
                         SchedulerProvider schedulerProvider,
                         Activity activity) {
        super(errorHandler);
        this.repository = repository;

        // switchMap cancels the fetch for an earlier item id when the id changes; errors are
        // handled with the empty refresh as the retry.
        this.lobbyPlayers = repository.observeItemId()
                .switchMap(itemId -> contentGateway.fetchContentForItem(itemId))
                .compose(this.<List<Post>>handleErrors(null, () -> this.refresh()))
                .observeOn(schedulerProvider.getMainScheduler());

        BehaviorSubject<HatchActionsViewModel> sessionSubject = BehaviorSubject.create();
        TaggingDisplayFormatter displayDecorator = new TaggingDisplayFormatter(activity, analytics, logger);
        // Many collaborators are passed as null and the callback as a no-op; the same itemLookup
        // fills two parameter slots.
        HatchActionsViewModel currentWrapper = new HatchActionsViewModel(errorHandler, itemLookup, null, contentGateway, presenter, null, null, logger, displayDecorator, repository.getMediaSourceProvider(), null, null, schedulerProvider, activity, RxUtils.noopAction1(), itemLookup, null);
        // Any model held before is unregistered from subscriptions before the new one is
        // published.
        HatchActionsViewModel existing = currentViewModel.getAndSet(currentWrapper);
        if (existing != null) {
            subscriptions.removeListener(existing);
        }
        sessionSubject.onNext(currentWrapper);
        // Because this is a BehaviorSubject, late subscribers still receive the model created
        // above.
        this.sessionStream = sessionSubject;
    }

    public void setReady(boolean ready) {
        // The ready flag is stored as the repository's video-capture permission.
        repository.setVideoCaptureAllowed(ready);
    }

    public Observable<Boolean> observeReady() {
        return repository.observeStarted();
    }

    public Observable<Boolean> observeCanStart() {
        // True only when the latest recording and started values are both true; nothing is emitted
        // until both sources have emitted.
        return Observable.combineLatest(repository.observeRecording(), observeReady(), (l, r) -> {
            boolean result = l && r;
            return result;
        });
    }

    public Observable<Boolean> observeActive() {
        // Active while the repository reports that it is not verified.
        return repository.observeVerified().map(verified -> !verified);
    }

    public Observable<List<Post>> getLobbyPlayers() {
        return lobbyPlayers;
    }

    public Observable<HatchActionsViewModel> getSessionStream() {
        return sessionStream;
    }

    @Override
    public void destroy() {
        // getAndSet(null) keeps a repeated destroy from destroying the actions model twice.
        BaseViewModel current = currentViewModel.getAndSet(null);
        if (current != null) {
            current.destroy();
        }
        super.destroy();
    }

    private void refresh() {

    }
}
