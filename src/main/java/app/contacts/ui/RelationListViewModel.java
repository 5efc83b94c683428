/*
 * Base class for pages that list two relations as sections. setupSources wires two query-driven
 * list factories into two swapping page sources, builds the combined section stream, and creates
 * the RefreshController. The observe methods and refresh read pager and itemsStream, so
 * setupSources must be called before any of them; subclasses call it from their constructor. Each
 * new query swaps fresh lists into both sources and rebuilds the sections from them.
 */
package app.contacts.ui;

import android.content.Context;

import java.util.List;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.core.data.user.ConversationInputHolder;
import app.paging.PartialList;
import app.paging.SwappingPartialListSource;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Generic view model that presents two similar relations as sections in a single page.
 */
@SuppressWarnings("Duplicates")
public abstract class RelationListViewModel<T> extends PeopleListViewModel<T>
{
    /**
     * These sources outlive each query; only their backing list is swapped, so the listener
     * registration done once in setupSources keeps covering them.
     */
    public final SwappingPartialListSource<T> primaryPages = new SwappingPartialListSource<>();
    public final SwappingPartialListSource<T> secondaryPages = new SwappingPartialListSource<>();
    public final SchedulerProvider schedulers;

    /**
     * Both stay null until setupSources assigns them.
     */
    public RefreshController<List<ConversationInputHolder<T>>> pager;
    public Observable<List<ConversationInputHolder<T>>> itemsStream;

    public RelationListViewModel(Context activity, IErrorHandler errorHandler, Action0 exitCallback, IUserDataService userService, DialogPresenter dialogs, ContentPresenter content, ShellNavigator navigation, RelationshipPresenter relationship, FeatureKeys tracker, String featureFlag, SchedulerProvider schedulers) {
        super(activity, errorHandler, exitCallback, userService, dialogs, content, navigation, relationship, tracker, featureFlag, schedulers, null);

        this.schedulers = schedulers;
    }

    @Override
    public Observable<?> observeSections() {
        // Emits on each refresh of the pager.
        return pager.observeRefreshes().observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<Boolean> observeHasItems() {
        // Reports the pager's loading state as the has-items signal.
        return pager.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<List<ConversationInputHolder<T>>> observeResults() {
        return itemsStream.observeOn(schedulers.getMainScheduler());
    }

    @Override
    public Observable<?> observeReady() {
        Observable<?> ready = super.observeReady();
        // The page sources are still null while the superclass constructor is running
        SwappingPartialListSource<T> first = primaryPages;
        // zip waits until the superclass readiness and a reload of the first 50 entries of each
        // source have each emitted once, then emits a single placeholder that discards their
        // values.
        Observable<?> firstReload = first == null ? Observable.just(RxUtils.NO_VALUE) : first.reloadRange(0, 50);
        SwappingPartialListSource<T> second = secondaryPages;

        return Observable.zip(ready,
                firstReload,
                second == null ? Observable.just(RxUtils.NO_VALUE) : second.reloadRange(0, 50),
                (o, ok, ok2) -> RxUtils.NO_VALUE
        );
    }

    @Override
    public void refresh() {
        // The refresh result is ignored; the empty callback only keeps the subscription alive.
        subscribeWith(pager.refresh(), o -> {});
    }

    public void setupSources(Func1<String, PartialList<T>> first, Func1<String, PartialList<T>> second, Observable<String> firstHeader, Observable<String> secondHeader) {
        // Starts an initial reload of the first 50 entries of each source and registers both
        // sources as listeners, so the subscriptions object drives them.
        subscriptions.attachObservable(primaryPages.reloadRange(0, 50), RxUtils.noopAction1());
        subscriptions.addListener(primaryPages);
        subscriptions.attachObservable(secondaryPages.reloadRange(0, 50), RxUtils.noopAction1());
        subscriptions.addListener(secondaryPages);

        // On each debounced query, both factories are called, the first 50 entries of each list
        // are prefetched, and the lists are swapped into the sources before the sections are
        // built. switchMap discards the section build for the previous query.
        itemsStream = getDebouncedQuery().switchMap(query -> {
            PartialList<T> firstList = first.call(query);
            firstList.prefetchRange(0, 50);
            primaryPages.swap(firstList, true);

            PartialList<T> secondList = second.call(query);
            secondList.prefetchRange(0, 50);
            secondaryPages.swap(secondList, true);

            return buildSections(firstHeader, secondHeader, firstList, secondList);
        }).replay(1).refCount();

        // The pager reloads through observeReady and reads the item stream materialised into
        // results.
        pager = new RefreshController<>(this::observeReady, itemsStream.compose(Result.materializeResults(true)));
        subscriptions.addListener(pager);
    }
}
