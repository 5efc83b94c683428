/*
 * Starts item launches through progress observables built by subclasses and publishes their
 * progress per item. Each tracked launch creates a BehaviorSubject of Result<Float> and pushes it
 * onto progressBySession, paired with the item id, so observeLaunchProgress and
 * observeCurrentLaunchProgress switch to the newest launch. handleErrors routes the progress
 * through a shared subject, tracks it, and on error reports a UI-blocking dialog whose retry
 * resubscribes the same progress observable. Subscriptions are attached through the lifecycle
 * delegate.
 */
package app.audio.aac;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.DebugFlags;
import app.ItemEvents;
import app.presenter.AccountService;
import app.presenter.InlineAdPresenter;
import app.presenter.EventLogger;
import app.presenter.GameLauncher;
import app.presenter.SchedulerProvider;
import app.rx.GameEvent;
import app.result.Result;
import app.util.ListUtil;
import app.util.RxUtils;
import app.refcount.SubjectSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;

/**
 * Launches items and tracks their launch progress.
 */
public abstract class BaseGameDetailsPresenter extends DelegatingLifecycle implements GameLauncher {
    public static final String APP_LAUNCHED_EVENT = "app_launched";
    public static final String TITLE_ID_KEY = "title_id";

    /**
     * Marks "no launch in progress" with the value -1. It is used as the seed, as the last element
     * of every tracked launch, and for ids that do not match the current session.
     */
    public static final Result<Float> EMPTY_PROGRESS = new Result<>(-1f, true);
    /**
     * Seeded with a null id, so observeCurrentLaunchProgress emits EMPTY_PROGRESS before any
     * launch, and observeLaunchProgress never matches it.
     */
    public final BehaviorSubject<Pair<String, Observable<Result<Float>>>> progressBySession = BehaviorSubject.create(
        new Pair<>(null, Observable.just(EMPTY_PROGRESS))
    );

    public final Context context;
    public final IUserDataService userData;
    public final EventLogger analytics;
    public final InlineAdPresenter inlineAdPresenter;
    public final AccountService gameService;
    public final IErrorHandler errorHandler;
    public final SchedulerProvider scheduler;

    public BaseGameDetailsPresenter(Context context,
                                    IUserDataService userData,
                                    InlineAdPresenter inlineAdPresenter,
                                    AccountService gameService,
                                    IErrorHandler errorHandler,
                                    EventLogger analytics,
                                    SchedulerProvider scheduler) {
        this.context = context;
        this.userData = userData;
        this.inlineAdPresenter = inlineAdPresenter;
        this.gameService = gameService;
        this.errorHandler = errorHandler;
        this.analytics = analytics;
        this.scheduler = scheduler;
    }

    /**
     * observeLaunch passes its title in the instanceId position and null as title;
     * observeRatingProgress passes groupId there.
     */
    public abstract Observable<Float> buildJoinObservable(ItemDetails details, ItemDetails parent, GameEvent gameEvent, String instanceId, String title);

    public abstract Observable<Float> buildStartObservable(ItemDetails details, ItemDetails parent, GameEvent gameEvent, String instanceId, String title);

    private void publishDetails(ItemDetails details) {
        // Adds the item to the user's recent items; each emitted value is ignored.
        delegate.attachObservable(userData.addRecentItem(details), RxUtils.noopAction1());
    }

    /**
     * Example: progress emitting 0.2, 0.7 and 1.0 reaches observers as three results followed by
     * EMPTY_PROGRESS. takeUntil passes the 1.0 result on and then stops. An error is turned into a
     * result with an error, which also ends the stream before EMPTY_PROGRESS.
     */
    private void trackJoinProgress(Observable<Float> progress, ItemDetails details, ItemDetails parent, GameEvent gameEvent, String groupId) {
        BehaviorSubject<Result<Float>> progressSubject = BehaviorSubject.create();

        Observable<Result<Float>> hotObservable = progress
                .compose(Result.toResults(true))
                .takeUntil((result) -> (result.getError() != null) || ((result.getData() != null) && (result.getData() >= 1f)))
                .concatWith(Observable.just(EMPTY_PROGRESS));
        // Only onNext is forwarded, so progressSubject never completes and keeps replaying
        // EMPTY_PROGRESS to late subscribers once the launch ends.
        delegate.attachObservable(hotObservable, progressSubject::onNext);
        // Replaces the previous session; switchMap observers drop the old subject and follow this
        // one.
        progressBySession.onNext(new Pair<>(details.getItemId(), progressSubject));
        publishDetails(details);
        ItemEvents.track(details);
        // The multiplayer queue event is logged only when the parent has more than one item of its
        // own content.
        if (parent.getOwnContentCount() > 1) {
            analytics.logStreamWithContext(LogStream.USER, "APP_JOIN_MULTIPLAYERQUEUE", ListUtil.mapOf("itemId", parent.getItemId(), "groupId", groupId));
        }
    }

    private Observable<Float> handleErrors(Observable<Float> progress, ItemDetails details, ItemDetails parent, GameEvent gameEvent, String title) {
        BehaviorSubject<Float> subject = BehaviorSubject.create();
        // The subject takes the single subscription to progress, so tracking, the error subscriber
        // and the caller share one upstream instead of subscribing separately.
        delegate.attachObservableSubscriber(progress, new SubjectSubscriber<>(subject));
        trackJoinProgress(subject, details, parent, gameEvent, title);

        // Debug builds pass an exception whose stack trace shows where handling was set up;
        // release builds pass null.
        Exception exception = DebugFlags.isDebugBuild() ? new Exception("handleErrors API call") : null;
        delegate.attachObservableSubscriber(subject.observeOn(scheduler.getMainScheduler()), new Subscriber<Float>() {
            private final AtomicBoolean finished = new AtomicBoolean(false);

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The retry runs subscribeProgress with the original progress observable, which
                // resubscribes, starts a new tracked session and installs a fresh error
                // subscriber. The cancel action is a no-op, and a new Object serves as the
                // context.
                errorHandler.reportError(e, exception, IErrorHandler.Severity.UI_BLOCKING, new Object(), () -> subscribeProgress(progress, details, parent, gameEvent, title), RxUtils.NOOP_ACTION0, false);
            }

            @Override
            public void onNext(Float f) {
                if ((f != null) && (f >= 1f)) {
                    finished.set(true);
                }
            }
        });

        // Callers get the BehaviorSubject, so a late subscriber first receives the latest progress
        // value.
        return subject;
    }

    private void subscribeProgress(Observable<Float> progress, ItemDetails details, ItemDetails parent, GameEvent gameEvent, String title) {
        // Errors are already reported by handleErrors, so the extra subscription below only keeps
        // the retried progress running; it ignores values.
        progress = handleErrors(progress, details, parent, gameEvent, title);
        delegate.attachObservable(progress, RxUtils.noopAction1());
    }

    //region GameLauncher
    @Override
    public Observable<Float> observeLobbyLaunch(ItemDetails details, ItemDetails parent, GameEvent gameEvent, String title, String note) {
        // Tracked directly, without handleErrors; errors reach only the tracked Result stream and
        // the caller.
        Observable<Float> startObservable = buildStartObservable(details, parent, gameEvent, title, note);
        trackJoinProgress(startObservable, details, parent, gameEvent, title);
        return startObservable;
    }

    @Override
    public Observable<Result<Float>> observeLaunchProgress(String itemId) {
        if (itemId == null) {
            return Observable.just(EMPTY_PROGRESS);
        }
        // Example: after a launch of item "a", an observer for "a" sees its results; once item "b"
        // starts, the same observer switches to EMPTY_PROGRESS.
        return progressBySession.switchMap((pair) -> itemId.equals(pair.first) ? pair.second : Observable.just(EMPTY_PROGRESS));
    }

    @Override
    public Observable<Float> observeLaunch(ItemDetails details, ItemDetails parent, GameEvent gameEvent, String title) {
        Observable<Float> launchObservable = buildJoinObservable(details, parent, gameEvent, title, null);
        return handleErrors(launchObservable, details, parent, gameEvent, title);
    }

    @Override
    public Observable<Result<Float>> observeCurrentLaunchProgress() {
        // Follows whichever session was pushed last, whatever its item id.
        return progressBySession.switchMap((pair) -> pair.second);
    }

    @Override
    public Observable<Float> observeRatingProgress(ItemDetails details, ItemDetails parent, String title, GameEvent gameEvent, String groupId) {
        // groupId is passed as the instance id and also handed to handleErrors in the title
        // position, so it ends up as the groupId in the multiplayer log.
        return buildJoinObservable(details, parent, gameEvent, groupId, title)
                .compose((playObservable) -> handleErrors(playObservable, details, parent, gameEvent, groupId));
    }
    //endregion
}
