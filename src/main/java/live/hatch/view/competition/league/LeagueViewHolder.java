/*
 * Binds one league competition into a recycler row: a title, an HTML description, a countdown to
 * the end time, a play button, a horizontally scrolling score ticker and optional prize art.
 * bindContent is the entry point and calls the private steps in turn. The countdown, the prize
 * image load and the ticker visibility each live in their own SerialSubscription, so binding again
 * replaces the earlier work instead of adding to it. The ticker animator is stopped on pause and
 * restarted on resume only if it was running. When the end time passes, onExpired receives the row
 * position.
 */
package live.hatch.view.competition.league;

import android.animation.Animator;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.text.HtmlCompat;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.ranking.LeaderboardMode;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.ButtonWithProgressing;

import org.threeten.bp.ZonedDateTime;

import app.rx.GameEvent;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.competition.data.Competition;
import app.model.ItemCallbacks;
import app.model.ranking.RankScore;
import app.ui.animation.ScrollAnimations;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.ranking.adapters.ScoreTickerAdapter;
import app.viewmodel.CompetitionRoomViewModel;
import app.util.TextUtils2;
import app.util.TimeUtil;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class LeagueViewHolder extends BaseLeagueViewHolder {
    public static final String TAG = "LeagueVH";

    @BindView(R.id.competition_list_item_score_ticker)
    public RecyclerView scoreTickerView;

    @BindView(R.id.competition_list_item_content_prize_image)
    public ImageView prizeImageView;

    @BindView(R.id.competition_list_item_content_prize)
    public View prizeViews;

    @BindView(R.id.competition_list_item_title)
    public TextView titleView;

    @BindView(R.id.competition_list_item_description)
    public TextView descriptionView;

    @BindView(R.id.competition_list_item_time_remaining)
    public TextView timeRemainingView;

    @BindView(R.id.competition_list_item_info)
    public View infoView;

    @BindView(R.id.competition_list_item_play)
    public ButtonWithProgressing playView;

    public final RecommendationDependencies itemActions;
    public final Action1<Integer> onExpired;

    /**
     * Setting any of these three subscriptions unsubscribes whatever it held before, which is how
     * a recycled row drops the previous competition's timers and loads.
     */
    public final SerialSubscription countdownSubscription = new SerialSubscription();
    public final SerialSubscription prizeSubscription = new SerialSubscription();
    public final SerialSubscription tickerSubscription = new SerialSubscription();
    /**
     * A non-null value means the ticker animation is running; cancelTickerAnimation resets it to
     * null.
     */
    public Animator scoreAnimator = null;
    public RecyclerView.OnScrollListener scrollListener = null;
    /**
     * Set by onPause so that onResume restarts the ticker only when it was animating before the
     * pause.
     */
    public boolean wasAnimating = false;

    public LeagueViewHolder(LayoutInflater inflater, ViewGroup parent, RecommendationDependencies itemActions, Action1<Integer> onExpired) {
        // The row layout is inflated without attaching it to the parent, as RecyclerView requires.
        super(inflater.inflate(R.layout.competition_list_item, parent, false), itemActions);
        this.itemActions = itemActions;
        this.onExpired = onExpired;

        //noinspection ResultOfMethodCallIgnored
        ButterKnife.bind(this, itemView);

        // A horizontal layout lets the score ticker scroll sideways, which the scroll animator and
        // the drag logging rely on.
        scoreTickerView.setLayoutManager(
            new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false)
        );
    }

    /**
     * Loads prize artwork from a content reference tagged "COMPETITION_EVENT_PRIZE".
     *
     * <p>If not present, the prize views will be hidden.
     */
    private void updatePrize(Competition competition) {
        ContentReference prizeRef = competition.findContentReference(
            "COMPETITION_EVENT_PRIZE",
            ContentReference.MediaType.IMAGE,
            null
        );

        // A missing reference or a blank URL hides the whole prize block rather than showing an
        // empty image.
        if (prizeRef == null || TextUtils2.isBlank(prizeRef.getUrl())) {
            prizeViews.setVisibility(View.GONE);
            return;
        }

        prizeViews.setVisibility(View.VISIBLE);
        // The image load is handed to MessageBuilder.bindSerial together with the presenter and
        // prizeSubscription.
        MessageBuilder.bindSerial(
            presenter,
            HatchApplication.getGlobalImageLoader()
                .loadContentReference(
                    prizeImageView,
                    prizeRef,
                    IImageLoadService.Mode.FIT_CENTER,
                    0,
                    IImageLoadService.RequestOptions.getDefault()
                ),
            prizeSubscription
        );
    }

    private void startTickerAnimation() {
        // Any running animator is cancelled first, so two animators never drive the ticker at
        // once; scrolling back to the first item restarts the loop from the beginning.
        cancelTickerAnimation();

        scoreTickerView.scrollToPosition(0);
        scoreAnimator = ScrollAnimations.createScrollAnimator(scoreTickerView);
        scoreAnimator.start();
    }

    private void cancelTickerAnimation() {
        if (scoreAnimator != null) {
            scoreAnimator.cancel();
            scoreAnimator = null;
        }
    }

    private void notifyCountdownFinished(int position) {
        // Clearing the subscription stops any further ticks before the listener is told the
        // countdown has ended.
        countdownSubscription.set(Subscriptions.empty());
        onExpired.call(position);
    }

    private void bindScrollListener(Competition competition, RoomContext room, int position) {
        // The previous listener is removed first. Otherwise a recycled row would keep logging with
        // the old competition and position.
        RecyclerView.OnScrollListener oldScrollListener = scrollListener;

        if (oldScrollListener != null) {
            scoreTickerView.removeOnScrollListener(oldScrollListener);
        }

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Logging happens only when the state turns to dragging, so one user drag is
                // logged once rather than on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    room.getFeedSource().logScoreTickerScroll(competition, position);
                }
            }
        };

        scoreTickerView.addOnScrollListener(scrollListener);
    }

    /**
     * Source is "block" for a tap on the whole row and "viewDetails" for the info button; both log
     * the tap and then open the competition.
     */
    private void onItemClicked(Competition competition, RoomContext room, int position, String source) {
        room.getFeedSource().logShowDetails(competition, position, source);
        itemActions.presentCompetition(competition);
    }

    private void onPlayClicked(
        Competition competition,
        boolean isSubscriptionRequired,
        RoomContext room,
        int position
    ) {
        ItemCallbacks itemCallbacks = room.getAdTracker();

        // When a subscription is required, the click only clears the ad tracker state and no game
        // starts. The button still receives clicks in this case, because it is only deactivated.
        if (isSubscriptionRequired) {
            if (itemCallbacks != null) {
                itemCallbacks.clearState();
            }
            return;
        }

        ItemDetails itemDetails = competition.getFirstItemDetails();
        if (itemDetails == null) {
            Log.e(TAG, "Competition has no games");
            return;
        }

        // The quickstart is logged even when there is no ad tracker, but the game load and the
        // progress spinner happen only when there is one; the error callback turns the spinner off
        // again.
        room.getFeedSource().logQuickstart(competition, position);
        if (itemCallbacks != null) {
            playView.setProcessing(true);
            itemCallbacks.loadItemWithError(itemDetails, () -> playView.setProcessing(false),
                competition.getReference());
        }
    }

    private void bindLeaderboard(Competition competition, ItemDetails itemDetails, RoomContext room) {
        // A recycled row still holds the previous adapter. It is detached from the presenter and
        // destroyed so that it stops receiving lifecycle events and data.
        ScoreTickerAdapter adapter = (ScoreTickerAdapter) scoreTickerView.getAdapter();

        if (adapter != null) {
            presenter.removeListener(adapter);
            adapter.destroy();
        }

        Context ctx = itemView.getContext();
        // The room page and its cache are keyed by the passed itemDetails' item id. The
        // leaderboard mode comes from the competition's first item details instead, and falls back
        // to SCORE when there are none.
        String gameId = itemDetails.getItemId();
        GameEvent gameEvent = competition.getReference();
        CompetitionRoomViewModel roomDataSource = room.getFeedSource();
        Observable<PartialList2<RankScore>> rooms = roomDataSource.getRoomPage(gameId, gameEvent);
        PartialList<RankScore> cachedRooms = roomDataSource.getCachedRoom(gameId, gameEvent);

        ItemDetails gameItemDetails = competition.getFirstItemDetails();
        LeaderboardMode leaderboardMode = gameItemDetails == null
            ? LeaderboardMode.SCORE
            : gameItemDetails.getLeaderboardModeOrDefault();

        adapter = new ScoreTickerAdapter(ctx, rooms, cachedRooms, leaderboardMode);

        presenter.addListener(adapter);

        scoreTickerView.setAdapter(adapter);
        // The ticker is hidden while the room page is completely empty and shown again once it has
        // entries.
        tickerSubscription.set(
            presenter.subscribeObservableAction(
                rooms.map(PartialList2::isCompletelyEmpty),
                leaderboardEmpty -> scoreTickerView.setVisibility(leaderboardEmpty ? View.GONE : View.VISIBLE)
            )
        );

        // The animation starts only after the new adapter is attached, so it scrolls the current
        // competition's scores.
        startTickerAnimation();
    }

    private void startCountdown(ZonedDateTime endTime, int position) {
        ZonedDateTime now = ZonedDateTime.now();
        // An end time already in the past ends the countdown at once, without subscribing. Exactly
        // now is not "after", so that case goes on to a countdown that should reach zero straight
        // away.
        if (now.isAfter(endTime)) {
            notifyCountdownFinished(position);
            return;
        }

        countdownSubscription.set(
            presenter.subscribeObservableAction(
                TimeUtil.countdownUntil(endTime),
                millisUntil -> {
                    timeRemainingView.setText(TimeUtil.formatAuto(millisUntil));
                    // A tick of zero is the final one, so the row is reported as expired.
                    if (millisUntil == 0) {
                        notifyCountdownFinished(position);
                    }
                }
            )
        );
    }

    @Override
    public void onPause() {
        // The state is read before the cancel, because the cancel resets scoreAnimator to null.
        wasAnimating = scoreAnimator != null;
        cancelTickerAnimation();

        super.onPause();
    }

    @Override
    public void onResume() {
        // The base class resumes first, then the ticker animation restarts if onPause stopped it.
        super.onResume();

        if (wasAnimating) {
            wasAnimating = false;
            startTickerAnimation();
        }
    }

    @Override
    public void bindContent(Competition competition, ItemDetails itemDetails, RoomContext room, int position) {
        titleView.setText(competition.getName());

        String shortDescription = competition.getShortDescription();
        // A blank short description falls back to the full description, which may itself be null.
        if (TextUtils2.isBlank(shortDescription)) {
            shortDescription = competition.getDescription();
        }

        // A null description clears the text. Flag 0 parses the HTML in the legacy mode.
        descriptionView.setText(
            shortDescription == null
                ? null
                : HtmlCompat.fromHtml(shortDescription, 0)
        );
        // Without this movement method, links in the parsed HTML would show but not respond to
        // taps.
        descriptionView.setMovementMethod(new LinkMovementMethod());

        ZonedDateTime endTime = competition.getEndTime();
        // Competitions with no end time get no countdown. The countdown subscription is still
        // cleared so that a recycled row's old timer stops.
        if (endTime == null) {
            countdownSubscription.set(Subscriptions.empty());
            timeRemainingView.setVisibility(View.GONE);
        } else {
            startCountdown(endTime, position);
            timeRemainingView.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(view -> onItemClicked(competition, room, position, "block"));
        infoView.setOnClickListener(view -> onItemClicked(competition, room, position, "viewDetails"));

        boolean isSubscriptionRequired = itemDetails.isSubscriptionRequired();
        // The button is deactivated when a subscription is required. Its click listener still
        // runs, and onPlayClicked handles that case.
        playView.setActivated(!isSubscriptionRequired);
        playView.setOnClickListener(view -> onPlayClicked(competition, isSubscriptionRequired, room, position));

        // The leaderboard is bound before the scroll listener, so the listener is attached to the
        // ticker that has the new adapter.
        bindLeaderboard(competition, itemDetails, room);
        updatePrize(competition);
        bindScrollListener(competition, room, position);
    }

    @Override
    public void bindBlock(Competition item, RoomContext room, int position) {
        // The ticker animation is stopped before the base class binds the new block.
        cancelTickerAnimation();

        super.bindBlock(item, room, position);
    }
}
