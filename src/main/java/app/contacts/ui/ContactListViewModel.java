/*
 * List screen for users with one relationship status, whose two section headers show counts from
 * the signed-in user's social statistics. configure stores the status and the autoRefresh flag,
 * builds both header streams, and hands them with the two list sources to setupSources. When
 * autoRefresh is set, relationship counts are reloaded inside configure and again on every
 * observeReady call. Until configure runs, relationshipStatus is null and autoRefresh is false.
 */
package app.contacts.ui;

import android.content.Context;

import app.linking.token.SocialStats;
import app.paging.PartialList;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.linking.token.UserProfile;
import app.util.RxUtils;

import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Lists people with a given relationship status, with count headers for its two sections.
 */
public class ContactListViewModel extends RelationListViewModel<UserProfile> {

    public final IUserDataService userService;
    public final SchedulerProvider scheduler;

    public final Context context;
    public RelationshipStatus relationshipStatus;
    public boolean autoRefresh;

    public ContactListViewModel(Context context, IErrorHandler errorHandler,
                                Action0 shutdownAction, IUserDataService userService,
                                DialogPresenter dialogUtils, ContentPresenter actions, ShellNavigator preferences,
                                RelationshipPresenter userUtils, FeatureKeys featureManager, String menuId,
                                SchedulerProvider schedulers) {
        super(context, errorHandler, shutdownAction, userService, dialogUtils, actions,
                preferences, userUtils, featureManager, menuId, schedulers);
        this.context = context;
        this.userService = userService;
        this.scheduler = schedulers;
    }

    /**
     * Reloads the relationships of the configured status.
     */
    private void reloadRelationships() {
        // The result is dropped by a no-op action. bindDefault receives a lambda that issues the
        // same reload for the current relationshipStatus.
        subscribeWith(userService.reloadRelationshipCounts(relationshipStatus).compose(bindDefault(() -> userService.reloadRelationshipCounts(relationshipStatus))), RxUtils.noopAction1());
    }

    // Builds a header text from a count taken from the user's social statistics.
    private Observable<String> buildCountText(int resourceId, Func1<SocialStats, Integer> countGetter) {
        // Header text comes from getUserProfile, the signed-in user's own profile, not from the
        // listed people's data.
        return userService.getUserProfile()
                .compose(handleErrorsForCall(null, userService::reloadOwnProfile))
                .observeOn(scheduler.getMainScheduler())
                .map(accountInfo -> {
                    if (accountInfo == null || accountInfo.getSocialStatistics() == null) {
                        // A missing profile or missing statistics yields an empty header rather
                        // than an error.
                        return "";
                    }
                    int count = countGetter.call(accountInfo.getSocialStatistics());
                    // count is used twice: once to choose the plural form and once as the format
                    // argument. In English, 1 fills the "one" form with 1 and 3 fills the "other"
                    // form with 3.
                    return context.getResources().getQuantityString(resourceId, count, count);
                });
    }

    public void configure(RelationshipStatus type, Func1<String, PartialList<UserProfile>> querySource,
                          Func1<String, PartialList<UserProfile>> inputSource, int firstTitle,
                          Func1<SocialStats, Integer> firstCounter,
                          int secondTitle, Func1<SocialStats, Integer> secondCounter,
                          boolean autoRefresh) {
        // Stored before reloadRelationships runs below, because that method reads
        // relationshipStatus.
        this.relationshipStatus = type;
        this.autoRefresh = autoRefresh;
        super.setupSources(querySource, inputSource,
                buildCountText(firstTitle, firstCounter),
                buildCountText(secondTitle, secondCounter));

        if (autoRefresh) {
            reloadRelationships();
        }
    }

    @Override
    public Observable<?> observeReady() {
        // The reload runs on every call, in addition to the one made in configure.
        if (autoRefresh) {
            reloadRelationships();
        }
        return super.observeReady();
    }
}
