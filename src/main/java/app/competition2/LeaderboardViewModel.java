/*
 * Drives the leaderboard for a competition, optionally narrowed to one item. The constructor gets
 * a paged RankScore list from the repository. A RefreshController then reloads that list's first
 * page together with the item and the competition data, and it emits the list's pages. Titles,
 * modes and subtitles take their values from the competition when there is no item id, and from
 * the item and its matching game entry when there is one. Clearing the board and removing a score
 * both go through a confirmation dialog, and loadingSubject is toggled around the request. The
 * constructor ends with refresh, so loading starts only after every field is set.
 */
package app.competition2;

import android.content.Context;

import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IErrorHandler;

import app.competition.data.CompetitionGame;
import app.competition.data.CompetitionLocalisation;
import app.linking.token.UserProfile;
import app.model.ranking.RankScore;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.presenter.CompetitionRepository;
import app.presenter.DialogPresenter;
import app.presenter.ItemCatalog;
import app.presenter.LeaderboardRepository;
import app.presenter.SchedulerProvider;
import app.rx.RefreshController;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class LeaderboardViewModel extends BaseViewModel {

    /**
     * The refresh reloads entries 0 to 20 of the paged list.
     */
    public static final int PAGE_SIZE = 20;

    public final Context context;
    public final DialogPresenter dialogs;
    public final SchedulerProvider schedulers;
    public final LeaderboardRepository leaderboardRepository;
    public final ItemCatalog itemRepository;
    public final CompetitionRepository competitionRepository;

    public final String competitionId;
    public final String itemId;
    /**
     * Obtained once. It serves as the paging source for views, and its get() stream is the data
     * the loader emits.
     */
    public final PartialList<RankScore> leaderboard;

    /**
     * Uses loadCounts as the reload action and leaderboard.get() as the data. That is why the
     * paged list must be assigned before this field.
     */
    public final RefreshController<PartialList2<RankScore>> leaderboardLoader;
    /**
     * Has no initial value, so subscribers see nothing until a clear or remove starts. It gets
     * true when a request begins and false when that request is unsubscribed.
     */
    public final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create();

    public final Observable<String> titles;
    public final Observable<LeaderboardMode> modes;
    public final Observable<String> subtitles;

    public LeaderboardViewModel(Context context,
                                IErrorHandler errorHandler,
                                String competitionId,
                                String itemId,
                                LeaderboardRepository leaderboardRepository,
                                ItemCatalog itemRepository,
                                CompetitionRepository competitionRepository,
                                DialogPresenter dialogs,
                                SchedulerProvider schedulers) {
        super(errorHandler);

        this.context = context;
        this.competitionId = competitionId;
        this.itemId = itemId;
        this.leaderboardRepository = leaderboardRepository;
        this.itemRepository = itemRepository;
        this.competitionRepository = competitionRepository;
        this.dialogs = dialogs;
        this.schedulers = schedulers;

        this.leaderboard = leaderboardRepository.observeUserResult(itemId, null, false, competitionId);
        this.leaderboardLoader = new RefreshController<>(this::loadCounts, leaderboard.get());

        // With no item id this is a competition-wide board: the title is the competition name, the
        // mode is always SCORE, and the subtitle is a single null.
        if (itemId == null) {
            titles = competitionRepository.observeUserProfile(competitionId)
                    .compose(handleErrors(null, this::refresh))
                    .map(CompetitionLocalisation::getName)
                    .observeOn(schedulers.getMainScheduler());

            modes = Observable.just(LeaderboardMode.SCORE);
            subtitles = Observable.just(null);
        } else {
            Observable<ItemDetails> itemSource = itemRepository.getItem(itemId, null)
                    .compose(handleErrors(null, this::refresh))
                    .observeOn(schedulers.getMainScheduler());

            titles = itemSource
                    .map(ItemDetails::getName);

            modes = itemSource
                    .map(ItemDetails::getLeaderboardMode);

            // The subtitle is the leaderboard URL of the first game whose item id matches. It is
            // null when the games list is null or nothing matches.
            subtitles = competitionRepository.observeUserProfile(competitionId)
                    .compose(handleErrors(null, this::refresh))
                    .map(competition -> {
                        List<CompetitionGame> games = competition.getGames();
                        if (games == null) {
                            return null;
                        }

                        for (CompetitionGame gameListing : games) {
                            // itemId is non-null in this branch, so it is the receiver of equals,
                            // and a game with a null item id simply fails to match.
                            if (itemId.equals(gameListing.getItemId())) {
                                return gameListing.getLeaderboardUrl();
                            }
                        }

                        return null;
                    })
                    .observeOn(schedulers.getMainScheduler());
        }

        // Runs last, so loadCounts never sees an unassigned field.
        refresh();
    }

    /**
     * Zip waits until all four sources have emitted and then emits one NO_VALUE for that set. If
     * any source completes without emitting, nothing is emitted. When there is no item id,
     * just(NO_VALUE) stands in for the item refresh so there are still four sources.
     */
    private Observable<?> loadCounts() {
        Observable<?> itemSource = (itemId == null)
                ? Observable.just(RxUtils.NO_VALUE)
                : itemRepository.refreshItem(itemId, null);

        return Observable.zip(
                leaderboard.reloadRange(0, PAGE_SIZE),
                itemSource,
                competitionRepository.observeUserProfile(competitionId),
                competitionRepository.observeItemList(competitionId),
                (listResult, item, details, items) -> RxUtils.NO_VALUE);
    }

    /**
     * The request's outcome is discarded. Only the loading flag reports progress, and it is reset
     * when the subscription is unsubscribed.
     */
    private void clearLeaderboard() {
        loadingSubject.onNext(true);

        final Observable<?> request = clearLeaderboardRequest()
                .observeOn(schedulers.getMainScheduler())
                .doOnUnsubscribe(() -> loadingSubject.onNext(false));

        subscriptions.attachObservable(request, RxUtils.noopAction1());
    }

    private void removeScore(final RankScore score) {
        loadingSubject.onNext(true);

        final Observable<?> request = deleteScoreRequest(score)
                .observeOn(schedulers.getMainScheduler())
                .doOnUnsubscribe(() -> loadingSubject.onNext(false));

        subscriptions.attachObservable(request, RxUtils.noopAction1());
    }

    /**
     * Passes a supplier of itself to bindDefault, so an identical clear request can be rebuilt for
     * the same item and competition.
     */
    private Observable<?> clearLeaderboardRequest() {
        return leaderboardRepository.clearItemRank(itemId, competitionId)
                .compose(bindDefault(this::clearLeaderboardRequest));
    }

    /**
     * A score with no profile or no profile id becomes an immediate error, and the repository is
     * never called.
     */
    private Observable<?> deleteScoreRequest(RankScore score) {
        UserProfile profile = score.getProfile();
        final String profileId = profile == null
                ? null
                : profile.getId();

        if (profileId == null) {
            return Observable.error(new Exception("no profile ID"));
        }

        // The supplier rebuilds the request for the same score.
        return leaderboardRepository.submitScore(itemId, competitionId, profileId)
                .compose(bindDefault(() -> deleteScoreRequest(score)));
    }

    public Observable<LeaderboardMode> getModes() {
        return modes;
    }

    /**
     * Errors go through handleErrors with refresh as the recovery action.
     */
    public Observable<PartialList2<RankScore>> getLeaderboard() {
        return leaderboardLoader.getData()
                .compose(handleErrors(null, this::refresh))
                .observeOn(schedulers.getMainScheduler());
    }

    public PartialList<RankScore> getLeaderboardSource() {
        return leaderboard;
    }

    public Observable<String> getTitles() {
        return titles;
    }

    public Observable<String> getSubtitles() {
        return subtitles;
    }

    /**
     * The subject itself is returned without a scheduler change, so values arrive on whichever
     * thread calls onNext.
     */
    public Observable<Boolean> getLoadingState() {
        return loadingSubject;
    }

    /**
     * Tracks loader refreshes only; clears and score removals are reported by getLoadingState.
     */
    public Observable<Boolean> getRefreshing() {
        return leaderboardLoader.observeLoading()
                .observeOn(schedulers.getMainScheduler());
    }

    public void showClearDialog() {
        String title = context.getString(R.string.competition_leaderboard_clear_title);
        String message = context.getString(R.string.competition_leaderboard_clear_message);
        String dismissLabel = context.getString(R.string.competition_leaderboard_clear_continue);
        String cancelLabel = context.getString(R.string.competition_leaderboard_clear_cancel);

        // Confirming runs clearLeaderboard and cancelling does nothing. The continue label is
        // passed before the cancel label.
        dialogs.showActionPrompt(title, message, this::clearLeaderboard, RxUtils.NOOP_ACTION0, dismissLabel, cancelLabel);
    }

    public void showRemoveScoreDialog(RankScore score) {
        String title = context.getString(R.string.competition_leaderboard_remove_score_title);
        String message = context.getString(R.string.competition_leaderboard_remove_score_message);
        String dismissLabel = context.getString(R.string.competition_leaderboard_remove_score_continue);
        String cancelLabel = context.getString(R.string.competition_leaderboard_remove_score_cancel);

        // The lambda captures this score, so confirming removes exactly the entry the prompt was
        // opened for.
        dialogs.showActionPrompt(title, message, () -> removeScore(score), RxUtils.NOOP_ACTION0, dismissLabel, cancelLabel);
    }

    public void refresh() {
        // Each call attaches a new subscription to the loader's refresh.
        subscriptions.attachObservable(leaderboardLoader.refresh(), RxUtils.noopAction1());
    }

}
