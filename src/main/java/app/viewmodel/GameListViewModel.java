/*
 * Base for game lists built from posts. It wraps the cached content in a refresh controller that
 * calls reload, exposes the controller's loading flag, and sends a selected post either to its
 * game or to a sign-in prompt. Selection logs an analytics event first. For items that require
 * sign-in, it then checks login once before choosing between the prompt and opening the game.
 */
package app.viewmodel;

import java.util.HashMap;

import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.paging.PartialList2;
import app.result.Result;
import app.catalog.model.ReferencedItem;
import app.hatch.model.Post;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.ListUtil;
import app.feature.recommendations.RecommendationsViewModel;

import rx.Observable;

public abstract class GameListViewModel extends app.feature.recommendations.RefreshableViewModel {
    public final RefreshController<PartialList2<Post>> itemsCache;

    public final EventLogger analytics;
    public final ShellNavigator navigator;
    public final IUserDataService userDataService;
    public final SchedulerProvider schedulers;

    public GameListViewModel(IErrorHandler errorHandler,
                             RecommendationsViewModel recommendationsViewModel,
                             EventLogger analytics,
                             ShellNavigator navigator,
                             IUserDataService userDataService,
                             SchedulerProvider schedulers,
                             Observable<Result<PartialList2<Post>>> cachedContent) {
        super(errorHandler, recommendationsViewModel);
        this.analytics = analytics;
        this.navigator = navigator;
        this.userDataService = userDataService;
        this.schedulers = schedulers;

        // Registered as a listener so the controller's work is tied to the view model's
        // subscriptions.
        itemsCache = new RefreshController<>(this::reload, cachedContent);
        subscriptions.addListener(itemsCache);
    }

    public void selectGame(final Post post) {
        final ReferencedItem item = post.getItem();
        // Posts without an item are ignored, and nothing is logged for them.
        if (item == null) {
            return;
        }
        logGameSelected(item);
        if (item.isSignInRequired()) {
            subscriptions.attachObservable(observeEligibility(), (isEligible) -> {
                // observeEligibility emits true when the user is not logged in, so true leads to
                // the sign-in prompt and false opens the game.
                if (isEligible) {
                    navigator.showSignInRequired("OPENGAMEFROMHATCH");
                } else {
                    openGame(item);
                }
            });
        } else {
            openGame(item);
        }
    }

    public Observable<Boolean> getItems() {
        // Emits the controller's loading flag, not the items, on the main scheduler.
        return itemsCache.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    public void refresh() {
        subscribeWith(itemsCache.refresh(), x -> { });
    }

    private void logGameSelected(final ReferencedItem item) {
        final HashMap<String, String> payload = new HashMap<>(2);
        if (item.getId() != null) payload.put("itemId", item.getId());
        if (item.getName() != null) payload.put("itemName", item.getName());
        // The event carries only itemId and the fixed LIVE context.
        analytics.logStreamWithContext(LogStream.USER, "APP_SELECTGAME",
            ListUtil.mapOf("itemId", item.getId(), "context", "LIVE"));
    }

    private void openGame(final ReferencedItem item) {
        navigator.openItem(item.getId(), null, item.getName());
    }

    private Observable<Boolean> observeEligibility() {
        // Only the first login Result is used, and getOrThrow turns a failed Result into an error.
        // On error, the fallback fetches the own profile and then reruns the whole check.
        return userDataService.isLoggedIn()
            .take(1)
            .compose(Result.getOrThrow())
            .map(loggedIn -> !loggedIn)
            .compose(bindDefaultErrors(() -> userDataService.fetchOwnProfile().switchMap(u -> observeEligibility())));
    }
}
