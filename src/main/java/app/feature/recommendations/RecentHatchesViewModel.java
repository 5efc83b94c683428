/*
 * Drives the recent hatches block. The constructor prefetches the first MAX_ITEMS shared posts,
 * loads the saved hatches flag into the state subject, and builds the enabled stream from premium
 * status. clearHatches pushes false to the state and sets the flag. reload waits for the parent
 * reload, a reload of the same post range and the login state before it emits.
 */
package app.feature.recommendations;

import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.hatch.model.Post;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.FeatureKeys;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.RxUtils;
import app.viewmodel.GameListViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A view model that handles states of the recent hatches content.
 */
public class RecentHatchesViewModel extends GameListViewModel
{
    /**
     * Starts at false until the constructor pushes the stored flag value.
     */
    public final BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.create(false);

    public static final String TAG = "RecentHatchesViewModel";
    /**
     * Size of the post range that is prefetched and reloaded, posts 0 through 9.
     */
    public static final int MAX_ITEMS = 10;

    public final IUserDataService userService;
    public final Observable<Boolean> enabled;
    public final ISharedContentService sharedContentService;
    public final FeatureKeys hatchCache;

    public RecentHatchesViewModel(IErrorHandler errorHandler, RecommendationsViewModel reloadSource, IUserDataService userService, ISharedContentService sharedContentService, ShellNavigator gameStore, EventLogger analytics, FeatureKeys tracker, SchedulerProvider scheduler) {
        super(errorHandler, reloadSource, analytics, gameStore, userService, scheduler, sharedContentService.contentFlow().get());

        this.userService = userService;
        this.sharedContentService = sharedContentService;
        this.hatchCache = tracker;

        // Asks for fresh request counts once, at construction.
        userService.reloadRequestCounts();

        // Registers the items cache so the subscriptions object drives it.
        subscriptions.addListener(itemsCache);
        enabledSubject.onNext(hatchCache.isFlagSet("hatches"));
        sharedContentService.contentFlow().prefetchRange(0, MAX_ITEMS);
        // The enabled stream is the inverse of premium status: a premium user gets false and
        // others get true. Errors are handled with refresh as the recovery action.
        enabled = userService.hasPremium()
                .compose(handleErrors(null, this::refresh))
                .map(t -> !t)
                .observeOn(scheduler.getMainScheduler());
    }

    public void clearHatches()
    {
        // The state stream drops to false at once, and the hatches flag is set afterwards.
        enabledSubject.onNext(false);
        hatchCache.setFlag("hatches");
    }

    public void reportOtherContent()
    {
        // Runs a gated action under the OTHER key; the action opens the friends hub and emits a
        // placeholder.
        subscriptions.attachObservable(userService.runGated("OTHER", () -> {
            navigator.showFriendsHub(false, null);
            return Observable.just(RxUtils.NO_VALUE);
        }), RxUtils.noopAction1());
    }

    public void onHatchAction(Post post) {
        // The post itself is not read; any action on a post refreshes the whole view.
        refresh();
    }

    public Observable<PartialList2<Post>> getHatches() {
        // Every call builds a new chain on the current content flow.
        return sharedContentService.contentFlow().get()
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
    }

    public PartialList<Post> getHatchSource() {
        return sharedContentService.contentFlow();
    }

    public Observable<Boolean> getEnabledStream() {
        return enabled;
    }

    public Observable<Boolean> getEnabledState() {
        return enabledSubject.observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<?> reload() {
        // zip emits one placeholder after each of the three sources has emitted once; the login
        // value is not used.
        return Observable.zip(
                super.reload(),
                sharedContentService.contentFlow().reloadRange(0, MAX_ITEMS),
                userService.isLoggedIn(),
                (ok, ok2, isLoggedIn) -> RxUtils.NO_VALUE
        );
    }
}
