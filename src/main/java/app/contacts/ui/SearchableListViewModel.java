/*
 * Base class for list screens filtered by a typed query, with helpers that turn pages into
 * sections and order profiles. Text from setQuery goes into queryInput and comes out of
 * debouncedQuery after 250 ms of quiet, trimmed, with blank text as null. filterByQuery applies
 * that query to a page stream by nick. Each instance also creates a PersonStatusViewModel for the
 * given menu and registers it with subscriptions. Subclasses supply refresh and the section,
 * has-items and results streams.
 */
package app.contacts.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.CompareUtils;
import app.util.RxUtils;
import app.viewmodel.DismissActionViewModel;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

/**
 * List that can be filtered by a debounced text query.
 */
public abstract class SearchableListViewModel<T> extends DismissActionViewModel {
    /**
     * Seeded with an empty string, so debouncedQuery emits null after the first 250 ms even if
     * setQuery is never called.
     */
    public final BehaviorSubject<String> queryInput = BehaviorSubject.create("");

    public final PersonStatusViewModel<Integer> contactViewModel;
    public PersonStatusViewModel<Integer> getContactViewModel() {
        return contactViewModel;
    }

    public static final long DEFAULT_DEBOUNCE_MS = 250;

    public final Observable<String> debouncedQuery;

    /**
     * Profiles with a null status sort first; the rest sort by ascending connection level.
     */
    public static final Comparator<UserProfile> RELATIONSHIP_ORDER = (UserProfile a, UserProfile b) -> {
        RelationshipStatus as = a.resolveRelationshipStatus();
        RelationshipStatus bs = b.resolveRelationshipStatus();
        if (as == null) {
            return bs == null ? 0 : -1;
        } else if (bs == null) {
            return 1;
        }
        return CompareUtils.compareInts(as.getConnectionLevel(), bs.getConnectionLevel());
    };

    /**
     * Null nicks sort first; the rest compare case-insensitively in the default locale, so "amy"
     * comes before "Bob".
     */
    public static final Comparator<UserProfile> NAME_ORDER = (UserProfile a, UserProfile b) -> {
        String as = a.getNick();  // note: contacts may not have nicknames.
        String bs = b.getNick();
        if (as == null) {
            return bs == null ? 0 : -1;
        } else if (bs == null) {
            return 1;
        }
        return as.toLowerCase(Locale.getDefault()).compareTo(bs.toLowerCase(Locale.getDefault()));
    };

    public SearchableListViewModel(Context context, IErrorHandler errorHandler,
                                   Action0 shutdownAction, IUserDataService userService,
                                   DialogPresenter dialogUtils, ContentPresenter actions,
                                   ShellNavigator preferences,
                                   FeatureKeys featureManager, String menuId,
                                   SchedulerProvider schedulers,
                                   Action0 itemClicked) {
        super(errorHandler, shutdownAction);
        contactViewModel = new PersonStatusViewModel<>(context, errorHandler, userService, dialogUtils, actions, preferences, featureManager, null,
                menuId, schedulers, itemClicked);
        subscriptions.addListener(contactViewModel);
        // Typing "a", "an" and "ann" within 250 ms of each other emits only "ann"; an input of "
        // " emits null.
        debouncedQuery = queryInput.map(String::trim)
                .map(s -> s.isEmpty() ? null : s)
                .debounce(DEFAULT_DEBOUNCE_MS, TimeUnit.MILLISECONDS);
    }

    public static <T> Observable.Transformer<PartialList2<T>, List<ConversationInputHolder<T>>> singleSectionTransformer(
            String noneTitle, PartialList<T> pager) {
        // Emits a one-section list once; page updates flow through the section's pagerObservable.
        return (Observable<PartialList2<T>> pagerObservable) -> {
            ConversationInputHolder<T> section = new ConversationInputHolder<>(null, null,
                    pagerObservable, -1, false, null, noneTitle, pager);
            return Observable.just(Collections.singletonList(section));
        };
    }

    public void setQuery(String text) {
        queryInput.onNext(text);
    }

    public static List<UserProfile> sortedCopy(List<UserProfile> list,
                                               Comparator<UserProfile> comparator) {
        // Sorts a copy, leaving the caller's list in its original order.
        List<UserProfile> copy = new ArrayList<>(list);
        Collections.sort(copy, comparator);
        return copy;
    }

    public Observable.Transformer<PartialList2<UserProfile>, PartialList2<UserProfile>> filterByQuery() {
        // Nothing is emitted until debouncedQuery has produced its first value. After that, every
        // new page or query change runs the filter again.
        return pager -> Observable.combineLatest(pager, getDebouncedQuery(),
                (items, query) -> {
                    if (query != null && !query.isEmpty()) {
                        // Case-insensitive substring match on nick, so the query "An" keeps
                        // "Joanna". Profiles with no nick are dropped while a query is active.
                        return RxUtils.transformPipeline(items,
                                obs -> obs.filter(c ->
                                        c.getNick() != null &&
                                                c.getNick().toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))));
                    }
                    return items;
                });
    }

    public Observable<String> getDebouncedQuery() {
        return debouncedQuery;
    }

    public abstract void refresh();
    public abstract Observable<?> observeSections();
    public abstract Observable<Boolean> observeHasItems();
    public abstract Observable<List<ConversationInputHolder<T>>> observeResults();
}
