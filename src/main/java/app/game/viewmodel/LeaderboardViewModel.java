/*
 * Builds the game menu's leaderboard view state from the game repository's selected item and
 * event. Item details decide whether leaderboards are enabled; if they are, a user search yields a
 * total count, which drives the allowed flag and the position. Each item/event selection creates a
 * fresh GameMenuLeaderboardViewModel, whose pages combine with the player's own ranking into the
 * rank-score stream. All streams are wired once in the constructor, and the long-lived
 * subscriptions are held by the inherited subscriptions object.
 */
package app.game.viewmodel;


import androidx.core.util.Pair;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import app.linking.token.OwnProfile;
import app.paging.PartialList2;
import app.model.ranking.RankScore;
import app.model.ranking.TotalCount;
import app.presenter.ContentNavigator;
import app.presenter.ItemLookup;
import app.presenter.EventLogger;
import app.presenter.SchedulerProvider;
import app.presenter.UserSearchSource;
import app.rx.GameEvent;
import app.leaderboard.BaseLeaderboardViewModel;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LeaderboardViewModel extends BaseViewModel {

    public final Observable<Boolean> allowedStream;
    public final Observable<BaseLeaderboardViewModel> roundStream;
    public final Observable<Pair<RankScore, Double>> rankScoreStream;
    public final Observable<RankScore> rankedStream;
    public final Observable<Integer> positionStream;
    public final Observable<OwnProfile> profileStream;

    /**
     * Starts false; the latest value is pushed into every leaderboard model created below,
     * including models created after setReady was called.
     */
    public final BehaviorSubject<Boolean> readySubject = BehaviorSubject.create(false);
    /**
     * Guards openFullLeaderboard so that its analytics event is logged at most once per instance.
     */
    public final AtomicBoolean leaderboardOpened = new AtomicBoolean(false);
    public final GameViewModel repository;
    public final SchedulerProvider schedulers;

    public LeaderboardViewModel(IErrorHandler errorHandler,
                                GameViewModel repository,
                                ItemLookup itemLookup,
                                UserSearchSource searchSource,
                                IUserDataService userDataService,
                                ContentNavigator analytics,
                                EventLogger logger,
                                SchedulerProvider schedulerProvider) {
        super(errorHandler);
        this.repository = repository;
        this.schedulers = schedulerProvider;

        // Created without a default, so allowedStream and positionStream emit nothing until the
        // first count (or null) arrives from countStream.
        BehaviorSubject<TotalCount> totalCountStream = BehaviorSubject.create();
        // A null count means leaderboards are off for the item; distinctUntilChanged stops
        // repeated counts from re-emitting the same flag.
        allowedStream = totalCountStream
                .map(total -> total != null)
                .distinctUntilChanged();
        // switchMap drops the lookup for a previous item id once a new id arrives; lookup errors
        // are reported as UI-blocking, with refresh as the retry.
        Observable<ItemDetails> imageStream = repository.observeItemId()
                .switchMap(itemId -> itemLookup.getItem(itemId, null))
                .compose(this.<ItemDetails>handleErrors(IErrorHandler.Severity.UI_BLOCKING, () -> this.refresh()));
        // The (enabled, item id) pair is de-duplicated by value, so identical details do not
        // restart the search. When enabled, the search runs with the repository's competition id;
        // otherwise a single null count is emitted. For example, details with leaderboards
        // disabled give null, so allowed becomes false and the position becomes 0.
        Observable<TotalCount> countStream = imageStream
                .map(details -> new android.util.Pair(details.isLeaderboardsEnabled(), details.getItemId()))
                .distinctUntilChanged()
                .switchMap(values -> (Boolean) values.first
                        ? searchSource.searchUsers((String) values.second, null, repository.getCompetitionId()).compose(this.<TotalCount>handleErrors(null, () -> this.refresh()))
                        : Observable.just((TotalCount) null))
                .distinctUntilChanged()
                .observeOn(schedulerProvider.getMainScheduler());
        // Counts are moved to the main scheduler before they reach the subject, so its subscribers
        // receive values on that thread.
        this.subscriptions.attachObservable(countStream, totalCountStream::onNext);
        this.profileStream = userDataService.observeOwnProfile()
                .compose(this.<OwnProfile>handleErrors(null, null))
                .observeOn(schedulerProvider.getMainScheduler());
        // Any change of the allowed flag or of the item/event selection cancels the previous
        // ranking fetch and starts a new one through fetchRanking.
        rankedStream = Observable.combineLatest(allowedStream, repository.observeItemAndEvent(), LeaderboardViewModel::toTriple)
                .switchMap(selection -> fetchRanking(searchSource, selection));

        // A new leaderboard model replaces the previous one whenever the selection changes.
        BehaviorSubject<BaseLeaderboardViewModel> pagesStream = BehaviorSubject.create();
        // Delivered on the main scheduler because the handler below destroys and registers view
        // models.
        Observable<Pair> repositoryStream = repository.observeItemAndEvent()
                .map(LeaderboardViewModel::copyPair)
                .observeOn(schedulerProvider.getMainScheduler());
        this.subscriptions.attachObservable(repositoryStream, sel -> {
            String itemId = (String) sel.first;
            GameEvent competitionDetails = (GameEvent) sel.second;
            // The previous model is unregistered and destroyed before its replacement is created,
            // so only the model for the latest selection stays live.
            BaseLeaderboardViewModel existing = pagesStream.getValue();
            if (existing != null) {
                subscriptions.removeListener(existing);
                existing.destroy();
            }
            GameMenuLeaderboardViewModel wrapper = new GameMenuLeaderboardViewModel(errorHandler, searchSource, userDataService, analytics, logger, schedulerProvider,itemId, competitionDetails);
            subscriptions.addListener(wrapper);
            // Publishing through the subject hands the new model to roundStream subscribers and to
            // the ready-flag binding below.
            pagesStream.onNext(wrapper);
        });
        this.roundStream = pagesStream;
        // combineLatest re-applies the current ready flag whenever a new model arrives, and
        // applies each ready change to the current model.
        this.subscriptions.attachObservable(Observable.combineLatest(readySubject, roundStream, Pair::new),
                p -> p.second.setFriendRankingsVisible(p.first));
        // A null count (leaderboards off) becomes 0; otherwise the count's total is reported.
        this.positionStream = totalCountStream.map(totalCount -> totalCount == null ? 0 : totalCount.getCountTotal());
        // switchMap follows only the current model's pages and drops those of a replaced model.
        Observable<PartialList2<RankScore>> leaderboard = roundStream
                .switchMap(pw -> pw.getPagesStream())
                .doOnNext(page -> {
                    String message = "Rank list: " + page;
                });
        // Emits only after both the own ranking and a page have arrived, then again on every
        // change of either.
        this.rankScoreStream = Observable.combineLatest(
                rankedStream,
                leaderboard,
                (ranked, page) -> {
                    // Uses the first entry of the latest page; a null entry gives a score of 0.0.
                    // The ranked value is itself null when leaderboards are not allowed.
                    RankScore score = page.get(0);
                    return new Pair<>(ranked, score == null ? 0.0d : score.getScore());
                })
                .observeOn(schedulerProvider.getMainScheduler());
    }

    /**
     * Returns a new androidx Pair holding the same two references as the source.
     */
    public static Pair copyPair(Pair source) {
        return new Pair<>(source.first, source.second);
    }

    /**
     * Packs the allowed flag with the pair's item id and event, so fetchRanking gets a single
     * argument from combineLatest.
     */
    public static Triple toTriple(Boolean allowed, Pair sel) {
        return new ImmutableTriple<>(allowed, sel.first, sel.second);
    }

    /**
     * Reads the triple's parts, and a null event gives a null competition id. When leaderboards
     * are not allowed, it emits a single null without calling the search source; otherwise errors
     * are handled without a severity or a retry.
     */
    public Observable<RankScore> fetchRanking(UserSearchSource searchSource, Triple<Boolean, String, GameEvent> selection) {
        Boolean allowed = (Boolean) ((ImmutableTriple) selection).left;
        String itemId = (String) ((ImmutableTriple) selection).middle;
        GameEvent competitionDetails = (GameEvent) ((ImmutableTriple) selection).right;
        String competitionId = competitionDetails == null ? null : competitionDetails.getCompetitionId();
        return allowed ? searchSource.fetchGameItem(itemId, competitionId).compose(this.<RankScore>handleErrors(null, null)) : Observable.just((RankScore) null);
    }

    public Observable<String> getDisplayName() {
        return repository.observeItemDetails()
                .map(details -> details.getName());
    }

    public Observable<LeaderboardMode> observeMode() {
        return repository.observeItemDetails().map(item -> item.getLeaderboardMode());
    }

    public void refresh() {

    }

    public Observable<Boolean> getAllowedStream() {
        return allowedStream;
    }

    /**
     * Returns the same stream as getAllowedStream, which is derived from the total count and not
     * from readySubject.
     */
    public Observable<Boolean> observeLeaderboardReady() {
        return allowedStream;
    }

    public void reset() {
        repository.openContacts();
    }

    public void setReady(boolean ready) {
        // Feeds readySubject, which sets friend-ranking visibility on the current leaderboard
        // model and on every later one.
        readySubject.onNext(ready);
    }

    public Observable<Pair<RankScore, Double>> getRankScoreStream() {
        return rankScoreStream;
    }

    public Observable<Integer> getPositionStream() {
        return positionStream;
    }

    /**
     * Builds a new combined stream on each call. It emits once both a model and a mode exist, and
     * again when either changes, on the main scheduler.
     */
    public Observable<android.util.Pair<BaseLeaderboardViewModel, LeaderboardMode>> observeRoundWithMode() {
        Observable<LeaderboardMode> modeStream = observeMode();
        return Observable.combineLatest(roundStream, modeStream, android.util.Pair::create).observeOn(schedulers.getMainScheduler());
    }

    public Long getElapsedTime() {
        return repository.getPlayedTime();
    }

    public Observable<OwnProfile> getProfileStream() {
        return profileStream;
    }

    public void openFullLeaderboard() {
        // getAndSet makes only the first call log the event with context GAME_MENU; later calls do
        // nothing.
        if (!leaderboardOpened.getAndSet(true)) {
            repository.logEvent("APP_SHOW_FULLLEADERBOARD", Collections.singletonMap("context", "GAME_MENU"));
        }
    }

    public long getTotalTime() {
        return repository.getTotalTime();
    }
}
