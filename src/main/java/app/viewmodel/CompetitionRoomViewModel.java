/*
 * Supplies competition rooms and leaderboards to the UI. A bounded cache keyed by item id and game
 * event creates each ranking list on first lookup, starts loading its first page, and destroys the
 * list when its entry leaves the cache. The top-competitions list is built lazily on first request
 * and is registered with the same subscription container. onResume and refresh reload every cached
 * room, and refresh also reloads the top list when it already exists. Navigation and analytics
 * derive the item id from a competition's first item details and skip the work when there are
 * none.
 */
package app.viewmodel;

import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.rx.GameEvent;
import app.rx.LazyValue;
import app.paging.EmptyPartialList;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.competition.data.Competition;
import app.model.ranking.RankScore;
import app.presenter.CompetitionRepository;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.presenter.UserSearchSource;
import app.util.ListUtil;
import app.util.RxUtils;
import app.competition2.CompetitionDataSource;

import rx.Observable;

public class CompetitionRoomViewModel extends BaseViewModel implements CompetitionDataSource {
    public static final String TAG = "RoomVM";

    /**
     * LruCache counts each entry as one because sizeOf is not overridden, so the 51st distinct key
     * evicts the least recently used room.
     */
    public static final int CACHE_SIZE = 50;
    public static final int PAGE_SIZE = 50;
    public static final int SUMMARY_PAGE_SIZE = 10;

    /**
     * Pair equality compares both members, so the same item under a different game event, or under
     * a null event, gets its own list.
     */
    public final LruCache<Pair<String, GameEvent>, PartialList<RankScore>> competitionCache;
    public final EventLogger analytics;
    public final ShellNavigator navigator;
    public final SchedulerProvider schedulers;
    public final LazyValue<PartialList<Competition>> topCompetitions;

    public CompetitionRoomViewModel(
        final IErrorHandler errorHandler,
        final UserSearchSource searchSource,
        final EventLogger analytics,
        final CompetitionRepository contentPresenter,
        final ShellNavigator navigator,
        final SchedulerProvider schedulers
    ) {
        super(errorHandler);
        this.competitionCache = createCache(searchSource);
        this.analytics = analytics;
        this.navigator = navigator;
        this.schedulers = schedulers;

        // Runs only on the first get. It loads the first SUMMARY_PAGE_SIZE entries and registers
        // the list so that it is torn down with the view model.
        this.topCompetitions = new LazyValue<>(() -> {
            PartialList<Competition> items = contentPresenter.observeCurrentUser();
            subscriptions.attachObservable(items.reloadRange(0, SUMMARY_PAGE_SIZE), RxUtils.noopAction1());
            subscriptions.addListener(items);
            return items;
        });
    }

    @Override
    public void destroy() {
        // evictAll fires entryRemoved for every entry, so each cached ranking list is destroyed
        // before the base teardown runs.
        competitionCache.evictAll();
        super.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // snapshot returns a copy, so cache changes during the reloads cannot disturb the loop.
        for (PartialList<RankScore> page : competitionCache.snapshot().values()) {
            subscriptions.attachObservable(page.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
        }
    }

    public Observable<PartialList2<Competition>> getTopCompetitionsStream() {
        final CompetitionRoomViewModel self = this;
        PartialList<Competition> items = getTopCompetitions();
        // Errors go to handleErrors with refreshTopCompetitions as the action, and results arrive
        // on the main scheduler.
        return items.get()
            .compose(handleErrors(null, self::refreshTopCompetitions))
            .observeOn(schedulers.getMainScheduler());
    }

    public PartialList<Competition> getTopCompetitions() {
        return topCompetitions.get();
    }

    public Observable<PartialList2<RankScore>> getRoomPage(final String itemId, final GameEvent gameEvent) {
        // On a miss, LruCache calls create, so a new key yields a list that has already started
        // loading.
        PartialList<RankScore> source = getCachedRoom(itemId, gameEvent);
        // The error action reloads only the first PAGE_SIZE entries of this same list.
        return source.get()
            .compose(handleErrorsForCall(null, () -> source.reloadRange(0, PAGE_SIZE)))
            .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public void openFullLeaderboard(final Competition item) {
        final ItemDetails firstItemDetails = item.getFirstItemDetails();
        if (firstItemDetails == null) {
            Log.e(TAG, "openFullLeaderboard: Competition has no items");
            return;
        }
        final String itemId = firstItemDetails.getItemId();
        final Map<String, String> analyticsParams = ListUtil.mapOf(
            "itemId", itemId,
            "context", "PAST_COMPETITIONS"
        );
        // The leaderboard screen gets a new game event built from the competition id, plus
        // analytics tagged with the PAST_COMPETITIONS context.
        final GameEvent gameEvent = new GameEvent(item.getId());
        navigator.openLeaderboard(itemId, gameEvent, false,
            firstItemDetails.getLeaderboardModeOrDefault(), analyticsParams);
    }

    @Override
    public Observable<PartialList2<RankScore>> getLeaderboardPage(final Competition item, final int pageIndex) {
        final String itemId = getItemId(item);
        // A competition without item details yields one complete page and no cache lookup.
        // Otherwise each room page is passed through withEnd with the requested page index.
        return itemId == null ?
            Observable.just(PartialList2.createComplete()) :
            getRoomPage(itemId, item.getReference())
                .map(s -> s.withEnd(pageIndex));
    }

    @Override
    public PartialList<RankScore> getLeaderboardSource(Competition item) {
        final String itemId = getItemId(item);
        // Falls back to the shared empty list so that callers never receive null.
        return itemId == null ? EmptyPartialList.getInstance() : getCachedRoom(itemId, item.getReference());
    }

    @Override
    public void removeScore(final RankScore rankScore) {
        final String profileId = rankScore.getProfileId();
        if (profileId == null) {
            Log.e(TAG, "Score entry has no profile ID");
            return;
        }
        // Opens the score owner's profile with the ROOM context and a third argument of 0.
        navigator.openProfile(profileId, "ROOM", 0);
    }

    private Observable<?> loadTopCompetitions() {
        PartialList<Competition> source = topCompetitions.peek();
        // Never forces creation of the top list. When peek yields null, NO_VALUE is emitted so the
        // zip in refresh still receives a value.
        return source == null ? Observable.just(RxUtils.NO_VALUE) : source.reloadRange(0, SUMMARY_PAGE_SIZE);
    }

    public PartialList<RankScore> getCachedRoom(final String itemId, final GameEvent gameEvent) {
        return competitionCache.get(Pair.create(itemId, gameEvent));
    }

    private void refreshTopCompetitions() {
        // Unlike loadTopCompetitions, get creates the list if needed before reloading its first
        // summary page.
        PartialList<Competition> room = topCompetitions.get();
        subscriptions.attachObservable(room.reloadRange(0, SUMMARY_PAGE_SIZE), RxUtils.noopAction1());
    }

    public void logShowDetails(final Competition competition, final int index, final String context) {
        final Map<String, String> analyticsParams = buildAnalyticsParams(competition, index);
        // buildAnalyticsParams returns a fresh HashMap, so adding context here affects no other
        // caller.
        analyticsParams.put("context", context);
        analytics.logStreamWithContext(LogStream.USER, "APP_SHOW_COMPETITIONDETAILS", analyticsParams);
    }

    public void logQuickstart(final Competition competition, final int index) {
        analytics.logStreamWithContext(LogStream.USER, "APP_QUICKSTART_COMPETITION",
            buildAnalyticsParams(competition, index));
    }

    public void logScoreTickerScroll(final Competition competition, final int index) {
        analytics.logStreamWithContext(LogStream.USER, "APP_SCROLL_COMPETITIONSCORETICKER",
            buildAnalyticsParams(competition, index));
    }

    public Observable<?> refresh() {
        // reload every cached leaderboard together with the top competitions
        Stream cacheEntries = Stream.of(competitionCache.snapshot().values());
        // Each cached list reloads its first PAGE_SIZE entries. The raw types let the annimon
        // mapping iterator run over the snapshot values.
        Function reload = (Function<PartialList, Observable>) source -> source.reloadRange(0, PAGE_SIZE);
        Iterator iterator = new ObjMap<>(cacheEntries.iterator(), reload);
        ArrayList reloads = new ArrayList<>();
        while (iterator.hasNext()) {
            reloads.add(iterator.next());
        }
        // zip pairs the combined cache reloads with the top-list load and joins them with
        // SENTINEL_FUNC2.
        return Observable.zip(RxUtils.concatAll(reloads), loadTopCompetitions(), RxUtils.SENTINEL_FUNC2);
    }

    private LruCache<Pair<String, GameEvent>, PartialList<RankScore>> createCache(
        final UserSearchSource searchSource
    ) {
        return new LruCache<Pair<String, GameEvent>, PartialList<RankScore>>(CACHE_SIZE) {
            @Override
            public PartialList<RankScore> create(final Pair<String, GameEvent> key) {
                final GameEvent gameEvent = key.second;
                // A null game event leaves the reference id null, so the search is not tied to any
                // competition.
                final String referenceId = gameEvent == null ? null : gameEvent.getCompetitionId();
                PartialList<RankScore> result = searchSource.observeUserResult(key.first, null, false, referenceId);
                // Loading starts as soon as the list is created and is held in the view model's
                // subscriptions.
                subscriptions.attachObservable(result.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
                return result;
            }
            @Override
            public void entryRemoved(
                final boolean evicted,
                final Pair<String, GameEvent> key,
                final PartialList<RankScore> oldValue,
                final PartialList<RankScore> newValue
            ) {
                // Runs for evictions, explicit removals and evictAll alike, so every list that
                // leaves the cache is destroyed. newValue is ignored.
                oldValue.destroy();
            }
        };
    }

    public static Map<String, String> buildAnalyticsParams(
        final Competition competition,
        final int index
    ) {
        // rowIndex is always set, while competitionId and itemId are set only when non-null. For
        // example, index 2 with id "c7" and no item details gives {rowIndex="2",
        // competitionId="c7"}.
        final HashMap<String, String> analyticsParams = new HashMap<>(3);
        analyticsParams.put("rowIndex", String.valueOf(index));
        final String competitionId = competition.getId();
        if (competitionId != null) {
            analyticsParams.put("competitionId", competitionId);
        }
        final String itemId = getItemId(competition);
        if (itemId != null) {
            analyticsParams.put("itemId", itemId);
        }
        return analyticsParams;
    }

    public static String getItemId(final Competition competition) {
        // Only the first item details count. Null details give a null id, which callers treat as
        // having no leaderboard.
        final ItemDetails itemDetails = competition.getFirstItemDetails();
        return itemDetails == null ? null : itemDetails.getItemId();
    }
}
