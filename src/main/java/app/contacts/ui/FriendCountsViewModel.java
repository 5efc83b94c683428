/*
 * Exposes two streams for a friends screen: the signed-in user's social statistics taken from the
 * own profile, and a flag telling whether any received requests are pending. Both chains are built
 * once in the constructor and shared by the getters, which only move delivery onto the main
 * scheduler.
 */
package app.contacts.ui;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.RequestCounts;
import app.linking.token.SocialStats;
import app.linking.token.UserProfile;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

/**
 * A view model that provides counts of friends relationship information.
 */
public class FriendCountsViewModel extends BaseViewModel
{
    public final SchedulerProvider scheduler;

    public final Observable<SocialStats> followerCounts;
    public final Observable<Boolean> pendingCounts;

    public FriendCountsViewModel(IErrorHandler errorHandler, IUserDataService userService, SchedulerProvider scheduler) {
        super(errorHandler);
        this.scheduler = scheduler;

        // Each profile emission is reduced to its SocialStats; the error handling is handed the
        // own-profile reload method.
        followerCounts = userService.getUserProfile()
                .compose(handleErrorsForCall(null, userService::reloadOwnProfile))
                .map(UserProfile::getSocialStatistics);

        // The received count becomes a boolean, so 3 pending requests map to true and 0 maps to
        // false; errors go through handling given the request-count reload method.
        pendingCounts = userService.getRequestCounts()
                .compose(handleErrorsForCall(null, userService::reloadRequestCounts))
                .map(RequestCounts::getReceived)
                .map(t -> t > 0);
    }

    public Observable<SocialStats> getFollowerCounts() {
        return followerCounts.observeOn(scheduler.getMainScheduler());
    }

    public Observable<Boolean> getPendingCounts() {
        return pendingCounts.observeOn(scheduler.getMainScheduler());
    }
}
