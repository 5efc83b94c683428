/*
 * Shows one competition: name, HTML description, prize text and image, a countdown to the end
 * time, the game's play button, a hero image or video, rank progress and a leaderboard.
 * initViewModel chooses the entry path. An item ID extra goes straight to startCompetition.
 * Without one, the intent's URI is resolved through CompetitionLinkViewModel, and the resolved
 * competition then reaches startCompetition. startCompetition builds the view model first and then
 * runs the bind and setup steps, each of which subscribes through the shared subscriptions
 * registry. Playback is driven by combining the inBackground and paused subjects, and lifecycle
 * callbacks switch playWhenReady off and on. On destroy the player is passed back to the view
 * model.
 */
package live.hatch.activity.competition;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import androidx.core.text.HtmlCompat;

import java.util.Collections;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.MainActivity;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.util.NonScrollableLinearLayoutManager;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.ButtonWithProgressing;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;

import org.threeten.bp.ZonedDateTime;

import app.activity.BaseActivity;
import app.activity.GameLaunchActivity;
import app.analytics.LogStreamInfo;
import app.competition.data.Competition;
import app.rx.GameEvent;
import app.ui.recycler.BaseRecyclerViewAdapter;
import live.hatch.view.ranking.list.SeparatedRankListAdapter;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.util.TextUtils2;
import app.util.TimeUtil;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.competition2.CompetitionDetailsViewModel;
import app.competition2.CompetitionLinkViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class CompetitionDetailsActivity extends GameLaunchActivity<CompetitionDetailsViewModel> {
    // Constants
    public static final String LOG_TAG = "CompDetailsA";

    // Intent extras
    public static final String EXTRA_ITEM_ID = "item-id";
    public static final String EXTRA_ITEM_VERSION_ID = "item-version-id";

    // Common
    public final BehaviorSubject<Boolean> inBackground = BehaviorSubject.create(false);
    /**
     * bindMedia combines these two subjects. Both start false, so the first combined value has
     * show true and playback requested.
     */
    public final BehaviorSubject<Boolean> paused = BehaviorSubject.create(false);
    /**
     * Holds the current hero image load; each new load set here cancels the previous one.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();
    /**
     * Holds the countdown. Each bindCompetition call replaces the previous countdown, and reaching
     * zero swaps it for an empty subscription so the countdown stops.
     */
    public final SerialSubscription timerSubscription = new SerialSubscription();

    // Binding
    @BindView(R.id.activity_competition_details_prize_details)
    public TextView competitionNameView, gameNameView, descriptionView, minutesView, hoursView, secondsView, daysView, prizeDetailsView;
    @BindView(R.id.activity_competition_details_prize_image)
    public ImageView imageView, prizeImageView;
    @BindView(R.id.activity_competition_details_rank)
    public PlayerGameProgressView gameProgressView;
    @BindView(R.id.action_play)
    public ButtonWithProgressing playView;
    @BindView(R.id.timer_competition_hours_label)
    public View loadingView, shareView, upNavigationView, prizeAreaView, daysLabelView, hoursLabelView;
    @BindView(R.id.activity_competition_details_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.activity_competition_details_video_surface)
    public TextureView videoSurfaceView;
    @BindView(R.id.activity_competition_details_leaderboard_title)
    public LeaderboardTitleToggleView leaderboardTitleToggleView;
    @BindView(R.id.activity_competition_details_recent_scores)
    public RecyclerView leaderboardView, recentScoresView;
    @BindView(R.id.activity_competition_details_leaderboard_open)
    public View openLeaderboardView;
    /**
     * Created lazily by initPlayer on the first playback-state value. Every other use checks it
     * for null first.
     */
    public VideoPlayer player = null;

    /**
     * A competition with no item falls back to the main activity's intent rather than opening this
     * screen.
     */
    public static Intent createCompetitionIntent(Context context, Competition competition) {
        ItemDetails itemDetails = competition.getFirstItemDetails();
        if (itemDetails == null) {
            Log.e(LOG_TAG, "Competition must have an item");
            return MainActivity.createBaseIntent(context);
        }
        return createIntent(context, itemDetails.getItemId(), itemDetails.getItemVersionId(), competition.getId());
    }

    /**
     * Carries only the URI and no item ID extra, so initViewModel takes the deeplink path.
     */
    public static Intent createDeeplinkIntent(Context context, Uri deeplinkUri, boolean clearTop) {
        Intent deeplinkIntent = new Intent(context, CompetitionDetailsActivity.class);
        deeplinkIntent.setData(deeplinkUri);
        if (clearTop) {
            BaseActivity.applyClearTaskFlags(deeplinkIntent);
        }
        return deeplinkIntent;
    }

    public static Intent createIntent(Context context, String itemId, String itemVersionId, String competitionId) {
        Intent launchIntent = new Intent(context, CompetitionDetailsActivity.class);
        launchIntent.putExtra(EXTRA_ITEM_ID, itemId);
        launchIntent.putExtra(EXTRA_ITEM_VERSION_ID, itemVersionId);
        // The competition ID travels inside a GameEvent under "game-event", and initViewModel
        // reads it back as a parcelable.
        launchIntent.putExtra("game-event", new GameEvent(competitionId));
        return launchIntent;
    }

    /**
     * Adds the analytics and start-immediately extras and runs intentCustomizer, which is called
     * directly and so must not be null. The final intent is then wrapped by MainActivity.
     */
    public static PendingIntent createPendingIntent(Context context, String itemId, String itemVersionId, String competitionId, Action1<Intent> intentCustomizer, LogStreamInfo pushInfo) {
        Intent launchIntent = createIntent(context, itemId, itemVersionId, competitionId);
        launchIntent.putExtra("launch-analytics-event", pushInfo);
        launchIntent.putExtra("start-immediately", true);
        intentCustomizer.call(launchIntent);
        return MainActivity.createPendingIntent(context, launchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_details);
        bindViews();
    }

    @Override
    public String getActivityName() {
        return "CompetitionDetailsActivity";
    }

    /**
     * The list, its title toggle and the open button are always shown or hidden together.
     */
    private void setLeaderboardVisibility(int visibility) {
        leaderboardView.setVisibility(visibility);
        leaderboardTitleToggleView.setVisibility(visibility);
        openLeaderboardView.setVisibility(visibility);
    }

    private void bindCompetition(Competition competition) {
        competitionNameView.setText(competition.getName());

        String description = competition.getDescription();
        // The description is parsed as HTML, and LinkMovementMethod makes any links in it
        // clickable.
        descriptionView.setText(description == null ? null : HtmlCompat.fromHtml(description, 0));
        descriptionView.setMovementMethod(new LinkMovementMethod());

        bindPrize(competition);

        ZonedDateTime endTime = competition.getEndTime();
        // The countdown runs only when an end time exists and the view model has not already
        // navigated.
        if (endTime != null && !viewModel.isNavigated()) {
            timerSubscription.set(subscriptions.subscribeObservableAction(TimeUtil.countdownUntil(endTime), timeRemaining -> {
                // At zero or below, navigate() runs and the timer is dropped, but this last value
                // is still drawn.
                if (timeRemaining <= 0) {
                    viewModel.navigate();
                    timerSubscription.set(Subscriptions.empty());
                }
                TimeUtil.showCountdown(timeRemaining, daysView, daysLabelView, hoursView, hoursLabelView, minutesView, secondsView, 8);
            }));
        }
    }

    private void bindGame(ItemDetails itemDetails) {
        gameNameView.setText(itemDetails.getName());

        if (playView != null) {
            playView.setOnClickListener(v -> viewModel.playGame(itemDetails));
            // The button is activated only for games that need no subscription, and its label
            // switches to the subscribe text otherwise.
            playView.setActivated(!itemDetails.isSubscriptionRequired());
            int subscribeRequired = itemDetails.isSubscriptionRequired() ? R.string.item_details_subscribe : R.string.game_play;
            playView.setText(playView.getContext().getString(subscribeRequired));
        }
    }

    private void bindPrize(Competition competition) {
        Typeface bold = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", this);
        int color = getColor(R.color.main_text_color_dark_theme);
        // A pixel size, despite the variable name.
        int textSizeDp = getResources().getDimensionPixelSize(R.dimen.competition_prize_text_size);

        SpannableUtils.SpanBuilder prizeTag = SpannableUtils.SpanBuilder.create("prize", () -> new StyledTypefaceSpan(bold, color, textSizeDp), null);

        String prize = competition.getPrize();
        // A blank prize hides the whole prize area and clears the old text.
        if (TextUtils2.isBlank(prize)) {
            prizeAreaView.setVisibility(View.GONE);
            prizeDetailsView.setText(null);
        } else {
            prizeAreaView.setVisibility(View.VISIBLE);
            // Angle-bracket tags become square-bracket tags for SpannableUtils.format. For
            // example, "Win <prize>$50</prize> now" becomes "Win [prize]$50[/prize] now", then
            // "Win \n[prize]$50[/prize]\n now", so $50 appears bold on its own line. trim()
            // removes an extra newline when the tag is at either end.
            prize = prize.replace('<', '[').replace('>', ']');
            if (!prize.contains("[prize]")) {
                prizeDetailsView.setText(prize);
            } else {
                prize = prize.replace("[prize]", "\n[prize]").replace("[/prize]", "[/prize]\n").trim();
                prizeDetailsView.setText(SpannableUtils.format(prize, null, Collections.singletonList(prizeTag)));
            }
        }
    }

    /**
     * @return true if handled
     */
    private boolean handleDeeplink(Intent intent) {
        // Returning false leads initViewModel to log the error and finish.
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        HatchApplication application = getHatchApp();
        CompetitionLinkViewModel deeplinkViewModel = new CompetitionLinkViewModel(application.getErrorHandler(),
                application.getMapService(), application.getSessionStore());
        // Registered with subscriptions so the link view model shares this activity's lifecycle.
        subscriptions.addListener(deeplinkViewModel);
        Observable<Competition> competitionObservable = deeplinkViewModel.openLink(data);
        if (competitionObservable == null) {
            return false;
        }
        // Shows the loading overlay while the link is being resolved.
        launchGameScreen(true);
        subscriptions.attachObservable(competitionObservable, competition -> {
            ItemDetails firstItem = competition.getFirstItemDetails();
            if (firstItem == null) {
                Log.e(LOG_TAG, "checkAndHandleDeeplink: no games in competition");
                finish();
            } else {
                // Rebuilds the intent with the item extras and the original URI, so that later
                // getIntent() reads see both.
                Intent launchIntent = createCompetitionIntent(this, competition);
                launchIntent.setData(data);
                setIntent(launchIntent);
                startCompetition(firstItem.getItemId(), firstItem.getItemVersionId(), competition.getReference());
            }
        });
        return true;
    }

    private void initPlayer() {
        player = viewModel.getMediaRepository();
        // Hides the still image once video is ready and shows it again when playback ends without
        // play requested.
        player.addListener(new PlayerEventAdapter() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 3: // ready
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case 4: // ended
                        if (!playWhenReady) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initViewModel() {
        // An item ID extra means a direct launch; otherwise only a deeplink that can be handled
        // keeps the activity open.
        Intent intent = getIntent();
        String itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        String itemVersionId = intent.getStringExtra(EXTRA_ITEM_VERSION_ID);
        if (itemId == null) {
            if (!handleDeeplink(intent)) {
                Log.e(LOG_TAG, "No item ID");
                finish();
            }
        } else {
            startCompetition(itemId, itemVersionId, intent.getParcelableExtra("game-event"));
        }
    }

    private void bindData() {
        // Rebinds the texts and restarts the countdown on every competition emission.
        subscriptions.attachObservable(viewModel.getCompetitionDetails(), competition -> bindCompetition(competition));

        // A blank prize maps to a null reference. switchMap drops the previous prize image load
        // whenever the details emit again.
        subscriptions.attachObservable(viewModel.getCompetitionDetails()
                .map(competition -> TextUtils2.isBlank(competition.getPrize()) ? null :
                        competition.findContentReference("COMPETITION_EVENT_PRIZE", ContentReference.MediaType.IMAGE, null)
                ).switchMap(ref -> HatchApplication.getGlobalImageLoader().loadReferenceWithOptions(prizeImageView, ref, IImageLoadService.Mode.FIT_CENTER, 0,
                        IImageLoadService.RequestOptions.getDefault())),
                RxUtils.noopAction1());
    }

    private void bindGameProgress() {
        // The two no-op actions fill callbacks that this screen does not handle.
        gameProgressView.bind(subscriptions.getRegistry(), viewModel.playingState(), viewModel.detailsState(), viewModel.getHeroRank(),
                viewModel.playingCount(), viewModel.leaderboardModeState(), viewModel::showPlayerList, viewModel::showProgress, RxUtils.noopAction1(),
                RxUtils.noopAction1(), viewModel.isKidsModeEnabled(), true);
        gameProgressView.setProgressDrawable(R.drawable.ranking_progress_self_competition);
    }

    private void bindMedia() {
        // Rewires the play button for each details value.
        subscriptions.attachObservable(viewModel.detailsValue(), itemDetails -> bindGame(itemDetails));

        subscriptions.attachObservable(Observable.combineLatest(inBackground, paused, Pair::new), statePair -> {
            boolean foreground = statePair.first;
            boolean pause = statePair.second;

            // show is the inverse of the first (inBackground) value. For example, inBackground
            // true gives show false, so playback stops and the texture view is detached.
            boolean show = !foreground;

            // The player is created on the first state value. The hero video below is prepared
            // only once the player exists.
            if (player == null) {
                initPlayer();
            }

            player.setPlayWhenReady(show && !pause);
            player.setVideoTextureView(show ? videoSurfaceView : null);

            viewModel.setShown(show);
        });

        subscriptions.attachObservable(viewModel.heroState(), contentReferencePair -> {
            ContentReference imageRef = contentReferencePair.first;
            if (imageRef != null) {
                // Serial binding through imageSubscription, so a new hero image replaces any load
                // still running.
                shared.support.rx.util.MessageBuilder.bindSerial(subscriptions,
                        HatchApplication.getGlobalImageLoader().loadSourceBasic(imageView, imageRef, IImageLoadService.Mode.FILL_CENTER),
                        imageSubscription);
            }

            ContentReference video = contentReferencePair.second;
            if (video != null && player != null) {
                player.prepare(viewModel.createMediaSource(Uri.parse(video.getUrl())));
            }
        });
    }

    private void setupLeaderboard() {
        leaderboardView.setLayoutManager(new NonScrollableLinearLayoutManager(this));

        // Pauses and destroys any adapter from an earlier call so that its work does not keep
        // running after it is replaced.
        BaseRecyclerViewAdapter existingAdapter = (SeparatedRankListAdapter) leaderboardView.getAdapter();
        if (existingAdapter != null) {
            existingAdapter.onPause();
            existingAdapter.destroy();
        }

        // Stays hidden until the new adapter calls its callback that makes the leaderboard
        // visible.
        setLeaderboardVisibility(View.GONE);

        SeparatedRankListAdapter rankAdapter = new SeparatedRankListAdapter(this, viewModel.sessionDataState(), () -> setLeaderboardVisibility(View.VISIBLE),
                viewModel::showFriends, viewModel.stateValue(), viewModel::showProgress, viewModel::openProfile, () -> viewModel.showLeaderboard(),
                viewModel.leaderboardModeState());
        subscriptions.addListener(rankAdapter);

        leaderboardView.setAdapter(rankAdapter);

        openLeaderboardView.setOnClickListener(v -> viewModel.showLeaderboard());

        // The toggle starts in the false state.
        leaderboardTitleToggleView.setStateListener(viewModel::setFriendRankingsShown, false);
    }

    private void observeLoading() {
        // The overlay stays up until the first details value arrives; that value is only used as a
        // signal.
        launchGameScreen(true);
        subscriptions.attachObservable(viewModel.detailsValue(), loading -> launchGameScreen(false));
    }

    private void setupShare() {
        shareView.setOnClickListener(v -> viewModel.loadProfileSession());
    }

    private void setupRefresh() {
        // Runs on the main thread. Each value from isLoaded() is written to the refresh spinner
        // only when it differs from the spinner's current state.
        RxUtils.runOnSubscriber(subscriptions, AndroidSchedulers.mainThread(), () -> {
            swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
            subscriptions.attachObservable(viewModel.isLoaded(), isLoading -> {
                if (swipeRefreshLayout.isRefreshing() != isLoading) {
                    swipeRefreshLayout.setRefreshing(isLoading);
                }
            });
        });
    }

    private void startCompetition(String itemId, String itemVersionId, GameEvent gameEvent) {
        HatchApplication application = getHatchApp();
        // The view model must be set before the steps below, because each of them reads viewModel.
        setViewModel(new CompetitionDetailsViewModel(getErrorHandler(), application.getChatService(), application.getSharedContentService(), application.getUserDataService(),
                application.getEventService(), application.getFeedService(), application.getVideoPlayer(), application.getReportService(),
                application.getPollingService(), application.getGestureService(), application.getAnalyticsBackend(), application.getAdService(),
                application.getLocalStorage(), application.getCrashReporter(), application.getStreamService(), application.getSyncServiceHandle(),
                application.getLiveLinkService(), application.getRecommendationService(), application.getSessionStore(), itemId, itemVersionId,
                gameEvent, this::showPopup));

        bindData();
        bindMedia();
        bindGameProgress();
        setupLeaderboard();
        setupRefresh();
        observeLoading();
        setupShare();
        initView(upNavigationView);
    }

    @Override
    public void launchGameScreen(boolean loading) {
        // Here this only switches the loading overlay on or off.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    // Player state
    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if the player exists and the activity is not marked to finish.
        if (!shouldFinish && player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            // Playback is stopped before the parent's pause handling runs.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The player is handed to the view model before the parent's teardown runs.
            viewModel.setSession(player);
        }
        super.onDestroy();
    }
}
