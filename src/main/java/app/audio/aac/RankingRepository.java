/*
 * Serves leaderboard data by combining REST calls with live socket updates. Score queries go
 * through rankingApi or rankingProxy's withNormalRefresh wrapper, while deletes go through
 * itemApi. Live ItemScoreUpdate messages arrive once onResult has registered the channel, and are
 * stored in one BehaviorSubject per item/competition pair; fetchGameItem merges those subjects
 * with a fresh REST fetch, and resetUserRank blanks them with null. Paged lists from
 * observeUserResult are bound to one shared ListEventHub, so submitScore and clearItemRank can
 * signal every matching list after a server-side change.
 */
package app.audio.aac;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.service.IUserDataService;

import app.api.CompetitionScoreApi;
import app.api.ScoresApi;
import app.paging.ListEventHub;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.result.Result;
import app.catalog.model.Category;
import app.competition.data.Competition;
import app.competition.data.Competitions;
import app.competition.data.ItemProfileLocation;
import app.linking.token.OwnProfile;
import app.model.ranking.ItemScoreUpdate;
import app.model.ranking.RankListState;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.presenter.AppConfig;
import app.presenter.ConnectionState;
import app.presenter.DataServices;
import app.presenter.LeaderboardRepository;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.socket.TypedEvent;
import app.util.ListUtil;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class RankingRepository extends DelegatingLifecycle implements LeaderboardRepository {
    public static final String LOG_TAG = "RankingS";
    public static final String SCORE_UPDATE_CHANNEL = "leaderboard:score:updated";
    public static final int CACHE_CAPACITY = 100;

    /**
     * Shared hub that bound paged lists listen to; RankScore::hasSameId tells it which entries are
     * the same row.
     */
    public final ListEventHub<RankScore> rankingCache = new ListEventHub<>(RankScore::hasSameId, CACHE_CAPACITY);
    /**
     * One replaying subject per (item, competition) pair, keyed by value, so a socket update and a
     * later query with the same IDs meet at the same subject. Only touched under lock.
     */
    public final Map<ScoreUpdateKey, BehaviorSubject<ItemScoreUpdate>> scoreSubjects = new HashMap<>(50);

    public final ScoresApi rankingApi;
    public final CompetitionScoreApi itemApi;

    /**
     * Guards every access to scoreSubjects, since a plain HashMap has no synchronization of its
     * own.
     */
    public final Object lock = new Object();

    public final NetworkRequestProxy<ScoresApi, ScoresApi, String> rankingProxy;
    public final NetworkRequestProxy<CompetitionScoreApi, CompetitionScoreApi, String> itemProxy;
    public final IUserDataService userDataService;
    public final SchedulerProvider sessionProvider;

    /**
     * Unwraps a Competitions result into its list, so a successful result whose list is missing
     * carries an empty list rather than null.
     */
    public static Observable.Transformer<Result<Competitions>, Result<List<Competition>>> toItemListTransformer() {
        return toItemList -> toItemList.compose(Result.mapData(competitions -> {
            List<Competition> all = competitions.getCompetitions();
            return all == null ? Collections.emptyList() : all;
        }));
    }

    public RankingRepository(DataServices loader,
                             final ViewStateProvider stateProvider,
                             AuthController authController,
                             AppConfig host,
                             IUserDataService userDataService,
                             SchedulerProvider sessionProvider) {
        this.userDataService = userDataService;
        this.sessionProvider = sessionProvider;

        // Both proxies share the token stream, loader and state provider; only rankingProxy is
        // given the ranking endpoint.
        rankingProxy = new NetworkRequestProxy<>(ScoresApi.class, ScoresApi.class, authController.observeTokens(),
                loader, stateProvider, authController, host.getRankingEndpoint());
        rankingApi = rankingProxy.getProxy();
        itemProxy = new NetworkRequestProxy<>(CompetitionScoreApi.class, CompetitionScoreApi.class, authController.observeTokens(),
                loader, stateProvider, authController);
        itemApi = itemProxy.getProxy();
    }

    /**
     * Looks up or creates the subject for the pair. The check and the insert run under one lock,
     * so two callers racing on a new key get the same subject.
     */
    private BehaviorSubject<ItemScoreUpdate> getScoreSubject(String itemId, String competitionEvent) {
        final ScoreUpdateKey key = new ScoreUpdateKey(itemId, competitionEvent);
        synchronized (lock) {
            BehaviorSubject<ItemScoreUpdate> subject = scoreSubjects.get(key);
            if (subject == null) {
                subject = BehaviorSubject.create();
                scoreSubjects.put(key, subject);
            }
            return subject;
        }
    }

    /**
     * Refreshes the embedded profile through the user data service on the IO scheduler and
     * rebuilds the score with it. A null score, or one without a profile, is emitted once
     * unchanged.
     */
    private Observable<RankScore> attachUserScore(RankScore local) {
        if (local == null || local.getProfile() == null) {
            return Observable.just(local);
        }
        return userDataService.updateProfile(local.getProfile(), sessionProvider.getIoScheduler())
                .map(local::withProfile);
    }

    /**
     * Builds a score entry from the user's profile alone, for users without ranking data.
     * newProfile selects fetchProfile over observeProfile.
     */
    private Observable<Result<RankScore>> fetchRemoteItem(String userId, String itemId, String competitionId, boolean newProfile) {
        return (newProfile ? userDataService.fetchProfile(userId) : userDataService.observeProfile(userId))
                .compose(Result.mapData(profile -> RankScore.create(profile, itemId, competitionId)));
    }

    /**
     * Replays the latest live update for the pair as a Result, skipping the null that
     * resetUserRank pushes to blank the slot.
     */
    private Observable<Result<RankScore>> observeCachedScores(String itemId, String competitionId, OwnProfile ownProfile) {
        return getScoreSubject(itemId, competitionId)
                .filter(nullable -> nullable != null)
                .map(results -> new Result<>(results.toRankScore(ownProfile), true));
    }

    /**
     * A null itemId or profileId acts as a wildcard, but competitionId must match exactly, and
     * null only matches null. Example: (null, "p1", null) accepts any item for profile p1 with no
     * competition, rejects the same row with competition "c1", and rejects any row that has no
     * profile.
     */
    public static boolean matchesFilter(String itemId, String profileId, String competitionId, RankScore result) {
        if (result.getProfile() == null) {
            return false;
        }
        if (itemId != null && !itemId.equals(result.getItemId())) {
            return false;
        }
        if (profileId != null && !profileId.equals(result.getProfile().getId())) {
            return false;
        }
        return Objects.equals(competitionId, result.getCompetitionId());
    }

    /**
     * A score counts as ranked only if it has a profile and a rank above zero; a rank of 0 sends
     * fetchUsersByIds to the profile-only fallback.
     */
    public static boolean hasRankingData(RankScore rankScore) {
        return rankScore != null && rankScore.getProfile() != null && rankScore.getRank() > 0;
    }

    @Override
    public void onResult(ConnectionState state) {
        state.registerEvent(new TypedEvent<>(SCORE_UPDATE_CHANNEL, new TypeToken<ItemScoreUpdate>(){}));
        // The subscription is handed to the delegate rather than held here.
        delegate.attachObservable(state.observeMessages(SCORE_UPDATE_CHANNEL, ItemScoreUpdate.class), update -> {
            String message = "Score update: " + update;
            String itemId = null;
            Category item = update.getItem();
            if (item != null) {
                itemId = item.getId();
            }
            // An update without an item ID can't be keyed, so it is dropped.
            if (itemId == null) {
                return;
            }
            // Keyed by the update's competition event, which is the slot that fetchGameItem and
            // resetUserRank look up by competitionId.
            BehaviorSubject<ItemScoreUpdate> subject = getScoreSubject(itemId, update.getCompetitionEvent());
            subject.onNext(update);
        });
    }

    @Override
    public Observable<Result<TotalCount>> searchUsers(String itemId, String countryCode, String query) {
        // A null ID returns an error Result at once instead of sending a request; the logged
        // exception records the caller's stack.
        if (itemId == null) {
            Log.e(LOG_TAG, "Requested item rankings with null ID", new Exception("from here"));
            return Observable.just(new Result<>(new Exception("no ID"), true));
        }
        // Goes straight to rankingApi, without the refresh wrapper that searchGames uses; a null
        // body becomes TotalCount.EMPTY.
        return rankingApi.getScoresInfo(itemId, countryCode, query)
                .compose(Result.mapData(info -> info == null ? TotalCount.EMPTY : info));
    }

    @Override
    public Observable<Result<TotalCount>> searchGames(String itemId, String competitionId, String query) {
        return rankingProxy.withNormalRefresh(api -> api.getScoresInfo(itemId, competitionId, query));
    }

    @Override
    public Observable<RankScore> resetUserRank(String itemId, String competitionId) {
        // competitionId is used as the competition part of the key, the same slot onResult fills from
        // getCompetitionEvent.
        final ScoreUpdateKey key = new ScoreUpdateKey(itemId, competitionId);
        final BehaviorSubject<ItemScoreUpdate> subject;
        synchronized (lock) {
            subject = scoreSubjects.get(key);
        }
        // Only an existing subject is blanked, and none is created here. Later subscribers get the
        // null replayed, and observeCachedScores filters it out.
        if (subject != null) {
            subject.onNext(null);
        }
        // getOrThrow turns a failed profile Result into a stream error. switchMap drops an
        // in-flight score request when a new profile arrives.
        return userDataService.observeOwnProfile()
                .compose(Result.getOrThrow())
                .switchMap(profile -> {
                    String userId = profile.getId();
                    if (userId == null) {
                        // Without a user ID there is nothing to query, so a single null is
                        // emitted.
                        return Observable.just(null);
                    }
                    return rankingProxy.withNormalRefresh(api -> api.getScores(itemId, userId, competitionId))
                            .compose(Result.getOrThrow());
                });
    }

    @Override
    public Observable<Result<List<RankScore>>> fetchUsersByIds(List<String> ids, String item, String competitionId, boolean newProfile) {
        // A null or empty ID list yields an empty successful list at once, with no request.
        if (ListUtil.isEmpty(ids)) {
            return Observable.just(new Result<>(Collections.emptyList(), true));
        }
        List<Observable<Result<RankScore>>> profiles = new ArrayList<>(ids.size());
        for (String id : ids) {
            // newProfile picks the refresh-wrapped query; otherwise the direct API call is used.
            Observable<Result<RankScore>> localFetch = newProfile ?
                    fetchUserProfile(id, item, competitionId) :
                    fetchFriendStatus(id, item, competitionId);
            localFetch = localFetch.switchMap(result -> {
                // A result that has data but no rank falls back to a profile-only entry; a result
                // without data passes through unchanged.
                if (result.hasDataValue() && !hasRankingData(result.getData())) {
                    return fetchRemoteItem(id, item, competitionId, newProfile);
                }
                return Observable.just(result);
            })
                    .compose(Result.switchMapData(this::attachUserScore, true));
            profiles.add(localFetch);
        }
        return RxUtils.combineAll(profiles);
    }

    @Override
    public Observable<Result<RankScore>> fetchUserProfile(String userId, String itemId, String competitionId) {
        return rankingProxy.withNormalRefresh(api -> api.getScores(itemId, userId, competitionId));
    }

    @Override
    public Observable<?> submitScore(String itemId, String competitionId, String rating) {
        // Each emitted response calls notifyCleared on the shared cache, which reaches every list
        // bound in observeUserResult.
        return itemApi
                .deleteCompetitionScores(competitionId, ItemProfileLocation.of(itemId, rating))
                .doOnNext(ignore -> rankingCache.notifyCleared());
    }

    @Override
    public Observable<Result<RankScore>> fetchGameItem(String itemId, String competitionId) {
        // For each own-profile emission, merges one REST fetch with the live update stream for the
        // pair. distinctUntilChanged drops a result equal to the one just emitted.
        return userDataService.observeOwnProfile()
                .compose(Result.switchMapResult(ownProfile -> rankingApi
                        .getScores(itemId, ownProfile.getId(), competitionId)
                        .mergeWith(observeCachedScores(itemId, competitionId, ownProfile))))
                .distinctUntilChanged();
    }

    @Override
    public PartialList<RankScore> observeUserResult(String itemId, String profileId, boolean friendsOnly, String competitionId) {
        // Each page is requested by start and count with the fixed filter arguments.
        PartialList<RankScore> contents = new NetworkPartialList<>(rankingProxy, (start, count) -> {
            Observable<Result<RankListState>> result = rankingApi.getScoreList(start, count, itemId, profileId, competitionId, friendsOnly);
            // A null request observable is returned as is; a null page body becomes
            // RankListState.DEFAULT.
            return result == null ? result : result.compose(Result.mapData(data -> data == null ? RankListState.DEFAULT : data));
        });
        // The filter limits cache events to lists whose item, profile and competition match the
        // row.
        rankingCache.bind(contents, result -> matchesFilter(itemId, profileId, competitionId, result));
        return contents;
    }

    @Override
    public Observable<?> clearItemRank(String itemId, String competitionId) {
        Observable<?> response;
        // A null item sends an empty location and a non-null one a location for that item; either
        // way, each response notifies the cache of a change.
        if (itemId == null) {
            response = itemApi.deleteCompetitionScores(competitionId, ItemProfileLocation.empty());
        } else {
            response = itemApi.deleteCompetitionScores(competitionId, ItemProfileLocation.forItem(itemId));
        }
        return response.doOnNext(ignore -> rankingCache.notifyChanged());
    }

    @Override
    public Observable<Result<RankScore>> fetchFriendStatus(String id, String item, String competitionId) {
        // Direct API call, without the refresh wrapper that fetchUserProfile uses.
        return rankingApi.getScores(item, id, competitionId);
    }

    /**
     * Value key for scoreSubjects. Equality covers both IDs and accepts nulls, so (null, null) is
     * a valid key.
     */
    public static final class ScoreUpdateKey {
        public final String itemId;
        public final String competitionId;

        public ScoreUpdateKey(String itemId, String competitionId) {
            this.itemId = itemId;
            this.competitionId = competitionId;
        }

        public String getCompetitionId() {
            return competitionId;
        }

        public String getItemId() {
            return itemId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ScoreUpdateKey that = (ScoreUpdateKey) o;
            return Objects.equals(itemId, that.itemId) && Objects.equals(competitionId, that.competitionId);
        }

        @Override
        public int hashCode() {
            // Must stay consistent with equals, or getScoreSubject would miss existing subjects
            // and create duplicates for the same pair.
            return Objects.hash(itemId, competitionId);
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ScoreUpdateKey{");
            sb.append("itemId='").append(itemId).append('\'');
            sb.append(", competitionId='").append(competitionId).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
