/*
 * Base class for contact screens that turns two paged sources into a list of titled sections for
 * the UI. buildSections combines the latest page from each pager. It keeps the first section only
 * when that section has content, and it passes the second page through the overridable
 * transformSection hook before adding it. Every pager stream and the own-profile stream go through
 * handleErrors with refresh passed in, and statusStream is delivered on the main scheduler.
 * splitByPredicate is a separate transformer that splits a page of profiles into two pages using a
 * relation-stats test.
 */
package app.contacts.ui;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.core.data.user.ConversationInputHolder;
import app.linking.token.OwnProfile;
import app.linking.token.RelationStats;
import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.util.RxUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

public abstract class BaseContactListViewModel<T> extends SearchableListViewModel<T> {
    public final IUserDataService userService;
    public final Context context;
    public final ShellNavigator preferences;

    public final Observable<OwnProfile> statusStream;

    public BaseContactListViewModel(Context context, IErrorHandler errorHandler,
                                    Action0 shutdownAction, IUserDataService userService,
                                    DialogPresenter dialogUtils, ContentPresenter actions, ShellNavigator preferences,
                                    FeatureKeys featureManager, String menuId, SchedulerProvider schedulers) {
        super(context, errorHandler, shutdownAction, userService, dialogUtils, actions, preferences, featureManager, menuId, schedulers, null);
        this.context = context;
        this.userService = userService;
        this.preferences = preferences;
        // Built once in the constructor, so every caller of getStatusStream gets the same
        // Observable instance rather than a new chain per call.
        statusStream = userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
    }

    /**
     * Builds up to two titled sections from two pagers.
     */
    public Observable<List<ConversationInputHolder<T>>> buildSections(
            Observable<String> firstTitle, Observable<String> secondTitle,
            PartialList<T> firstPager, PartialList<T> secondPager) {
        // Read once per call and given to both sections as their empty-state text.
        String noneTitle = context.getString(R.string.contacts_nothing_to_show);

        // combineLatest emits nothing until both pagers have emitted once. After that it rebuilds
        // the whole section list whenever either pager emits a page.
        return Observable.combineLatest(
                firstPager.get().compose(handleErrors(null, this::refresh)),
                secondPager.get().compose(handleErrors(null, this::refresh)),
                (firstPage, secondPage) -> {
            List<ConversationInputHolder<T>> sections = new ArrayList<>(2);

            if (firstPage != null && !firstPage.isCompletelyEmpty()) {
                sections.add(new ConversationInputHolder<>(firstTitle, null,
                        Observable.just(firstPage), -1, false, null, noneTitle, firstPager));
            }

            if (secondPage != null) {
                // The section is filtered before the emptiness check, but that check reads the
                // unfiltered secondPage, so a page that filtering leaves empty is still added.
                PartialList2<T> filteredSecond = transformSection(secondPage);

                // An empty second section is only shown when the first page is there and empty.
                if (secondPage.isCompletelyEmpty() && (firstPage == null || !firstPage.isCompletelyEmpty())) {
                    // Case trace: a first page with items and an empty second page returns only
                    // the first section; a null first page and an empty second page return an
                    // empty list.
                    return sections;
                }
                sections.add(new ConversationInputHolder<>(secondTitle, null,
                        Observable.just(filteredSecond), -1, false,
                        null, noneTitle, secondPager));
            }

            return sections;
        });
    }
    /**
     * Items whose relation stats are null always go to the negatives. The positives keep only
     * items with non-null stats for which test returns true.
     */
    public Observable.Transformer<PartialList2<UserProfile>, Pair<PartialList2<UserProfile>, PartialList2<UserProfile>>> splitByPredicate(Func1<RelationStats, Boolean> test) {
        return observable -> observable.map((PartialList2<UserProfile> page) -> {
            PartialList2<UserProfile> positives = RxUtils.transformPipeline(page,
                    obs -> obs.filter(item -> item.getRelationStats() != null && test.call(item.getRelationStats())));
            PartialList2<UserProfile> negatives = RxUtils.transformPipeline(page,
                    obs -> obs.filter(item -> item.getRelationStats() == null || !test.call(item.getRelationStats())));
            return new Pair<>(positives, negatives);
        });
    }

    public Observable<OwnProfile> getStatusStream() {
        return statusStream;
    }

    public void markContactsSeen() {
        preferences.showBanner(true, null);
    }

    // Override to apply filtering before buildSections
    public PartialList2<T> transformSection(PartialList2<T> section) {
        return section;
    }
}
