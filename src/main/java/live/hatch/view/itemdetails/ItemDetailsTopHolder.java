/*
 * Drives the top section of an item-details page: it binds view-model streams to views through
 * presenter.attachObservable and coordinates a video preview with scroll stickiness and the holder
 * lifecycle. Two subjects carry shared state: startedSubject is set true in onStart and false in
 * onStop, and a sticky flag comes from a ScrollStickyElement; combined, they decide whether the
 * video plays, whether its texture is attached and whether the still preview image covers it.
 * onPause and onResume toggle playback directly, resuming from the last visibility seen, and
 * destroy hands the player back to the view model. Rankings are bound only outside kids mode.
 */
package live.hatch.view.itemdetails;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Pair;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import g.q.a.a;

import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.ScrollStickyElement;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.component.rotatingcontent.RotatingContentView;
import live.hatch.view.control.ButtonWithProgressing;
import live.hatch.view.ranking.LeaderboardTitleToggleView;
import live.hatch.view.ranking.PlayerGameProgressView;
import live.hatch.view.social.LikersView;

import app.core.DebugFlags;
import app.result.Result;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.util.DevMode;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.util.ViewUtil;
import app.player.state.PlayerEventAdapter;
import app.player.state.VideoPlayer;
import app.itemdetails.PersonCarouselAdapter;
import q.a.v3.paging.PagedViewHolder;
import live.hatch.view.ranking.list.SeparatedRankListAdapter;
import app.viewmodel.ItemDetailsViewModel;
import rx.Observable;
import rx.Subscriber;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

public class ItemDetailsTopHolder extends PagedViewHolder {

    public static final String LOG_TAG = "ItemDetailsTopHolder";

    public static final long ALPHA_DURATION_MS = 300L;

    /**
     * Holds views taken from the separate floating header view passed to the constructor; it is
     * bound by its own ButterKnife call, not together with the holder's own fields.
     */
    public static class FloatingHeaderViews {
        @BindView(R.id.activity_item_details_floating_header_content)
        public View contentView;
        @BindView(R.id.activity_item_details_floating_header_image)
        @Nullable
        public ImageView imageView;
        @BindView(R.id.activity_item_details_floating_header_shadow)
        @Nullable
        public View headerShadowView;
    }

    public final ItemDetailsViewModel viewModel;
    /**
     * Extra offset folded into the lowest snap bound computed in bindFloatingHeader.
     */
    public final int headerOffset;

    public final FloatingHeaderViews floatingHeaderViews = new FloatingHeaderViews();

    /**
     * Each SerialSubscription keeps only the latest image load; setting a new one unsubscribes the
     * previous, so a stale load cannot overwrite a newer image.
     */
    public final SerialSubscription previewImageSubscription = new SerialSubscription();
    public final SerialSubscription heroImageSubscription = new SerialSubscription();
    /**
     * Starts at false, so the combined streams treat the holder as stopped until onStart pushes
     * true.
     */
    public final BehaviorSubject<Boolean> startedSubject = BehaviorSubject.create(false);

    /**
     * Null when video playback is disabled in dev mode or after destroy has handed the player off;
     * every use is null-checked.
     */
    @Nullable
    public VideoPlayer videoPlayer;

    /**
     * Last visibility computed in bindPlayer, read back by onResume to decide whether to restart
     * playback.
     */
    private boolean videoShown;

    @BindView(R.id.item_details_top_panel)
    public View topPanelView;

    @BindView(R.id.item_details_top_surface)
    public TextureView surfaceView;

    @BindView(R.id.item_details_top_image)
    public ImageView imageView;

    @BindView(R.id.item_details_top_header_area)
    public HeaderAreaView headerAreaView;

    @BindView(R.id.item_details_top_info)
    public View infoView;

    /**
     * The teaser and play views may be absent from the layout, so every use below is guarded by a
     * null check.
     */
    @BindView(R.id.item_details_top_teaser)
    @Nullable
    public TextView teaserView;

    @BindView(R.id.item_details_top_action_play)
    @Nullable
    public ButtonWithProgressing playView;

    @BindView(R.id.item_details_top_description)
    public a descriptionView;

    @BindView(R.id.item_details_top_like)
    public View likeView;

    @BindView(R.id.item_details_top_likers)
    public LikersView likersView;

    @BindView(R.id.item_details_top_share)
    public View shareView;

    @BindView(R.id.item_detail_top_ad_holder)
    public ViewGroup adHolderView;

    // in CURRENTLY PLAYING state
    @BindView(R.id.item_details_top_currently_playing_area)
    public View currentlyPlayingAreaView;

    @BindView(R.id.item_details_top_currently_playing)
    public PreloadingRecyclerView currentlyPlayingPeopleView;

    // in RANKINGS state
    @BindView(R.id.item_details_top_game_progress_title)
    public View gameProgressTitleView;

    @BindView(R.id.item_details_top_game_progress)
    public PlayerGameProgressView gameProgressView;

    @BindView(R.id.item_details_top_rankings_holder)
    public View rankingsHolderView;

    @BindView(R.id.item_details_top_rankings_title_toggle)
    public LeaderboardTitleToggleView leaderboardTitleToggleView;

    @BindView(R.id.item_details_top_rankings_loading)
    public View rankingsLoadingView;

    @BindView(R.id.item_details_top_rankings)
    public RecyclerView rankingsView;

    @BindView(R.id.item_details_top_rankings_view_all)
    public View rankingsViewAllView;

    @BindView(R.id.item_details_top_rankings_create_profile)
    public View rankingsCreateProfileView;

    public ItemDetailsTopHolder(final View view, final ItemDetailsViewModel viewModel, final View floatingHeaderView, final ExtendedRecyclerView scrollView, final int headerOffset) {
        super(view);

        this.viewModel = viewModel;
        this.headerOffset = headerOffset;

        // Must run before anything below touches the bound fields; the floating header is bound
        // separately because its views live outside this holder's item view.
        ButterKnife.bind(this, view);
        ButterKnife.bind(floatingHeaderViews, floatingHeaderView);

        // In debug builds the info view gets no click listener and instead shows the publisher
        // name from each details emission.
        if (DebugFlags.isDebug()) {
            presenter.attachObservable(viewModel.detailsValue(), itemDetails ->
                    ((TextView) view.findViewById(R.id.publisher_name)).setText(itemDetails.getPublisher()));
        } else {
            infoView.setOnClickListener(v ->
                    viewModel.showGameInfo());
        }

        if (DevMode.isVideoPlaybackEnabled(view.getContext())) {
            videoPlayer = viewModel.getMediaRepository();

            // Seeded with false so the combineLatest further down emits at once, keeping the
            // preview image visible until the player reports ready.
            final BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create(false);
            videoPlayer.addListener(new PlayerEventAdapter() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // States other than the two handled here leave visibleSubject unchanged, so
                    // the last value holds; an ended state with playWhenReady still true also
                    // keeps it true.
                    switch (playbackState) {
                        // ready
                        case 3:
                            visibleSubject.onNext(true);
                            break;
                        // ended
                        case 4:
                            if (!playWhenReady) {
                                visibleSubject.onNext(false);
                            }
                            break;
                    }
                }
            });


            if (playView != null) {
                playView.setProcessing(false);
                playView.setActivated(true);
            }

            // The preview image is hidden only while the video is ready and the holder is
            // started. In every other combination it stays visible.
            presenter.attachObservable(Observable.combineLatest(visibleSubject, startedSubject, (videoVisible, started) -> !videoVisible || !started),
                    visible -> imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
        } else {
            videoPlayer = null;
        }

        bindShare();

        bindDetails(viewModel);

        bindPlayer(scrollView, floatingHeaderView);

        bindFloatingHeader(scrollView);

        bindGameProgress();

        // In kids mode the currently-playing area is hidden and bindRankings never runs, so none
        // of the rankings listeners or streams are attached.
        if (viewModel.isKidsModeEnabled()) {

            currentlyPlayingAreaView.setVisibility(View.GONE);

        } else {

            bindRankings();
        }
    }

    /**
     * Lifts the description's line limit to 100; text longer than that is still cut at 100 lines.
     */
    private void showFullDescription() {
        descriptionView.setMaxLines(100);
    }

    @Nullable
    private RotatingContentView.Content findContentByType(final List<RotatingContentView.Content> contentList, RotatingContentView.ContentType type) {
        for (RotatingContentView.Content content : contentList) {
            if (content.getContentType() == type) {
                return content;
            }
        }

        return null;
    }

    /**
     * Builds the horizontal people carousel; bindRankings calls it only while the adapter is still
     * unset, so it runs at most once per holder.
     */
    private void initCurrentlyPlaying() {
        final Context context = currentlyPlayingPeopleView.getContext();
        final CheckingLinearLayoutManager layoutManager = new CheckingLinearLayoutManager("currentlyPlayingPeople", context, RecyclerView.HORIZONTAL, false);
        currentlyPlayingPeopleView.setLayoutManager(layoutManager);

        final PersonCarouselAdapter<?> adapter = new PersonCarouselAdapter<>(context, viewModel.profileState(), viewModel.profileQueueState(), person -> person,
                (person, personView) -> viewModel.openPlayerProfile(person));
        adapter.setImageLoader(currentlyPlayingPeopleView);
        adapter.setItemMargin(context.getResources().getDimensionPixelOffset(R.dimen.item_details_people_carousel_first_item_left_margin));
        // Registered with the presenter before being attached to the list, so the adapter is among
        // the presenter's listeners as soon as it is shown.
        presenter.addListener(adapter);
        currentlyPlayingPeopleView.setAdapter(adapter);
    }

    private void bindDetails(final ItemDetailsViewModel viewModel) {
        headerAreaView.bind(viewModel.detailsValue(), viewModel::playGame, viewModel.gameStatusState(), false);
        presenter.addListener(headerAreaView);

        // Created without a seed, so the likers combineLatest below stays silent until the first
        // details value pushes into it, and never fires in kids mode where nothing is pushed.
        final BehaviorSubject<ItemDetails> likeStateSubject = BehaviorSubject.create();

        presenter.attachObservable(viewModel.detailsValue(), itemDetails -> {

            final ContentReference ref = itemDetails.findInContent("ITEM_HERO", ContentReference.MediaType.IMAGE, null);

            // The hero image is only loaded when the floating header layout has an image view; the
            // load replaces any earlier one through heroImageSubscription.
            if (floatingHeaderViews.imageView != null) {
                heroImageSubscription.set(presenter.getRegistry()
                        .subscribeActionReturning(HatchApplication.getGlobalImageLoader()
                                .loadSourceBasic(floatingHeaderViews.imageView, ref, IImageLoadService.Mode.FILL_CENTER),
                                RxUtils.noopAction1()));
            }

            if (teaserView != null) {
                teaserView.setText(itemDetails.getTeaserText());
            }

            // When a subscription is required the button is deactivated and labelled for
            // subscribing; otherwise it is activated with the play label. The click always passes
            // the latest details to playGame.
            if (playView != null) {
                playView.setOnClickListener(v -> viewModel.playGame(itemDetails));
                playView.setActivated(!itemDetails.isSubscriptionRequired());
                final int textResId = itemDetails.isSubscriptionRequired() ? R.string.item_details_subscribe : R.string.game_play;
                playView.setText(playView.getContext().getString(textResId));
            }

            descriptionView.setText(itemDetails.getDescription());

            if (!viewModel.isKidsModeEnabled()) {
                // The like handler re-reads own points from the same details object and then
                // pushes it to likeStateSubject, so the likers row is rebuilt after each toggle.
                likeView.setOnClickListener(v -> {
                    viewModel.toggleLike(itemDetails);
                    updateLikeState(itemDetails);

                    likeStateSubject.onNext(itemDetails);
                });

                updateLikeState(itemDetails);

                likeStateSubject.onNext(itemDetails);
            }
        });

        if (playView != null) {
            // The spinner shows only for progress values in the range from 0 up to but not
            // including 1: 0.5 shows it, while 1, a negative value, null or an error clear it.
            // doOnTerminate also clears it when the stream completes or fails.
            presenter.attachObservableSubscriber(viewModel.gameStatusState()
                    .doOnTerminate(() -> playView.setProcessing(false)),
                    new Subscriber<Result<Float>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(LOG_TAG, "Internal game launch error", e);
                        }

                        @Override
                        public void onNext(Result<Float> floatResult) {

                            final Throwable error = floatResult.getError();

                            if (error != null) {
                                playView.setProcessing(false);
                            } else {
                                final Float value = floatResult.getData();

                                playView.setProcessing(value != null && value >= 0 && value < 1);
                            }
                        }
                    });
        }

        if (viewModel.isKidsModeEnabled()) {
            likeView.setVisibility(View.GONE);
        } else {
            // Emits only after both the like state and the players list have produced a value,
            // then rebuilds the likers row from the newest pair.
            presenter.attachObservable(Observable.combineLatest(likeStateSubject, viewModel.playersState(), androidx.core.util.Pair::new),
                    state -> bindLikers(state.first, state.second));
        }

        final Context context = descriptionView.getContext();
        final String moreText = context.getString(R.string.description_view_more);
        // Appends a tappable "more" link to the description; tapping it expands the text through
        // showFullDescription.
        SpannableUtils.appendExpandLink(descriptionView, moreText, context.getColor(R.color.main_text_color_dark_theme), false, () -> showFullDescription());

        // Without a LinkMovementMethod the appended link span would not receive taps; the
        // view-wide click listener below expands the text as well.
        descriptionView.setMovementMethod(new LinkMovementMethod());
        descriptionView.setOnClickListener(v -> {
            showFullDescription();
        });
    }

    private void bindPlayer(final ExtendedRecyclerView scrollView, final View floatingHeaderView) {

        // Has no seed, so the sticky handler below first runs once the ScrollStickyElement reports
        // a state.
        final BehaviorSubject<Boolean> stickySubject = BehaviorSubject.create();

        final ScrollStickyElement stickyImage = new ScrollStickyElement(topPanelView, floatingHeaderView, floatingHeaderViews.contentView, scrollView.getScroll(), stickySubject::onNext);

        presenter.addListener(stickyImage);

        presenter.attachObservable(Observable.combineLatest(stickySubject, startedSubject, Pair::new),
                stickyState -> {

                    // restingIn true means the panel is stuck in the floating header, so the video
                    // counts as hidden. For example, restingIn false with started true plays the
                    // video; restingIn false with started false keeps the texture attached but
                    // pauses playback.
                    final boolean restingIn = stickyState.first;
                    final boolean started = stickyState.second;
                    final boolean visible = !restingIn;
                    videoShown = visible;

                    if (videoPlayer != null) {
                        // Plays only while visible and started, and the texture is unbound
                        // while hidden.
                        videoPlayer.setPlayWhenReady(visible && started);
                        videoPlayer.setVideoTextureView(visible ? surfaceView : null);
                    }

                    // Reported regardless of the started flag, so the view model sees scroll
                    // visibility alone.
                    viewModel.setShown(visible);

                    // Each time the panel sticks, the header shadow restarts from fully
                    // transparent and fades in over ALPHA_DURATION_MS.
                    if (restingIn) {
                        if (floatingHeaderViews.headerShadowView != null) {
                            floatingHeaderViews.headerShadowView.setAlpha(0);
                            floatingHeaderViews.headerShadowView.animate().alpha(1).setDuration(ALPHA_DURATION_MS).start();
                        }
                    }
                });

        // The first element of the pair is the preview image source and the second carries the
        // video URL; either may be null and is then skipped. The video is only prepared when a
        // player exists.
        presenter.attachObservable(viewModel.heroState(), itemPreview -> {
            if (itemPreview.first != null) {
                previewImageSubscription.set(presenter.getRegistry()
                        .subscribeActionReturning(HatchApplication.getGlobalImageLoader()
                                .loadSourceBasic(imageView, itemPreview.first, IImageLoadService.Mode.FILL_CENTER),
                                RxUtils.noopAction1()));
            }

            if (itemPreview.second != null) {
                if (videoPlayer != null) {
                    videoPlayer.prepare(viewModel.createMediaSource(Uri.parse(itemPreview.second.getUrl())));
                }
            }
        });
    }

    private void bindGameProgress() {
        // The progress title is shown only after the progress view reports that it has loaded, and
        // hidden otherwise.
        gameProgressView.bind(presenter.getRegistry(), viewModel.playingState(), viewModel.detailsState(), viewModel.getHeroRank(), viewModel.playingCount(), viewModel.leaderboardModeState(),
                viewModel::showPlayerList, viewModel::showProgress, loaded -> gameProgressTitleView.setVisibility(loaded ? View.VISIBLE : View.GONE), viewModel::openProfileById, viewModel.isKidsModeEnabled(), true);
    }

    private void bindRankings() {
        // Re-runs on every emission. A false value builds the currently-playing carousel once and
        // swaps the visible area.
        presenter.attachObservable(viewModel.playingState(), loaded -> {
            if (loaded) {
                currentlyPlayingAreaView.setVisibility(View.GONE);
                rankingsHolderView.setVisibility(View.VISIBLE);
            } else {
                if (currentlyPlayingPeopleView.getAdapter() == null) {
                    initCurrentlyPlaying();
                }
                currentlyPlayingAreaView.setVisibility(View.VISIBLE);
                rankingsHolderView.setVisibility(View.GONE);
            }
        });

        // The list and the view-all link start hidden behind the loading view until the adapter
        // calls showRankings.
        rankingsView.setVisibility(View.GONE);
        rankingsViewAllView.setVisibility(View.GONE);
        rankingsLoadingView.setVisibility(View.VISIBLE);

        final Context context = rankingsView.getContext();
        final CheckingLinearLayoutManager layoutManager = new CheckingLinearLayoutManager("itemDetailsLeaderboard", context);
        rankingsView.setLayoutManager(layoutManager);

        final SeparatedRankListAdapter listAdapter = new SeparatedRankListAdapter(context, viewModel.sessionDataState(), this::showRankings, viewModel::showFriends, viewModel.stateValue(),
                viewModel::showProgress, viewModel::openProfile, () -> viewModel.showLeaderboard(), viewModel.leaderboardModeState());

        presenter.addListener(listAdapter);

        rankingsView.setAdapter(listAdapter);

        leaderboardTitleToggleView.setStateListener(viewModel::setFriendRankingsShown, false);

        rankingsViewAllView.setOnClickListener(v -> viewModel.showLeaderboard());

        rankingsCreateProfileView.setOnClickListener(v -> viewModel.showPlayerList());

        // Guest status comes from the details stream, so it updates whenever that stream re-emits.
        final Observable<Boolean> guestObservable = viewModel.detailsState().map(OwnProfile::isAnonymous);

        // View-all shows only when play is possible and the user is not a guest; guests see the
        // create-profile prompt instead. For example, true and false gives view-all shown and
        // prompt hidden, while any guest value gives view-all hidden and prompt shown.
        presenter.attachObservable(Observable.combineLatest(viewModel.canPlayState(), guestObservable, Pair::new), viewsAll -> {
            final boolean expanded = viewsAll.first;
            final boolean guest = viewsAll.second;

            rankingsViewAllView.setVisibility(expanded && !guest ? View.VISIBLE : View.GONE);
            rankingsCreateProfileView.setVisibility(guest ? View.VISIBLE : View.GONE);
        });
    }

    private void bindShare() {
        shareView.setOnClickListener(v -> viewModel.showItemDetails());
    }

    private void bindFloatingHeader(final ExtendedRecyclerView scrollView) {
        final Context context = scrollView.getContext();
        final int shadowHeight = context.getResources().getDimensionPixelSize(R.dimen.recommended_page_content_shadow_height);
        // Despite its name, this holds the status bar height minus the shadow height.
        final int statusBarHeight = ViewUtil.statusBarHeight(context) - shadowHeight;
        final int minContentHeight = context.getResources().getDimensionPixelSize(R.dimen.item_details_floating_header_height) - statusBarHeight;
        final Point screenSize = ViewUtil.getRealScreenSize(context);

        // Bounds are recomputed whenever the item view's width changes. For example, with width
        // 1080, screen height 2000, status bar 60, shadow 8, header height 200 and headerOffset
        // 100: the adjusted bar is 52, the minimum content height is 148, and the bounds are 28,
        // 932 and -820.
        ViewUtil.onWidthChange(itemView, width ->
                scrollView.setSnapBounds(width - screenSize.y / 2 - statusBarHeight, width - minContentHeight, width - screenSize.y + headerOffset));
    }

    /**
     * Passed to the rankings adapter as a callback; it swaps the loading view for the list.
     */
    private void showRankings() {
        rankingsView.setVisibility(View.VISIBLE);
        rankingsLoadingView.setVisibility(View.GONE);
    }

    /**
     * Refreshes the like button, then rebuilds the likers row from own points, total points and
     * public likers; tapping a liker opens their profile and the overflow opens the player list.
     */
    private void bindLikers(final ItemDetails itemDetails, final List<UserProfile> publicUserLikes) {
        updateLikeState(itemDetails);

        likersView.updateLikers(itemDetails.getOwnPoints(), itemDetails.getTotalPoints(), publicUserLikes,
                viewModel::openProfileFromPlayer, () -> viewModel.showPlayerList());
    }

    private void updateLikeState(final ItemDetails itemDetails) {
        // Active only for positive own points; zero or less leaves it inactive.
        likeView.setActivated(itemDetails.getOwnPoints() > 0);
    }

    @Override
    public void onStart() {
        // Re-evaluates both combined streams: the video may start playing and the preview image
        // may hide if the player is already ready.
        startedSubject.onNext(true);

        super.onStart();
    }

    @Override
    public void destroy() {
        if (videoPlayer != null) {
            // Hands the player to the view model and clears the field, so later lifecycle
            // callbacks skip all player calls.
            viewModel.setSession(videoPlayer);

            videoPlayer = null;
        }
        super.destroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pushing false pauses playback through the bindPlayer stream and brings the preview image
        // back.
        startedSubject.onNext(false);
    }

    @Override
    public void onPause() {
        if (videoPlayer != null) {
            // Pauses playback directly, without touching the started or sticky state.
            videoPlayer.setPlayWhenReady(false);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            // Resumes only if the panel was last visible, based on the value stored in bindPlayer.
            videoPlayer.setPlayWhenReady(videoShown);
        }
    }
}
