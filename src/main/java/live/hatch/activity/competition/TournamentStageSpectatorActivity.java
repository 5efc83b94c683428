package live.hatch.activity.competition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.tournament.stage.SpectatorStageRunnable;
import app.tournament.stage.TournamentStageActivity;
import app.paging.PartialList2;
import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.ui.recycler.ViewUtils;
import app.competition.list.CompetitionLobbyAdapter;
import live.hatch.view.ranking.list.HighlightRankListAdapter;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.competition2.CompetitionViewModel;
import app.competition2.SpectatorLobbyViewModel;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.Orientation;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.util.NonScrollableLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;

import org.threeten.bp.LocalDate;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.chrono.ChronoZonedDateTime;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class TournamentStageSpectatorActivity extends TournamentStageActivity<CompetitionViewModel>
{
    // This activity is only in LANDSCAPE mode
    @Override
    public Orientation getDefaultOrientation()
    {
        return Orientation.LANDSCAPE;
    }

    public static final String COMPETITION_TV_A_NAME = "CompetitionTvA";

    public static final long SCROLL_MS_PER_STAGE = 60 * 10;
    public static final long NO_DELAY_MS = 0;
    public static final long STAGE_DELAY_MS = 7000;
    public static final long LEADERBOARD_PAUSE_MS = 7000;

    public static final String KEY_START_LAST_UPDATE_TIME = "start-last-update-time";
    public static final String KEY_GAME_STARTED = "game-started";

    // Keeps track of the users
    public final BehaviorSubject<List<UserProfile>> stagesSubject = BehaviorSubject.create();

    public boolean launchingActivity = false;

    @BindView(R.id.page_competition_lobby_tv_root)
    public ViewGroup rootView;

    @BindView(R.id.page_competition_lobby_tv_logo_competition)
    public ImageView competitionLogoView;

    @BindView(R.id.page_competition_lobby_tv_logo_game)
    public ImageView gameLogoView;

    @BindView(R.id.page_competition_lobby_tv_leaderboard)
    public ExtendedRecyclerView leaderboardView;

    @BindView(R.id.page_competition_lobby_tv_game_progress)
    public View gameProgressView;

    @BindView(R.id.page_competition_lobby_tv_game_starting)
    public View gameStartingView;

    @BindViews({R.id.page_competition_lobby_tv_people_odd, R.id.page_competition_lobby_tv_people_even})
    public List<RecyclerView> peopleViews;

    public LinearLayoutManager leaderboardLayoutManager = null;

    public HighlightRankListAdapter leaderboardAdapter = null;

    public Bundle savedState = null;

    /**
     * Splits one player list into alternating halves for the two people views. A list of five
     * gives indices 0, 2, 4 when even and 1, 3 when odd. An empty list gives two empty lists.
     */
    public static Observable.Transformer<List<UserProfile>, List<UserProfile>> everyOtherStage(boolean even)
    {
        return listObservable -> listObservable.map(profiles -> {
            List<UserProfile> myPeople = new ArrayList<>(profiles.size());

            // Start from the left if even
            int offset = (even ? 0 : 1);
            for (int i = offset; i < profiles.size(); i += 2)
            {
                myPeople.add(profiles.get(i));
            }

            return myPeople;
        });
    }

    public static Intent createIntent(Context context, Competition competition, ItemDetails details, StageDeviceGroup deviceGroup)
    {
        Intent intent = new Intent(context, TournamentStageSpectatorActivity.class);
        TournamentStageActivity.putStageExtras(intent, competition, details, deviceGroup);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept so that setupLeaderboard, which runs later from initViewModel, can hand the saved
        // adapter state on.
        savedState = savedInstanceState;

        setContentView(R.layout.page_competition_lobby_tv);
        bindViews();

        if (savedInstanceState != null)
        {
            // A stored 0 means no time was saved. Only whole seconds survive the round trip.
            final long epochNow = savedInstanceState.getLong(KEY_START_LAST_UPDATE_TIME, 0);
            lastUpdateTime = (epochNow == 0) ? null : ZonedDateTime.ofInstant(Instant.ofEpochSecond(epochNow), ZoneId.systemDefault());

            // Restore whether the game was started
            gameStarted = savedInstanceState.getBoolean(KEY_GAME_STARTED, false);
        }
    }

    /**
     * On a fresh start, every leaderboard emission just keeps the loop running. After returning
     * from a game, ranks updated after lastUpdateTime are highlighted and queued one by one.
     */
    private void observeStageChanges()
    {
        bindAction(viewModel.observeLeaderboard(), leaderboard -> {
            // If we haven't just returned from a game ... start scrolling
            if (!gameStarted && lastUpdateTime == null)
            {
                startScrolling();
                return;
            }

            // Default value
            boolean startedScrolling = false;

            // For every ranking
            for (int i = 0; i < leaderboard.getEnd(); i++)
            {
                final RankScore rank = leaderboard.get(i);

                // If rank is null skip
                if (rank == null)
                {
                    continue;
                }

                // If we've already displayed this item before, skip
                if (shownItems.contains(rank))
                {
                    continue;
                }

                // When was this stage's last game
                ChronoZonedDateTime<LocalDate> thisUpdate = rank.getLastUpdateTime();

                // If rank hasn't a recent update time
                if (thisUpdate == null)
                {
                    continue;
                }

                // If the last update was before our start of observing
                if (lastUpdateTime != null && !thisUpdate.isAfter(lastUpdateTime))
                {
                    continue;
                }

                // Recorded before queueing, so a later emission of the same score is not queued
                // twice. onPause empties this list.
                shownItems.add(rank);

                // Add the result to the list of things expected to be shown
                queueStage(i);
                startedScrolling = true;
            }

            // The loop resumes only when this emission queued nothing new.
            if (startedScrolling)
            {
                // Don't start scrolling
            } // Start scrolling
            else
            {
                startScrolling();
            }
        });
    }

    private void loadCompetitionLogo()
    {
        loadLogo(competitionLogoView);
    }

    private void bindGameDetails()
    {
        // Observe the latest details
        subscriptions.attachObservable(viewModel.observeItemDetails(), itemDetails -> applyReferenceBackground(itemDetails.getCompetitionTvBackground()));
        // switchMap drops the logo load for older details when newer details arrive.
        subscriptions.attachObservable(viewModel.observeItemDetails().switchMap(item ->
        {
            // Load logo image
            return HatchApplication.getGlobalImageLoader().loadContentReference(gameLogoView, item.getCompetitionLogo(), IImageLoadService.Mode.FIT_CENTER, 0, IImageLoadService.RequestOptions.getDefault());
        }), RxUtils.noopAction1());
    }

    private void bindGameProgress()
    {
        subscriptions.attachObservable(viewModel.observeLobbyFull(), isLobbyFull -> {
            // Show progress if game is ready
            final int visibility = (isLobbyFull ? View.VISIBLE : View.INVISIBLE);
            // INVISIBLE rather than GONE, so the layout keeps its space while the lobby fills.
            gameProgressView.setVisibility(visibility);
            gameStartingView.setVisibility(visibility);
        });
    }

    private void setupLeaderboard()
    {
        // Setup layout manager
        leaderboardLayoutManager = new CheckingLinearLayoutManager("tournamentSpectatorLeaderboard", this);

        leaderboardView.setLayoutManager(leaderboardLayoutManager);

        // Setup adapter.
        leaderboardAdapter = new HighlightRankListAdapter(
                this,
                Observable.just(viewModel.getLeaderboardMode()),
                viewModel.observeLeaderboard(),
                viewModel.getLeaderboard(),
                savedState
        );

        subscriptions.addListener(leaderboardAdapter);
        leaderboardView.setAdapter(leaderboardAdapter);

        leaderboardAdapter.setImageLoader(leaderboardView);
    }

    /**
     * stagesSubject is a BehaviorSubject, so both people views still receive the latest players
     * even though they subscribe afterwards.
     */
    private void bindStages()
    {
        // Sync and forward observations to the stages subject
        subscriptions.attachObservable(viewModel.observePlayers(), stagesSubject::onNext);
    }

    private void setupPeopleViews()
    {
        // peopleViews is bound in the order odd view, then even view. Index 0 therefore takes
        // profiles 0, 2, 4 and index 1 takes profiles 1, 3, 5.
        for (int i = 0; i < peopleViews.size(); i++)
        {
            // Get recycler view at place
            final RecyclerView peopleView = peopleViews.get(i);

            // Have even layout if even index
            final boolean even = i % 2 == 0;

            // Create a non-scrollable linear layout
            peopleView.setLayoutManager(new NonScrollableLinearLayoutManager(this));

            // Every other user for this view
            final Observable<List<UserProfile>> observableForElement = stagesSubject.compose(everyOtherStage(even));

            // Layout adapter
            final CompetitionLobbyAdapter peopleAdapter = new CompetitionLobbyAdapter(this, observableForElement, even);

            subscriptions.addListener(peopleAdapter);

            // Use this adapter
            peopleView.setAdapter(peopleAdapter);
        }
    }

    private void registerActivityResult()
    {
        if (viewModel == null)
        {
            return;
        }
        // Marks the launch, so the following onPause keeps the view model state and records that a
        // game started.
        viewModel.joinGame((intent, code) -> {
            launchingActivity = true;
            startActivityForResult(intent, code);
        });
    }

    private void setRootStyle(int starsCount)
    {
        applyBackgroundForIndex(rootView, starsCount);
    }

    private void applyReferenceBackground(ContentReference ref)
    {
        // Reload layer drawable
        loadBackground(rootView, ref);
    }

    @Override
    public void initViewModel()
    {
        // Without valid stage extras there is nothing to show, so the activity closes before any
        // view model exists.
        final boolean launchSuccess = readStageExtras();

        if (!launchSuccess)
        {
            finish();
            return;
        }

        final HatchApplication application = getHatchApp();
        setViewModel(new SpectatorLobbyViewModel(
                this,
                getCompetition(),
                getItem(),
                getDeviceGroup(),
                getErrorHandlerOrApp(),
                application.getUserDataService(),
                application.getNotificationRegistry(),
                application.getCompetitionService(),
                application.getChatService(),
                application.getAuthenticationService(),
                application.getCompetitionAuthProvider(),
                application.getSubscriptionService(),
                application.getGestureService(),
                application.getProfileService(),
                application.getLogger(),
                application.getConfigService(),
                application.getSessionStore()
        ));

        bindGameDetails();
        bindStages();

        loadCompetitionLogo();
        setupPeopleViews();

        bindGameProgress();

        // For owners the leaderboard adapter stays null, so every scroll and queue method returns
        // early.
        if (viewModel.isNotOwner())
        {
            setupLeaderboard();
        }
        else
        {
            leaderboardView.setVisibility(View.GONE);
        }

        // Runs after setupLeaderboard, so the adapter already exists if the first leaderboard
        // arrives at once.
        observeStageChanges();

        setTouchListenerOn(rootView, null);
    }

    @Override
    public String getActivityName()
    {
        return "CompetitionTv";
    }

    @Override
    public void onBackPressed()
    {
        // Owners cannot leave with back. Others leave the game before the activity closes.
        if (!viewModel.isOwner())
        {
            viewModel.leaveGame();
            super.onBackPressed();
        }
    }

    @Override
    public void onResume()
    {
        // Reset when we're coming back
        cancelScrollAnimation();
        clearScrollListener();
        // The scroll state is cleared before super.onResume so that no stale animation or listener
        // survives the pause.
        super.onResume();
        // We have returned to the activity
        launchingActivity = false;

        // Scroll to the top
        leaderboardView.scrollTo(0, 0);

        // Register for return from activity
        registerActivityResult();

        // An owner coming back from a started game is sent home instead of staying in the lobby.
        if (viewModel.isOwner() && gameStarted)
        {
            gameStarted = false;
            ViewUtils.goHome(this);
        }
    }

    @Override
    public void onPause()
    {
        // Reset when we're switching out
        cancelScrollAnimation();
        clearScrollListener();
        // Skipped while a game is being launched, so the lobby state is still there on return.
        if (!launchingActivity && viewModel != null)
        {
            viewModel.reset();
        }

        // Save the last update time for observing when we return
        lastUpdateTime = latestUpdateTime();

        // If launchingActivity then a game started
        gameStarted = launchingActivity;

        // Reset displayed score cache
        shownItems.clear();

        // Reset any animated highlights
        if (leaderboardAdapter != null)
        {
            leaderboardAdapter.clearHighlights();
        }

        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (leaderboardAdapter != null)
        {
            leaderboardAdapter.saveState(outState);
        }

        // Stored as epoch seconds, with 0 standing for no time.
        outState.putLong(KEY_START_LAST_UPDATE_TIME, (lastUpdateTime == null ? 0 : lastUpdateTime.toEpochSecond()));

        outState.putBoolean(KEY_GAME_STARTED, gameStarted);
    }

    private int getLeaderboardMargin()
    {
        // Used as the height of one leaderboard row in all scroll calculations.
        return getResources().getDimensionPixelSize(R.dimen.seven_times_global_margin);
    }

    // Scroll related stuff

    // Stage currently in focus and counter for the next one
    public int currentStage = -1;
    /**
     * Grows with every scrollToPosition call, so each focused stage gets a unique number.
     */
    public int stageCounter = 0;

    /**
     * Row positions waiting to be focused. Duplicates are possible and are removed one at a time.
     */
    public final List<Integer> pendingPositions = new ArrayList<>(5);

    // List of scores that we've shown / will show on the leaderboard
    public final List<RankScore> shownItems = new ArrayList<>(5);

    // Listener waiting for a smooth scroll to finish
    public RecyclerView.OnScrollListener scrollListener = null;

    // Current scroll animation
    public ValueAnimator scrollAnimator = null;
    public Animator.AnimatorListener scrollAnimatorListener = null;

    /**
     * True while the looping scroll animation runs. It keeps startScrolling from starting a second
     * loop.
     */
    public boolean scrolling = false;

    public ZonedDateTime lastUpdateTime = null;
    public boolean gameStarted = false;

    /**
     * The newest update time among the leaderboard rows shown. It is null without an adapter or
     * when no row has a time.
     */
    private ZonedDateTime latestUpdateTime()
    {
        if (leaderboardAdapter == null)
        {
            return null;
        }

        ZonedDateTime latestTime = null;

        // Get current data display
        PartialList2<RankScore> leaderboard = leaderboardAdapter.getRankings();

        // Parse each rank score and extract the latest update time
        for (int i = 0; i < leaderboard.getEnd(); i++)
        {
            final RankScore rankScore = leaderboard.get(i);

            if (rankScore == null)
            {
                continue;
            }

            final ZonedDateTime t = rankScore.getLastUpdateTime();
            if (t == null)
            {
                continue;
            }

            // Is this value later than the one saved?
            if (latestTime == null || latestTime.isBefore(t))
            {
                latestTime = t;
            }
        }

        return latestTime;
    }

    /**
     * Scrolls the whole leaderboard once, jumps back to the top, and repeats until a stage is
     * queued or the activity pauses.
     */
    private void startScrolling()
    {
        if (leaderboardAdapter == null)
        {
            return;
        }

        final int stageCount = leaderboardAdapter.getItemCount();
        // No chance of scrolling this
        if (stageCount <= 0)
        {
            return;
        }

        if (scrolling)
        {
            return;
        }

        // Reset any running animation and scroll listener
        cancelScrollAnimation();
        clearScrollListener();

        // Scroll until all stages have been shown
        scrolling = true;

        // Reset highlight animations before scrolling
        if (leaderboardAdapter != null)
        {
            leaderboardAdapter.clearHighlights();
        }

        final int margin = getLeaderboardMargin();

        // Start from the top
        leaderboardView.scrollTo(0, 0);

        // The scroll covers one margin per row at 600 ms per row. Ten rows scroll 10 margins in
        // 6000 ms.
        scrollAnimator = ValueAnimator.ofInt(0, stageCount * margin);
        scrollAnimator.setDuration(stageCount * SCROLL_MS_PER_STAGE);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimatorListener = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Clean up and release listeners
                animation.removeListener(this);

                // Undoes the full animated distance, which brings the list back to the top before
                // the next pass.
                leaderboardView.scrollBy(0, -stageCount * margin);

                // Don't scroll anymore
                scrolling = false;

                // Restart scrolling
                startScrolling();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        };
        scrollAnimator.addListener(scrollAnimatorListener);
        // Holds the last value actually scrolled, so each frame scrolls only the new distance.
        final AtomicInteger oldValue = new AtomicInteger(0);
        scrollAnimator.addUpdateListener(animation -> {
            int newValue = (int) animation.getAnimatedValue();
            // A delta of zero or less is neither scrolled nor stored. It stays part of the next
            // frame's delta.
            int newOffset = newValue - oldValue.get();

            // We have no positive scrolling to do
            if (newOffset <= 0)
            {
                return;
            }

            leaderboardView.scrollBy(0, newOffset);
            oldValue.set(newValue);

            String message = "Scroll by: " + newOffset + ", relative: " + animation.getAnimatedFraction() + ", absolute: " + newValue + ", animator: " + scrollAnimator;
        });
        scrollAnimator.setStartDelay(NO_DELAY_MS);
        scrollAnimator.start();
    }

    // Queues scrolling to a stage if not scrolling already
    @MainThread
    private void queueStage(int stage)
    {
        if (leaderboardAdapter == null)
        {
            return;
        }

        // Stop scrolling and highlight the item
        cancelScrollAnimation();
        // The running loop is cancelled before highlighting, so the list holds still for the
        // stage.
        leaderboardAdapter.addHighlight(stage);

        // Add the stage to the queue
        pendingPositions.add(stage);

        // If nothing else is pending or in focus then scroll to it
        if (pendingPositions.size() <= 1 && currentStage < 0)
        {
            // When a stage is already in focus, this position is taken up later through
            // onStageFinished.
            scrollToPosition(false, true);
        }
    }

    // Scrolls to the highest pending position and schedules
    // the next step once it is shown
    @MainThread
    private void scrollToPosition(boolean smooth, boolean immediate)
    {
        if (leaderboardLayoutManager == null)
        {
            return;
        }

        // This number identifies this step. Callbacks that find currentStage changed belong to an
        // older step and do nothing.
        final int myStageNumber = currentStage = stageCounter++;
        cancelScrollAnimation();

        // Whether no position was pending
        boolean gameStartedLearboardCase = false;

        // Get the maximum pending position index
        // Will tend to go up to down but this allows
        // flexibility in case it doesn't
        int maxPosition = -1;
        for (int position : pendingPositions)
        {
            if (position > maxPosition)
            {
                maxPosition = position;
            }
        }

        // Nothing is pending: the list jumps to the top without animation, and the step is flagged
        // for the runnable.
        if (maxPosition < 0)
        {
            gameStartedLearboardCase = true;
            maxPosition = 0;
            smooth = false;
        }

        // Integer.valueOf selects remove(Object), which drops one occurrence of the value, not the
        // element at that index.
        pendingPositions.remove(Integer.valueOf(maxPosition));

        final Runnable end = new SpectatorStageRunnable(this, myStageNumber, gameStartedLearboardCase);

        // Whether the position is already onscreen
        boolean alreadyOnscreen = (!gameStartedLearboardCase && leaderboardLayoutManager.findFirstCompletelyVisibleItemPosition() <= maxPosition && leaderboardLayoutManager.findLastCompletelyVisibleItemPosition() >= maxPosition);
        // If position is onscreen
        // Don't wait / run end instantly
        if (alreadyOnscreen)
        {
            // When the target lies between r2() and x2(), the step ends immediately, without the
            // stage delay.
            end.run();
            return;
        }

        final int targetPosition = maxPosition;

        // If we shouldn't smooth scroll
        if (!smooth)
        {
            // Instantly switch
            ViewUtil.runWhenHeightKnown(leaderboardView, () -> {
                // A newer step or a pause may have replaced this one while waiting for the height.
                if (currentStage != myStageNumber)
                {
                    return;
                }

                // The offset centres a row one margin tall. A 1000 px list with a 140 px margin
                // gives 430 px.
                leaderboardLayoutManager.scrollToPositionWithOffset(targetPosition, (leaderboardView.getHeight() - getLeaderboardMargin()) / 2);

                // The stage stays in focus for 7000 ms before the next step.
                leaderboardView.postDelayed(end, STAGE_DELAY_MS);
            });
        }
        // If we should smooth scroll then do the scrolling anim and after
        else
        {
            scrollListener = new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    // An outdated listener removes itself instead of scheduling its runnable.
                    if (currentStage != myStageNumber)
                    {
                        leaderboardView.removeOnScrollListener(this);
                        return;
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        // Smooth scroll finished, so remove this listener
                        leaderboardView.removeOnScrollListener(this);

                        leaderboardView.postDelayed(end, STAGE_DELAY_MS);
                    }
                }
            };

            leaderboardView.addOnScrollListener(scrollListener);

            // Smooth scroll
            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(this)
            {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
                {
                    // Centres the item in the box. A box of 0–1000 and a view of 100–200 give 500
                    // − 150 = 350.
                    return ((boxEnd + boxStart) / 2) - ((viewEnd + viewStart) / 2);
                }
            };

            // Position of item
            smoothScroller.setTargetPosition(maxPosition);
            leaderboardLayoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * The listener is removed before cancel, because cancel also reports an end, and
     * onAnimationEnd would otherwise restart the loop.
     */
    private void cancelScrollAnimation()
    {
        // Don't target scrolling
        scrolling = false;

        if (scrollAnimator != null)
        {
            if (scrollAnimatorListener != null)
            {
                scrollAnimator.removeListener(scrollAnimatorListener);
            }
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void clearScrollListener()
    {
        // Any pending step or delayed runnable becomes outdated, because its number no longer
        // matches.
        currentStage = -1;

        if (scrollListener != null)
        {
            leaderboardView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * immediate true goes back to the looping scroll. Otherwise the next highest pending position
     * is focused.
     */
    @MainThread
    public void onStageFinished(int stageNumber, boolean immediate)
    {
        // Ignore callbacks for an outdated stage
        if (currentStage != stageNumber)
        {
            return;
        }

        currentStage = -1;
        // Nothing was pending, resume scrolling the leaderboard
        if (immediate)
        {
            startScrolling();
            return;
        }

        // Continue with the next pending position
        scrollToPosition(true, false);
    }

    @Override
    public void setOverlayBackground(ViewGroup view, Drawable ref)
    {
        Drawable stageColorOverlay = getResources().getDrawable(R.drawable.competition_start_bg_overlay, null);
        Drawable scaleBarDrawable = getResources().getDrawable(R.drawable.competition_leaderboard_bg, null);

        // Layers are drawn in array order: the reference background at the bottom, then the
        // overlay, then the leaderboard background on top.
        view.setBackground(new LayerDrawable(new Drawable[]{ref, stageColorOverlay, scaleBarDrawable}));
    }
}
