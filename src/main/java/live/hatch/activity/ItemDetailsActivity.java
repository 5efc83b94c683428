/*
 * Screen showing a game item's details and launching it, driven by an `ItemDetailsViewModel`.
 * `initViewModel` binds directly when the intent carries a content id. Otherwise it resolves the
 * intent's Uri through `GameLinkHandler`, rewrites the intent with the resolved ids, then binds
 * and plays. `bindViewModel` creates the view model first, then wires the header, page list,
 * pull-to-refresh, navigation and share button, and moves the error area between two holders as
 * the header is shown or hidden. The static factories build the intents and pending intents that
 * open this screen; each observer is tied to the activity lifecycle through `subscriptions`.
 */
package live.hatch.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.Orientation;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.itemdetails.HeaderAreaView;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.activity.GameLaunchActivity;
import app.analytics.LogStreamInfo;
import app.hatch.model.Post;
import app.rx.GameEvent;
import app.core.rx.DestroyableListener;
import app.account.action.AppAction;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.Workaround;
import app.viewmodel.GameLinkHandler;
import app.viewmodel.HatchActionsViewModel;
import app.viewmodel.ItemDetailsViewModel;
import app.hatch.feed.NativeAdViewHolder;
import app.itemdetails.ItemDetailsTopAdapter;
import app.ui.scroll.CustomSnackbar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class ItemDetailsActivity extends GameLaunchActivity<ItemDetailsViewModel> {
    public static final String CONTENT_ID_EXTRA = "content-id";
    public static final String CONTENT_VERSION_ID_EXTRA = "content-version-id";
    public static final String START_IMMEDIATELY_NOTIFICATION_ID_EXTRA = "start-immediately-notification-id";
    public static final String LIST_LAYOUT_EXTRA = "list-layout";

    public static final long DELAY_MS = 1000;

    public static final String LOG_TAG = "ItemDetailsA";

    /**
     * A scroll value must exceed 100 before `trackScroll` is reported, and it is reported only
     * once per page-list setup.
     */
    public static final Integer SCROLL_THRESHOLD = 100;

    @BindView(R.id.item_details_page_list)
    public ExtendedRecyclerView pageListView;
    @BindView(R.id.navigation_up)
    public View navigationUpView;
    @BindView(R.id.activity_item_details_errors)
    public ViewGroup errorsView;
    @BindView(R.id.activity_item_details_errors_top_holder)
    public ViewGroup errorsTopHolderView;
    @BindView(R.id.activity_item_details_errors_after_header_holder)
    public ViewGroup errorsAfterHeaderHolderView;
    @BindView(R.id.activity_item_details_collapsed_header)
    public HeaderAreaView headerAreaView;
    @BindView(R.id.activity_item_details_root_view)
    public RelativeLayout rootView;
    @BindView(R.id.item_details_page_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.activity_item_details_floating_header)
    public View floatingHeaderView;
    @BindView(R.id.activity_item_details_loading)
    public View loadingView;
    @BindView(R.id.activity_item_details_share)
    public View shareView;

    @Override
    public String getActivityName() {
        return "ItemDetails";
    }

    /**
     * Given to `HatchActionsViewModel` as a callback; it ignores the post and jumps to the first
     * row.
     */
    private void scrollToTop(final Post post) {
        pageListView.scrollToPosition(0);
    }

    /**
     * Returns false when the intent has no data Uri, or when `loadGameDetails` returns null for
     * it, so `initViewModel` finishes the activity. Otherwise it shows loading and returns true
     * before the load completes.
     */
    private boolean handleDeepLinkIntent(final Intent intent) {
        final Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        final HatchApplication app = getHatchApp();
        final GameLinkHandler gameLinkHandler = new GameLinkHandler(app.getGlobalErrorHandler(), app.getMapService(), app.getSessionStore());
        subscriptions.addListener(gameLinkHandler);
        final Observable<ItemDetails> resultObservable = gameLinkHandler.loadGameDetails(data);
        if (resultObservable == null) {
            return false;
        }

        launchGameScreen(true);
        subscriptions.attachObservable(resultObservable, new Action1<ItemDetails>() {
            @Override
            public void call(final ItemDetails itemDetails) {
                // The rebuilt intent carries the resolved ids and keeps the Uri. A later
                // `recreate`, which reuses `getIntent()`, then takes the direct content-id path in
                // `initViewModel` instead of resolving the link again.
                final Intent reboundIntent = createIntent(ItemDetailsActivity.this, itemDetails.getItemId(), itemDetails.getItemVersionId());
                reboundIntent.setData(data);
                setIntent(reboundIntent);
                bindViewModel(itemDetails.getItemId(), itemDetails.getItemVersionId());
                // Playing has to follow `bindViewModel`, because that call is what sets the
                // `viewModel` field.
                viewModel.playGame(itemDetails);
            }
        });
        return true;
    }

    /**
     * Saved as true in the persistable `onSaveInstanceState`; `onCreate` restores `sessionStarted`
     * from it.
     */
    public static final String ALREADY_STARTED_EXTRA = "already-started";

    /**
     * Adds a show-leaderboard flag and the notification id to the plain details intent.
     */
    public static Intent createLeaderboardIntent(Context context, String contentId, String versionId, String notificationId) {
        Intent intent = createIntent(context, contentId, versionId);
        intent.putExtra("show-leaderboard", true);
        intent.putExtra(START_IMMEDIATELY_NOTIFICATION_ID_EXTRA, notificationId);
        return intent;
    }

    /**
     * The analytics info is added before `intentBuilder` runs, so the caller's builder can add or
     * replace extras last. The result is wrapped by the kids or the regular `MainActivity`,
     * depending on the app flavour flag.
     */
    public static PendingIntent createStartPendingIntent(Context context, String contentId, String versionId,
                                                         String notificationId, Action1<Intent> intentBuilder,
                                                         LogStreamInfo streamInfo) {
        final Intent startIntent = createStartIntent(context, contentId, versionId, notificationId);
        startIntent.putExtra("launch-analytics-event", streamInfo);
        intentBuilder.call(startIntent);
        if (DebugFlags.isKidsApp()) {
            return live.hatch.kids.activity.MainActivity.createBackStackPendingIntent(context, startIntent);
        } else {
            return MainActivity.createPendingIntent(context, startIntent);
        }
    }

    public static Intent createStartIntent(Context context, String contentId, String versionId, String notificationId) {
        Intent intent = createIntent(context, contentId, versionId);
        intent.putExtra("start-immediately", true);
        intent.putExtra(START_IMMEDIATELY_NOTIFICATION_ID_EXTRA, notificationId);
        return intent;
    }

    /**
     * Same as the start intent but with a game mode id, and with no notification id.
     */
    public static Intent createGameModeIntent(Context context, String contentId, String versionId, String gameModeId) {
        Intent intent = createIntent(context, contentId, versionId);
        intent.putExtra("game-mode-id", gameModeId);
        intent.putExtra("start-immediately", true);
        return intent;
    }

    public static PendingIntent createActionPendingIntent(Context context, String contentId,
                                                          Action1<Intent> intentBuilder) {
        // Passes a null version id, so the screen opens on the content id alone.
        final Intent startIntent = createIntent(context, contentId, null);
        intentBuilder.call(startIntent);
        if (DebugFlags.isKidsApp()) {
            return live.hatch.kids.activity.MainActivity.createBackStackPendingIntent(context, startIntent);
        } else {
            return MainActivity.createPendingIntent(context, startIntent);
        }
    }

    public static Intent createIntent(Context context, String contentId, String versionId) {
        Intent intent = new Intent(context, ItemDetailsActivity.class);
        intent.putExtra(CONTENT_ID_EXTRA, contentId);
        intent.putExtra(CONTENT_VERSION_ID_EXTRA, versionId);
        return intent;
    }

    public static PendingIntent createLeaderboardPendingIntent(Context context, String contentId, String versionId,
                                                               String notificationId, Action1<Intent> intentBuilder,
                                                               LogStreamInfo streamId) {
        final Intent leaderboardIntent = createLeaderboardIntent(context, contentId, versionId, notificationId);
        leaderboardIntent.putExtra("launch-analytics-event", streamId);
        intentBuilder.call(leaderboardIntent);
        if (DebugFlags.isKidsApp()) {
            return live.hatch.kids.activity.MainActivity.createBackStackPendingIntent(context, leaderboardIntent);
        } else {
            return MainActivity.createPendingIntent(context, leaderboardIntent);
        }
    }

    /**
     * Carries only a Uri and no content id, so `initViewModel` routes it through
     * `handleDeepLinkIntent`. When `newTask` is true, the clear-task flags are applied.
     */
    public static Intent createDataIntent(final Context context, final Uri uri, final boolean newTask) {
        Intent intent = new Intent(context, ItemDetailsActivity.class);
        intent.setData(uri);
        if (newTask) {
            BaseActivity.applyClearTaskFlags(intent);
        }
        return intent;
    }

    @Override
    public ViewGroup getExtraRoot() {
        return errorsView;
    }

    /**
     * Null for a deep-link intent until `handleDeepLinkIntent` replaces it with one carrying the
     * content id.
     */
    public String getStackName() {
        return getIntent().getStringExtra(CONTENT_ID_EXTRA);
    }

    public static Boolean onToggle(Boolean shown) {
        return shown;
    }

    public static Boolean onResult(Object scrollEnd, Boolean shown) {
        return shown;
    }

    /**
     * Inside this method, the local `viewModel` is the `HatchActionsViewModel` created below and
     * shadows the field; `this.viewModel` is the `ItemDetailsViewModel` set by `bindViewModel`,
     * which must already have run.
     */
    private void setupPageList(String contentId) {
        // Resets the list when the subscriptions are destroyed.
        subscriptions.addListener(new DestroyableListener(() -> pageListView.reset()));

        final HatchApplication app = getHatchApp();
        final IErrorHandler errorHandler = getErrorHandler();
        final HatchActionsViewModel viewModel = new HatchActionsViewModel(errorHandler,
                app.getChatService(),
                app.getUserDataService(),
                app.getSharedContentService(),
                app.getLiveLinkService(),
                app.getAccountService(),
                app.getDeepLinkRouter(),
                app.getClientInfo(),
                app.getRoomStateService(),
                app.getCdnService(),
                app.getFeedService(),
                app.getRecommendationService(),
                app.getSessionStore(),
                this,
                this::scrollToTop,
                app.getChatService(),
                app.getSyncService());
        subscriptions.addListener(viewModel);

        final HatchDisplay.HatchCallbacks hatchCallbacks = viewModel.getDisplayState();
        // Uses the game-room native ad networks with no per-network parameters, a black background
        // and the content id.
        final NativeAdViewHolder.AdConfig adConfig = new NativeAdViewHolder.AdConfig(
                AdConstants.NATIVE_GAMEROOM_NETWORKS, Collections.<AdConstants.AdNetwork, Map<String, String>>emptyMap(),
                Color.BLACK, contentId);

        final ItemDetailsTopAdapter adapter = new ItemDetailsTopAdapter(
                this,
                this.viewModel,
                floatingHeaderView,
                this.viewModel.sessionsState(),
                this.viewModel.friendsPresenceState(),
                hatchCallbacks,
                pageListView,
                0, adConfig);

        pageListView.setAdapter(adapter);
        subscriptions.addListener(adapter);


        // The list stays hidden and the loading view stays shown until `playingSingle` emits a
        // result, then the two swap.
        pageListView.setVisibility(View.GONE);
        launchGameScreen(true);
        subscriptions.attachSingleCallback(this.viewModel.playingSingle(), result -> {
            pageListView.setVisibility(View.VISIBLE);
            launchGameScreen(false);
        });

        // `combineLatest` waits until both sources have emitted. After that, it re-emits on either
        // one, so the focus is also updated when the header hides again after an earlier scroll
        // end.
        final Observable<?> debouncedScrollEnd =
                ViewUtil.debouncedScrollEnd(pageListView);
        // Once scrolling settles while the header is not shown, update the focused item
        subscriptions.attachObservable(Observable.combineLatest(
                debouncedScrollEnd,
                this.viewModel.shownState(),
                (scrollEnd, shown) -> shown).filter(shown -> !shown), new Action1<Boolean>() {
            @Override
            public void call(final Boolean aBoolean) {
                adapter.updateFocusedPosition(pageListView.getFocusY());
            }
        });

        // Each time the header is shown, the adapter's holders are reset.
        subscriptions.attachObservable(
                this.viewModel.shownState().filter(shown -> shown), new Action1<Boolean>() {
                    @Override
                    public void call(final Boolean aBoolean) {
                        adapter.resetHolders();
                    }
                });

        // `take(1)` ends this subscription after the first scroll past the threshold, so
        // `trackScroll` is called once.
        subscriptions.attachObservable(pageListView.getScroll().filter(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(final Integer integer) {
                return integer > SCROLL_THRESHOLD;
            }
        }).take(1), new Action1<Integer>() {
            @Override
            public void call(final Integer integer) {
                ItemDetailsActivity.this.viewModel.trackScroll();
            }
        });
    }

    /**
     * Reads the `viewModel` field at click time, so the click always uses the current view model.
     */
    private void setupShareButton() {
        if (shareView != null) {
            shareView.setOnClickListener((unused) -> {
                final ItemDetailsViewModel currentViewModel = viewModel;
                currentViewModel.loadProfileSession();
            });
        }
    }

    private void setupRefresh() {
        RxUtils.runOnSubscriber(
                subscriptions, AndroidSchedulers.mainThread(),
                () -> {
                    // A pull gesture triggers the view model's refresh, and the spinner state then
                    // follows `isLoaded`. The comparison skips calls that would not change the
                    // spinner.
                    swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
                    subscriptions.attachObservable(viewModel.isLoaded(), loaded -> {
                        if (swipeRefreshLayout.isRefreshing() != loaded) {
                            swipeRefreshLayout.setRefreshing(loaded);
                        }
                    });
                });
    }

    /**
     * `setViewModel` comes first because every later step reads the `viewModel` field. This runs
     * for both the direct path and the deep-link path.
     */
    private void bindViewModel(String contentId, String versionId) {
        final Intent intent = getIntent();
        // A missing game-event extra passes null to the view model.
        final GameEvent gameEvent = intent.getParcelableExtra("game-event");
        final HatchApplication app = getHatchApp();
        final IErrorHandler errorHandler = getErrorHandler();
        setViewModel(new ItemDetailsViewModel(errorHandler, app.getChatService(),
                app.getSharedContentService(), app.getUserDataService(), app.getFeedService(), app.getCdnService(), app.getInvitationTracker(),
                app.getPollingService(), app.getRankingRepository(), app.getClientInfo(), app.getAdService(),
                app.getClockProvider(), app.getLiveLinkService(), app.getRecommendationService(), app.getCrashReporter(), app.getGameSessionSource(),
                app.getAccountService(), app.getSessionStore(), contentId, versionId, gameEvent,
                this::showPopup));

        headerAreaView.bind(viewModel.detailsValue(), viewModel::playGame, viewModel.gameStatusState(), true);
        subscriptions.addListener(headerAreaView);

        setupPageList(contentId);
        setupRefresh();
        initView(navigationUpView);
        setupShareButton();

        // The callback can run after the activity has moved on, so the field is re-read and
        // checked for null before binding.
        ViewUtil.runWhenHeightKnown(headerAreaView, () -> {
            final ItemDetailsViewModel model = viewModel;
            if (model == null) {
                return;
            }

            bindAction(model.shownState(), shown -> {
                ((ViewManager) errorsView.getParent()).removeView(errorsView);
                final ViewGroup errorsHolderView;
                if (shown) {
                    errorsHolderView = errorsTopHolderView;
                } else {
                    errorsHolderView = errorsAfterHeaderHolderView;
                }
                errorsHolderView.addView(errorsView);
            });
        });

        // Every emission of the like state shows the confirmation snackbar; its action refreshes
        // the heroes.
        bindAction(viewModel.likeState(), v -> showLikeConfirmation());
    }

    public void showLikeConfirmation() {
        CustomSnackbar
                .make(rootView, 0)
                .setTextRes(R.string.like_confirmation_message)
                .setActionButton(R.string.like_confirmation_action, view -> viewModel.refreshHeroes(1))
                .adjustForInsets(rootView.getRootWindowInsets())
                .show();
    }

    /**
     * Replaces the intent and recreates the activity, so `initViewModel` runs again against the
     * new extras or Uri.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    @Override
    public void initViewModel() {
        final Intent intent = getIntent();
        final String contentId = intent.getStringExtra(CONTENT_ID_EXTRA);
        final String contentVersionId = intent.getStringExtra(CONTENT_VERSION_ID_EXTRA);
        // Without a content id, the intent can only be a deep link; if that also fails, the screen
        // closes.
        if (contentId == null) {
            if (!handleDeepLinkIntent(intent)) {
                finish();
            }
        } else {
            bindViewModel(contentId, contentVersionId);
        }
    }

    @Override
    public Observable<Boolean> checkItemAvailable(ItemDetails item) {
        // Emits true only when the loaded details have a non-null id equal to the given item's id.
        return viewModel.detailsValue().map(input -> (input.getItemId() != null && input.getItemId().equals(item.getItemId())));
    }


    @Override
    public void launchGameScreen(boolean showLoading) {
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While `hasActiveFragment` reports true, back is consumed and does nothing.
        if (Workaround.hasActiveFragment(getSupportFragmentManager())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is inspected. A pending `AppAction` found in the returned data is
        // passed to `reportError` with UI_BLOCKING severity.
        if (requestCode == 46) {
            final AppAction pendingAction = data != null ?
                    (AppAction) data.getParcelableExtra("successful-sign-in-pending-action") : null;
            if (pendingAction != null) {
                getHatchApp().getFcmService().reportError(pendingAction, IErrorHandler.Severity.UI_BLOCKING);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        bindViews();
        // The layout manager is set in `onCreate`, so it exists before `onRestoreInstanceState`,
        // which runs later, restores the list position into it.
        CheckingLinearLayoutManager layoutManager = new CheckingLinearLayoutManager("itemDetails", this);
        pageListView.setLayoutManager(layoutManager);
        if (savedInstanceState != null) {
            sessionStarted = savedInstanceState.getBoolean(ALREADY_STARTED_EXTRA);
        }
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restores the scroll position that the single-argument `onSaveInstanceState` stored under
        // `LIST_LAYOUT_EXTRA`.
        final Parcelable listLayoutParcelable = savedInstanceState.getParcelable(LIST_LAYOUT_EXTRA);
        if (listLayoutParcelable != null) {
            pageListView.getLayoutManager().onRestoreInstanceState(listLayoutParcelable);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Always writes true, so a restored instance treats its session as already started.
        outState.putBoolean(ALREADY_STARTED_EXTRA, true);
    }

    @Override
    public void applyOrientation(final Orientation orientation) {
        // Any orientation request closes this screen instead of re-laying it out.
        finish();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the layout manager's state, which holds the list's scroll position.
        outState.putParcelable(LIST_LAYOUT_EXTRA, pageListView.getLayoutManager().onSaveInstanceState());
    }
}
