/*
 * Combines counters for a badge. requests is new friends plus received friend requests, and total
 * is unread inbox messages plus the live feed count. On resume it reloads the profile and request
 * counts, then observes the inbox unless the profile is anonymous. getStatsStream creates one
 * stats subject lazily and feeds it from buildStats.
 */
package app.feature.recommendations;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.data.source.Feed;
import app.linking.token.RequestCounts;
import app.linking.token.UserProfile;
import app.presenter.InboxPresenter;
import app.presenter.SchedulerProvider;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * View model that provides the statistics counters.
 */
public class StatsViewModel extends BaseViewModel
{
    public final InboxPresenter sharedService;
    public final Feed liveStats;
    public final IUserDataService userService;
    public final SchedulerProvider scheduler;

    /**
     * Created on the first getStatsStream call; later calls return the same subject, so buildStats
     * is subscribed only once.
     */
    public BehaviorSubject<Stats> statsSubject = null;

    public StatsViewModel(IErrorHandler errorHandler, IUserDataService userService, InboxPresenter sharedService, Feed liveStats, SchedulerProvider scheduler) {
        super(errorHandler);
        this.userService = userService;
        this.sharedService = sharedService;
        this.liveStats = liveStats;
        this.scheduler = scheduler;
    }

    private void refreshStats() {
        subscriptions.attachObservable(buildRefreshStream(), o -> {});
    }

    public Observable<?> buildRefreshStream() {
        // zip waits for both reloads before the own profile is read. Results without data are
        // filtered out. An anonymous profile maps to a placeholder, and any other profile switches
        // to the inbox stream; switchMap drops that stream if the profile later turns anonymous.
        return Observable.zip(
                userService.reloadOwnProfile(),
                userService.reloadRequestCounts(),
                (o, o2) -> RxUtils.NO_VALUE)
                .switchMap(ok -> userService.observeOwnProfile().compose(Result.mapData(profile -> profile.isAnonymous())))
                .filter(Result::hasDataValue)
                .map(Result::getData)
                .switchMap(invite -> invite ? Observable.just(RxUtils.NO_VALUE) : sharedService.observeInbox());
    }

    public Observable<Stats> getStatsStream() {
        if (statsSubject == null) {
            statsSubject = BehaviorSubject.create();
            subscribeWith(buildStats(), statsSubject::onNext);
        }
        return statsSubject;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new refresh chain after the base class handles the resume.
        refreshStats();
    }

    public Observable<Stats> buildStats() {
        // Nothing is emitted until every source has emitted once. A missing statistics object
        // counts as 0 new friends. For example, 2 new friends and 3 received requests give
        // requests 5, and 4 unread messages plus 1 live post give total 5.
        return Observable.combineLatest(
                Observable.combineLatest(
                    userService.getUserProfile()
                        .compose(handleErrors(null, this::refreshStats))
                        .map(UserProfile::getSocialStatistics)
                        .map(c -> c == null ? 0 : c.getNewFriends()),
                    userService.getRequestCounts()
                        .compose(handleErrors(null, this::refreshStats))
                        .map(RequestCounts::getReceived),
                    Integer::sum),
                sharedService.observeUnreadCount()
                        .compose(handleErrors(null, this::refreshStats)),
                liveStats.observeCount(),
                (request, unread, posts) -> new Stats(request, unread + posts)
            )
            .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Immutable pair of counters emitted by buildStats.
     */
    public static class Stats
    {
        public final int requests;
        public final int total;

        public Stats(int requests, int total) {
            this.requests = requests;
            this.total = total;
        }

        public int getRequests() {
            return requests;
        }

        public int getTotal() {
            return total;
        }
    }
}
