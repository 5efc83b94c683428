/*
 * Discovery screen that shows one section of user suggestions and switches it to search results
 * when a query is typed. A single swappable pager backs everything. The constructor points it at
 * discoverUser(null) and loads the first PAGE_SIZE items, and setQuery swaps its source between
 * suggestions and relationship search. sections wraps the pager's page stream in one section.
 * discoveryPager links refreshes to reloading the first page and drives observeSections,
 * observeHasItems and refresh.
 */
package app.contacts.ui;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.user.UserDiscoveryResult;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.data.user.ConversationInputHolder;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.paging.TransformingPresenter;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.rx.RefreshController;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;

public class DiscoverUsersViewModel extends SearchableListViewModel<UserDiscoveryResult> {

    /**
     * Each load requests items 0 to 20 of whichever source is currently swapped in.
     */
    public static final int PAGE_SIZE = 20;

    public final IUserDataService userService;
    public final RelationshipPresenter userUtils;
    public final SchedulerProvider schedulers;

    public final SwappingPartialListSource<UserDiscoveryResult> suggestionsPager;
    public final Observable<List<ConversationInputHolder<UserDiscoveryResult>>> sections;
    public final RefreshController<PartialList2<UserDiscoveryResult>> discoveryPager;

    public DiscoverUsersViewModel(Context context, IErrorHandler errorHandler,
                                  Action0 shutdownAction, IUserDataService userService,
                                  DialogPresenter dialogUtils, ContentPresenter actions, ShellNavigator preferences,
                                  FeatureKeys featureManager,
                                  RelationshipPresenter userUtils,
                                  SchedulerProvider schedulers) {
        super(context, errorHandler, shutdownAction, userService, dialogUtils, actions, preferences, featureManager, "MENU_FRIENDS_DISCOVER", schedulers, null);
        this.userService = userService;
        this.userUtils = userUtils;
        this.schedulers = schedulers;

        suggestionsPager = new SwappingPartialListSource<>();
        suggestionsPager.swap(userService.discoverUser(null), true);
        subscriptions.addListener(suggestionsPager);
        // The initial load starts at construction and its result is discarded; pages reach
        // observers through suggestionsPager.get().
        subscribeWith(suggestionsPager.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
        String noneTitle = context.getString(R.string.contacts_nothing_to_show); // emptyText
        sections = suggestionsPager.get()
                .compose(handleErrors(null, this::refresh))
                .doOnNext(page -> {
                    String message = "Suggestions now " + page;
                })
                .compose(singleSectionTransformer2(noneTitle, suggestionsPager))
                .observeOn(schedulers.getMainScheduler());
        // A refresh calls loadDiscoveryPage, which reloads range 0 to PAGE_SIZE of the source that
        // is swapped in at that moment.
        discoveryPager = new RefreshController<>(this::loadDiscoveryPage, suggestionsPager.get());
        subscriptions.addListener(discoveryPager);
    }

    // Wraps the relationship search results as discovery results.
    private PartialList<UserDiscoveryResult> searchDiscoveryResults(String query) {
        // Each UserProfile from the relationship search becomes a UserDiscoveryResult, with the
        // profile as the third constructor argument and the other three arguments null.
        return new TransformingPresenter<>(userUtils.observeRelationship(query, true), source -> source.transform(pipeline -> pipeline.map(
                UserProfile -> new UserDiscoveryResult(null, null, UserProfile,
                        null))));
    }

    private Observable<?> loadDiscoveryPage() {
        return suggestionsPager.reloadRange(0, PAGE_SIZE);
    }

    public static Observable.Transformer<PartialList2<UserDiscoveryResult>, List<ConversationInputHolder<UserDiscoveryResult>>> singleSectionTransformer2(
            String noneTitle, PartialList<UserDiscoveryResult> pager) {
        // The transformer ignores individual emissions. It puts the whole upstream Observable into
        // one section and emits a one-element list once, so later pages reach the UI through that
        // section's own stream.
        return (Observable<PartialList2<UserDiscoveryResult>> pagerObservable) -> {
            ConversationInputHolder<UserDiscoveryResult> section = new ConversationInputHolder<>(null,
                    null, pagerObservable, -1, false, null, noneTitle, pager);
            return Observable.just(Collections.singletonList(section));
        };
    }

    @Override
    public void setQuery(String text) {
        // text must be non-null because trim is called on it. Whitespace-only input such as "  "
        // counts as empty and restores suggestions. Unlike the base class, this override applies
        // no debounce, so each call swaps the source immediately.
        boolean isEmpty = text.trim().isEmpty();
        suggestionsPager.swap(isEmpty ?
                userService.discoverUser(null) :
                searchDiscoveryResults(text), true);
    }

    // listen to refresh stream on the discovery pager
    @Override
    public Observable<?> observeSections() {
        // Section contents come from observeResults; this stream only signals refreshes of the
        // pager.
        return discoveryPager.observeRefreshes()
                .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<Boolean> observeHasItems() {
        // Reports discoveryPager's loading flag as the has-items value.
        return discoveryPager.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<List<ConversationInputHolder<UserDiscoveryResult>>> observeResults() {
        return sections;
    }

    @Override
    public void refresh() {
        subscribeWith(discoveryPager.refresh(), o -> {});
    }
}
