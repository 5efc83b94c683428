/*
 * Builds the leaderboard for one item: a swappable paged ranking list, the user's own result, and
 * flags for the view. rankingVisible is the control input: each distinct value swaps in a new
 * ranking source, and together with the user's result it triggers a prefetch up to just past their
 * rank. mergePageWithItem merges each page with the user's result into selectedPosition, which
 * feeds both the page stream and the rank position stream. The constructor ends with refresh,
 * which reloads the first RELOAD_SIZE entries through the pager, and subclasses supply
 * openLeaderboard.
 */
package app.leaderboard;

import android.util.Log;
import android.util.Pair;

import java.util.Map;

import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;

import app.rx.GameEvent;
import app.rx.RefreshController;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.paging.SwappingPartialListSource;
import app.model.ranking.RankFlags;
import app.model.ranking.RankIncrease;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.presenter.ContentRepository;
import app.presenter.EventLogger;
import app.presenter.ContentNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.UserSearchSource;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public abstract class BaseLeaderboardViewModel extends BaseViewModel {

    public static final String TAG = "BaseGameLeadbVM";
    /**
     * Extra rows fetched past the user's rank, both when prefetching and when mergePageWithItem
     * extends a page; for example, a user at rank 37 triggers a prefetch of indexes 0 to 47.
     */
    public static final int PREFETCH_SIZE = 10;
    /**
     * Number of rows reloaded from index 0 on each refresh.
     */
    public static final int RELOAD_SIZE = 50;

    public final String itemId;
    public final String contextName;

    public final EventLogger tracker;
    public final ContentNavigator navigator;
    public final SchedulerProvider schedulers;
    public final RefreshController<PartialList2<RankScore>> pager;
    public final PartialList<RankScore> pagedList;
    public final Observable<RankFlags> stateStream;
    public final Observable<RankIncrease> itemStream;

    /**
     * Has no initial value, so every stream combined with it waits for the first
     * setFriendRankingsVisible call. While rankings are hidden, the prefetch combination maps to
     * null and is filtered out, so prefetching happens only while they are visible.
     */
    public final BehaviorSubject<Boolean> rankingVisible = BehaviorSubject.create();
    /**
     * Latest merged page together with the user's index in it, or -1 when the user was not placed.
     */
    public final BehaviorSubject<Pair<PartialList2<RankScore>, Integer>> selectedPosition = BehaviorSubject.create();

    public BaseLeaderboardViewModel(
            IErrorHandler errorHandler,
            UserSearchSource userSearch,
            ContentRepository contentRepository,
            EventLogger tracker,
            ContentNavigator navigator,
            SchedulerProvider schedulers,
            String itemId,
            GameEvent gameEvent,
            String contextName) {

        super(errorHandler);

        this.tracker = tracker;
        this.navigator = navigator;
        this.schedulers = schedulers;
        this.itemId = itemId;
        this.contextName = contextName;

        // Without a game event, a null competition id is passed to both searches.
        final String competitionId = gameEvent == null ? null : gameEvent.getCompetitionId();

        // When the friend rankings toggle changes, swap in the matching result source
        SwappingPartialListSource<RankScore> pager = new SwappingPartialListSource<>();

        // distinctUntilChanged keeps a repeated toggle value from replacing the source; each
        // change swaps in the result stream for the new visibility.
        subscriptions.attachObservable(rankingVisible.distinctUntilChanged(),
                visible -> pager.swap(userSearch.observeUserResult(itemId, null, visible, competitionId), true));

        // The local pager is the swapping source, while this.pager is the refresh controller built
        // around it, reloading through createPageSource and reporting from the source's stream.
        this.pager = new RefreshController<>(this::createPageSource, pager.get());
        this.pagedList = pager;

        // Load the user's own result and the rankings page
        Observable<RankScore> item = userSearch.fetchGameItem(itemId, competitionId)
                .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh));
        // Reads back through pagedList, the same swapping source, cast to its concrete type.
        Observable<PartialList2<RankScore>> page = ((SwappingPartialListSource<RankScore>) pagedList).get()
                .compose(handleErrors(IErrorHandler.Severity.UI_BLOCKING, this::refresh));

        // Once a user's result is loaded, prefetch rankings up to just past their rank
        subscriptions.attachObservable(Observable
                        .combineLatest(rankingVisible, item, (visible, i) -> visible ? i : null)
                        .filter(i -> i != null),
                i -> pagedList.prefetchRange(0, i.getRank() + PREFETCH_SIZE));

        // Once a user's result and rankings page are loaded, merge their item into the page
        subscriptions.attachObservable(Observable.combineLatest(page, item, BaseLeaderboardViewModel::mergePageWithItem),
                selectedPosition::onNext);

        // Wraps each result of the user in a RankIncrease with null as its first argument,
        // delivered on the main scheduler.
        itemStream = item
                .map(i -> new RankIncrease(null, i))
                .observeOn(schedulers.getMainScheduler());

        // Based on the page, the toggle and the user's friends, determine which UI flags to follow
        stateStream = Observable
                .combineLatest(page, rankingVisible,
                        contentRepository.observeOwnProfile()
                                .compose(handleErrors(null, this::refresh))
                                .map(UserProfile::getSocialStatistics)
                                .map(stats -> stats != null &&
                                        (stats.getFriends() + stats.getNewFriends()) > 0)
                                .observeOn(schedulers.getMainScheduler()),
                        (p, visible, hasFriends) -> {

                            // When rankings are hidden, the first flag is false and the other two
                            // both follow whether the user has any friends or new friends.
                            if (!visible) {
                                return new RankFlags(false, hasFriends, hasFriends);
                            }

                            // When rankings are visible, a complete page sets the global flag only
                            // if it has entries (end greater than 0); an incomplete page always
                            // sets it.
                            boolean showGlobal = p.isComplete()
                                    ? p.getEnd() > 0
                                    : true;

                            return new RankFlags(true, hasFriends, showGlobal);
                        })
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());

        // Called last, so every subscription above is attached before the first reload.
        refresh();
    }

    private Observable<?> createPageSource() {
        return pagedList.reloadRange(0, RELOAD_SIZE);
    }

    /**
     * Works on a copy of the page and walks it in order, skipping null slots. The user's own
     * entry, matched by profile id, is replaced; otherwise the user is inserted before the first
     * entry with a larger rank. Example: ranks [1, 2, 5] and a user at rank 3 with a different id
     * inserts at index 2 and returns 2.
     */
    public static Pair<PartialList2<RankScore>, Integer> mergePageWithItem(
            PartialList2<RankScore> page,
            RankScore item) {

        // Nothing to merge without the user's own result
        if (item == null) {
            return new Pair<>(page, -1);
        }

        page = page.copy();

        boolean found = false;
        int i = 0;
        int rank = item.getRank();

        String id = item.getProfile() == null ? null : item.getProfile().getId();

        while (i < page.getEnd()) {

            RankScore itemAt = page.get(i);

            if (itemAt == null) {
                i++;
                continue;
            }

            // If the page contains this user's rank, replace it with an accurate copy
            if (id != null && itemAt.getProfile() != null && id.equals(itemAt.getProfile().getId())) {
                page.setValue(i, item);
                found = true;
                break;
            }

            // If the entry has a larger rank, the viewed profile gets inserted before it
            if (itemAt.getRank() > rank) {
                page.insert(i, item);
                found = true;
                break;
            }

            i++;
        }

        // If the page is complete and the user wasn't placed, append them to the end
        if (!found && page.isComplete()) {
            i = page.getEnd();
            page.insert(i, item);
            found = true;
        }

        // If the page isn't complete and the user's rank lies past its end,
        // extend the page so it contains the user
        if (!found && !page.isComplete() && rank > page.getEnd()) {

            // The user's slot is not filled here: end grows to rank + PREFETCH_SIZE and the
            // reported index is rank - 1, the zero-based slot for that rank. For example, rank 120
            // on an incomplete page ending at 50 sets end to 130 and returns index 119.
            page.setEnd(rank + PREFETCH_SIZE);
            i = rank - 1;
            found = true;
        }

        // Report the merged position, or -1 if none
        return new Pair<>(page, found ? i : -1);
    }

    /**
     * Subclasses decide what opening the full leaderboard does.
     */
    public abstract void openLeaderboard();

    public void setFriendRankingsVisible(boolean visible) {

        // Only showing the friend rankings is logged; hiding them is not.
        if (visible) {
            tracker.logStreamWithContext(LogStream.USER, "APP_SHOW_FRIENDRANKINGS",
                    ListUtil.mapOf("context", contextName, "itemId", itemId));
        }

        rankingVisible.onNext(visible);
    }

    public void refresh() {
        subscribeWith(pager.refresh(), RxUtils.noopAction1());
    }

    public Observable<Boolean> isLoading() {
        return pager.observeLoading();
    }

    public Observable<PartialList2<RankScore>> getPagesStream() {

        return selectedPosition
                .map(p -> p.first)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<RankIncrease> getItemStream() {
        return itemStream;
    }

    public Observable<Integer> getRankPosition() {

        // Each toggle change re-reads selectedPosition and takes its first non-negative index, so
        // the position is reported once per toggle rather than on every page update, and repeated
        // positions are suppressed.
        return rankingVisible
                .switchMap(visible -> selectedPosition
                        .map(p -> p.second)
                        .filter(selectedPosition -> selectedPosition >= 0)
                        .take(1))
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<RankFlags> getState() {
        return stateStream;
    }

    /**
     * @return The paged list of rankings
     */
    public PartialList<RankScore> getPagedList() {
        return pagedList;
    }

    public void openDetails(RankScore item) {

        UserProfile profile = item.getProfile();
        String profileId = profile == null ? null : profile.getId();

        // A missing id is only logged; navigation still runs with a null id.
        if (profileId == null) {
            Log.e(TAG, "No profile ID");
        }

        navigator.openProfile(profileId, "DETAILS", 0);
    }

    public void logEvent(LogStream stream, String name, Map<String, String> properties) {
        tracker.logStreamWithContext(stream, name, properties);
    }

}
