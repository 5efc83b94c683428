/*
 * Backs a screen listing user profiles that are paged from an injected PartialList, and exposes a
 * PersonStatusViewModel as the HatchListContract count stream. The constructor reloads request
 * counts and loads the first page at once. refresh() runs a RefreshController whose action zips a
 * reload of the request counts with a reload of the first page, and observeFlag reports that
 * controller's loading state.
 */
package app.viewmodel;

import android.content.Context;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.linking.token.UserProfile;
import app.presenter.ContentPresenter;
import app.presenter.FeatureKeys;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.DialogPresenter;
import app.util.RxUtils;

import rx.Observable;

public class UserProfilesViewModel extends BaseViewModel implements HatchListContract {

    public static final int PAGE_SIZE = 50;

    public final PersonStatusViewModel<Integer> profileSessions;
    public final IUserDataService userDataService;
    public final PartialList<UserProfile> profileQueue;
    public final Observable<PartialList2<UserProfile>> profilesObservable;
    public final RefreshController<PartialList2<UserProfile>> profilesLoader;
    public final SchedulerProvider schedulers;

    public UserProfilesViewModel(
            final Context context,
            final IErrorHandler errorHandler,
            final IUserDataService userDataService,
            final DialogPresenter alerts,
            final ContentPresenter heroValueRepository,
            final ShellNavigator navigator,
            final FeatureKeys functionality,
            final PartialList<UserProfile> profileQueue,
            final SchedulerProvider schedulers) {
        super(errorHandler);
        this.schedulers = schedulers;
        this.userDataService = userDataService;
        // The nested status view model is built with several null arguments and registered with
        // subscriptions, so it follows this view model's lifecycle.
        this.profileSessions = new PersonStatusViewModel<>(context, errorHandler, userDataService, alerts, heroValueRepository, navigator, functionality, null, null, schedulers, null);

        subscriptions.addListener(this.profileSessions);

        // Request counts are reloaded once at construction and again on every refresh through
        // loadProfileZip.
        this.userDataService.reloadRequestCounts();

        this.profileQueue = profileQueue;
        this.subscriptions.addListener(this.profileQueue);
        // The profile pages are delivered on the main scheduler. If loading fails, recovery
        // reloads only the first PAGE_SIZE entries.
        this.profilesObservable = this.profileQueue.get().compose(handleErrorsForCall(null, () -> this.profileQueue.reloadRange(0, PAGE_SIZE))).observeOn(schedulers.getMainScheduler());
        subscriptions.attachObservable(
                this.profileQueue.reloadRange(0, PAGE_SIZE),
                RxUtils.noopAction1());

        // refresh() runs loadProfileZip through this controller over the profile pages, and
        // observeFlag reads its loading flag.
        this.profilesLoader = new RefreshController<>(
                this::loadProfileZip,
                this.profileQueue.get());

        this.subscriptions.addListener(this.profilesLoader);
    }

    @Override
    public PersonStatusViewModel<Integer> getCountStream() {
        return profileSessions;
    }

    @Override
    public Observable<PartialList2<UserProfile>> observeHatches() {
        return profilesObservable;
    }

    @Override
    public Observable<Boolean> observeFlag() {
        return profilesLoader.observeLoading().observeOn(schedulers.getMainScheduler());
    }

    @Override
    public void refresh() {
        subscribeWith(profilesLoader.refresh(), RxUtils.noopAction1());
    }

    @Override
    public PartialList<UserProfile> getSelectedHatch() {
        return profileQueue;
    }

    private Observable<?> loadProfileZip() {
        // zip emits only after both the request-count reload and the first-page reload have
        // emitted, combined with RxUtils.SENTINEL_FUNC2.
        return Observable.zip(

                this.userDataService.reloadRequestCounts(),
                profileQueue.reloadRange(0, PAGE_SIZE),

                RxUtils.SENTINEL_FUNC2
        );
    }
}
