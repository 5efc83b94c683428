/*
 * Backs a competition details screen on top of the generic item details view model. The
 * constructor builds one shared competitionDetails stream from the competition repository.
 * showItemDetails pairs that stream with the signed-in profile to share it. showLeaderboard and
 * playGame add competition-tagged analytics and then defer to the superclass. zipLoadSources makes
 * the superclass load also wait on the competition's content details. navigate shows a progress
 * screen only on its first call, tracked by the navigated flag.
 */
package app.competition2;

import androidx.core.util.Pair;

import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;

import app.account.action.CloseActivityAction;
import app.competition.data.Competition;
import app.linking.token.OwnProfile;
import app.game3.GameSessionManager;
import app.presenter.AccountService;
import app.presenter.CompetitionRepository;
import app.presenter.ContentRepository;
import app.presenter.InlineAdPresenter;
import app.presenter.InvitationTracker;
import app.presenter.ItemCatalog;
import app.presenter.ItemFormatter;
import app.presenter.KidsModeSettings;
import app.presenter.ItemStore;
import app.presenter.LeaderboardRepository;
import app.presenter.EventLogger;
import app.presenter.LobbyStateSource;
import app.presenter.MediaSourceProvider;
import app.presenter.SchedulerProvider;
import app.presenter.ShareTargetPresenter;
import app.presenter.ShellNavigator;
import app.rx.GameEvent;
import app.util.ListUtil;
import app.util.RxUtils;
import app.viewmodel.ItemDetailsViewModel;
import q.a.v3.overlay.BottomSheetFragment;

import rx.Observable;
import rx.Single;
import rx.functions.Action1;

/**
 * The view model for the competition details.
 */
public class CompetitionDetailsViewModel extends ItemDetailsViewModel {
    /**
     * Built once in the constructor, so every subscriber shares the same repository query, error
     * handling and main-thread delivery.
     */
    public final Observable<Competition> competitionDetails;
    public final GameEvent competitionArgs;
    public final CompetitionRepository competitionRepository;
    public final ShellNavigator gameNavigator;
    public final SchedulerProvider schedulers8;
    /**
     * Set by navigate on its first call and never cleared, so later calls return early.
     */
    public boolean navigated = false;

    /**
     * Creates a competition details view model.
     */
    public CompetitionDetailsViewModel(final IErrorHandler errorHandler,
                                       final ItemCatalog itemLoader,
                                       final ISharedContentService contentSharer,
                                       final ContentRepository contentRepository,
                                       final ShellNavigator gameNavigator,
                                       final InlineAdPresenter adPresenter,
                                       final MediaSourceProvider mediaSources,
                                       final ItemFormatter itemFormatter,
                                       final GameSessionManager gameSessionManager,
                                       final LeaderboardRepository leaderboardRepository,
                                       final EventLogger analyticsTracker,
                                       final KidsModeSettings kidsModeSettings,
                                       final InvitationTracker invitationTracker,
                                       final AccountService userService,
                                       final LobbyStateSource lobbyStateSource,
                                       final CompetitionRepository competitionRepository,
                                       final ShareTargetPresenter shareTargetPresenter,
                                       final ItemStore inventoryLoader,
                                       final SchedulerProvider schedulers,
                                       final String startLogEvent,
                                       final String stopLogEvent,
                                       final GameEvent competitionArgs,
                                       final Action1<BottomSheetFragment<?>> bottomSheetPresenter) {
        // Most dependencies go straight to the superclass. The navigator, competition repository,
        // schedulers and arguments are also kept here for the competition-specific overrides.
        super(errorHandler,
                itemLoader,
                contentSharer,
                contentRepository,
                adPresenter,
                mediaSources,
                itemFormatter,
                gameSessionManager,
                leaderboardRepository,
                analyticsTracker,
                kidsModeSettings,
                invitationTracker,
                shareTargetPresenter,
                inventoryLoader,
                userService,
                lobbyStateSource,
                gameNavigator,
                schedulers,
                startLogEvent,
                stopLogEvent,
                competitionArgs,
                bottomSheetPresenter);
        this.gameNavigator = gameNavigator;
        this.competitionRepository = competitionRepository;
        this.schedulers8 = schedulers;
        this.competitionArgs = competitionArgs;
        // On a failure the error handler gets UI_BLOCKING severity and a callback that asks the
        // repository for the competition's content details again. Results are then delivered on
        // the main scheduler.
        this.competitionDetails = competitionRepository.observeCompetition(competitionArgs.getCompetitionId()).compose(this.handleErrorsForCall(IErrorHandler.Severity.UI_BLOCKING,
                () -> competitionRepository.observeContentDetails(competitionArgs.getCompetitionId())))
                .observeOn(schedulers.getMainScheduler());
    }

    @Override
    public void showItemDetails() {
        // combineLatest waits until both the competition and the session have emitted at least
        // once. take(1).toSingle() turns that first pair into a one-shot value, so later
        // competition or profile updates do not share again.
        final Single<Pair<Competition, OwnProfile>> shareSource = Observable.combineLatest(this.competitionDetails, this.sessionObservable, Pair::create).take(1).toSingle().observeOn(this.schedulers8.getMainScheduler());
        subscriptions.subscribeSingle(shareSource, (userDetails) -> {
                    // share the competition together with the current user
                    final Competition competition = userDetails.first;
                    final OwnProfile user = userDetails.second;
                    // Both values come from the same first emission, so the shared competition and
                    // user form one snapshot.
                    this.navigator.shareContent(competition, user, "competitionDetails");
                }

        );
    }

    @Override
    public void showLeaderboard() {
        // Tags the event with both the competition id and this screen's item id before the
        // superclass opens the leaderboard.
        this.analyticsTracker.logStreamWithContext(LogStream.USER, "APP_SHOW_COMPETITIONLEADERBOARD", ListUtil.mapOf("competitionId", this.competitionArgs.getCompetitionId(), "itemId", this.itemId));
        super.showLeaderboard();
    }

    @Override
    public void playGame(final ItemDetails details) {
        // Marks the play start first, then logs the id of the item actually being played
        // (details.getItemId(), not this.itemId), then hands off to the superclass launch.
        this.markPlayStarted();
        this.analyticsTracker.logStreamWithContext(LogStream.USER, "APP_PLAY_COMPETITION", ListUtil.mapOf("competitionId", this.competitionArgs.getCompetitionId(), "itemId", details.getItemId()));
        super.playGame(details);
    }

    /**
     * Observes the details of the competition page.
     */
    public Observable<Competition> getCompetitionDetails() {
        return this.competitionDetails;
    }

    /**
     * Checks whether the viewmodel has been navigated to.
     */
    public boolean isNavigated() {
        return this.navigated;
    }

    @java.lang.Override
    public Observable<?> zipLoadSources() {
        // load the item and the competition details
        final Observable<?> itemSource = super.zipLoadSources();
        // Requested alongside the item load, so the screen's load covers both the item and the
        // competition.
        final Observable<?> competitionSource = this.competitionRepository.observeContentDetails(this.competitionArgs.getCompetitionId());
        // zip pairs emissions one to one, so the combined load emits only after both sources have
        // emitted. An error from either source fails the whole load. Values are merged by
        // RxUtils.SENTINEL_FUNC2.
        return Observable.zip(itemSource, competitionSource, RxUtils.SENTINEL_FUNC2);
    }

    /**
     * The flag is set before showing progress, so a second call, such as a repeated click, does
     * nothing.
     */
    public void navigate() {
        if (this.navigated) {
            return;
        }

        this.navigated = true;
        // Shows the navigator's progress screen with a close-activity action attached.
        this.gameNavigator.showProgress(new CloseActivityAction());
    }
}
