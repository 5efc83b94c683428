/*
 * Runs the app's main screen. It shows a swipeable pager of recommended rooms under a tinted
 * toolbar with a tab strip, a bottom navigation that swaps fragments into a content container, and
 * a popup menu. Nearly all state comes from RecommendationsViewModel observables (selected index,
 * recommended rooms, selected room, kids mode), which the activity binds to views through
 * bindAction and subscriptions. selectedItemSubject holds the current bottom-navigation item id
 * and drives toolbar visibility, back handling and saved state. Static factories build the intents
 * and extras that initViewModel, onNewIntent and handleDeepLink later decode.
 */
package live.hatch.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.activity.BaseFragment;
import app.activity.Refreshable;
import app.model.ArgbColor;
import app.game.OngoingGame;
import app.linking.token.OwnProfile;
import app.presenter.FlagStore;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.config2.SearchCommunicationInterface;
import app.navigation.MainNavigationPagerAdapter;
import app.ui.scroll.PremiumWelcomeNotification;
import q.a.v3.overlay.OverlayDisplayManager;
import app.util.DeviceInfo;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.TextUtils2;
import app.util.ViewUtil;
import app.util.Workaround;
import app.drawable.ObserverDrawableTarget;
import app.drawable.OverlayLayersDrawable;
import app.drawable.TransitionUtil;
import app.feature.recommendations.RecentItemsViewModel;
import app.feature.recommendations.RecommendationsViewModel;
import app.feature.recommendations.StatsViewModel;

import com.annimon.stream.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.parentallock.DeactivateParentalLockFragment;
import live.hatch.activity.profile.UserProfileFragment;
import live.hatch.activity.relationship.FriendsHubFragment;
import live.hatch.activity.relationship.NotificationCenterFragment;
import live.hatch.activity.relationship.ProfileActivity;
import live.hatch.activity.sprint.SprintActivationActivity;
import live.hatch.activity.sprint.SprintActivationTvActivity;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.Room;
import live.hatch.exceptions.NoConnectionException;
import live.hatch.search.SearchRepository;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;
import live.hatch.view.component.PageSelector;
import live.hatch.view.control.NewItemsIndicatorView;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuView;

import org.apache.commons.lang3.tuple.Triple;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * The activity also serves as the full-screen menu's callbacks, as a Refreshable whose refresh
 * returns to the home pager, and as the search feature's interface, whose callbacks mostly forward
 * to the view model.
 */
public class MainActivity extends BaseActivity<RecommendationsViewModel> implements FullScreenMenuFragment.MenuCallbacks,
        Refreshable, SearchCommunicationInterface {
    public static final String TAG = "MainActivity";
    /**
     * Keys for the saved-state bundle: onSaveInstanceState writes both and onCreate reads them
     * back.
     */
    public static final String CURRENT_PAGE = "current-page";
    public static final String BOTTOM_NAV_SELECTED_ITEM = "bottom-navigation-item-id";
    public static final int NO_ITEM = -1;
    public static final long ONE_SECOND_MS = 1000L;

    /**
     * Intent extra keys. createRoomIntent, createAuthFailureIntent and createMarketingIntent write
     * the same keys as string literals, so a renamed constant must be changed there too.
     */
    public static final String EXTRA_LAUNCH_ROOM_PERMANENT_ID = "launch-room-permanent-id";
    public static final String EXTRA_SHOW_MARKETING = "show-marketing";
    public static final String EXTRA_AUTH_CHANGE_FAILURE = "auth-change-failure";

    // Deep link paths handled by this activity
    public static final String DEEP_LINK_PURCHASE = "/purchase";
    /**
     * handleDeepLink tests these with contains on the URI path, so "/shop/purchase" matches the
     * first one. "/confirmPurchase" does not contain "/purchase", because the slash is followed by
     * "confirm".
     */
    public static final String DEEP_LINK_CONFIRM_PURCHASE = "/confirmPurchase";

    @BindView(R.id.activity_main_navigation_container)
    public ViewGroup bottomNavigationContainerView;

    @BindView(R.id.main_page_container)
    public ViewGroup mainContent;

    @BindView(R.id.main_navi_pager)
    public ViewPager navigationHolder;

    @BindView(R.id.activity_main_navigation)
    public BottomNavigationView navigationView;
    /**
     * Inflated by setupNewItemsBadge into the last bottom-navigation item. It stays null when the
     * navigation has no menu view, and setupNewItemsCount filters on that.
     */
    public NewItemsIndicatorView newItemsBadgeView;
    /**
     * Created in setupViewPager. selectNavigationItem takes the home fragment for the selected
     * position from it.
     */
    public MainNavigationPagerAdapter pagerAdapter;

    @BindView(R.id.main_navi)
    public PageSelector recommendationPagesView;

    @BindView(R.id.main_toolbar)
    public View toolbarView;

    @BindView(R.id.activity_main_views)
    public View viewsView;

    @BindView(R.id.activity_main_menu)
    public ImageView menuView;

    @BindView(R.id.main_logo)
    public ImageView logoView;

    @BindView(R.id.main_toolbar_content)
    public View toolbarContentView;

    @BindView(R.id.main_page_shadow)
    public View tabShadowView;

    @BindView(R.id.main_loading)
    public View loadingView;

    @BindView(R.id.root_view)
    public RelativeLayout rootView;

    @BindView(R.id.activity_main_kids_controller)
    public ImageView kidsControllerView;

    @BindView(R.id.activity_main_new_items)
    public NewItemsIndicatorView newItemsView;

    /**
     * The application's account service. It handles the controller pairing status and showMessage.
     */
    public ShellNavigator authRouter;

    /**
     * Decoded in onCreate and recycled and nulled in onDestroy.
     */
    public Bitmap menuIconBitmap;

    /**
     * Last selected pager index, or -1 for none. It is restored from saved state, updated on every
     * selected-index emission, and passed to the view model's constructor.
     */
    public int currentPage = -1;
    /**
     * Stays -1 unless saved state holds an item id. When it is set, initViewModel reselects that
     * item with force.
     */
    public int savedNavigationItemId = -1;
    /**
     * Starts at home, so getValue is never null. isSelectedItem and onSaveInstanceState read it
     * synchronously, and setupToolbar combines it as a stream.
     */
    public final BehaviorSubject<Integer> selectedItemSubject = BehaviorSubject.create(R.id.action_home);
    /**
     * Set to false in enterSuspended and to true in resumeAll.
     */
    public final BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create(true);

    /**
     * At most one popup is open at a time, because showMenu dismisses the previous one before
     * showing another.
     */
    public PopupWindow menuPopup = null;
    /**
     * While true, pager scroll offsets are not mirrored onto the tab strip. It is set from the
     * strip's selection animation and cleared when the pager goes idle.
     */
    public boolean pageScrolling = false;
    /**
     * Set to true in onResume. The next programmatic page change then jumps without animation and
     * scrolls the tab strip directly. Each programmatic change clears it again.
     */
    public boolean snapToPage = true;
    /**
     * Set once in initViewModel when the launch intent carries EXTRA_SHOW_MARKETING.
     */
    public boolean showMarketing = false;

    @Override
    public IErrorHandler.Severity getDefaultSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    @Override
    public int getBottomInset() {
        // Content must leave room at the bottom for the navigation menu's height.
        return getResources().getDimensionPixelSize(R.dimen.navigation_menu_height);
    }

    @Override
    public Observable<Pair<OngoingGame, GameSession>> observeCurrentGameSession() {
        // switchMap follows the selected room. A real room delegates to the base stream. A null
        // room or the recent-items page emits a single null instead, dropping any earlier room's
        // session stream.
        return viewModel.observeSelectedRoom().switchMap(room -> {
            if (room != null && room.getType() != Room.Type.RECENT_ITEMS) {
                return super.observeCurrentGameSession();
            } else {
                return Observable.just(null);
            }
        });
    }

    @Override
    public void onOrientationLocked(boolean locked) {
        // While orientation is locked, the main views and overlay are hidden and only the loading
        // view shows. Unlocking reverses all three.
        if (locked) {
            setViewsVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            setOverlayVisibility(View.GONE);
        } else {
            setViewsVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            setOverlayVisibility(View.VISIBLE);
        }
    }

    public static Intent createBaseIntent(Context context) {
        return new Intent().setClass(context, MainActivity.class);
    }

    /**
     * When clear is true, clear-task flags are added as well, and the launch extras are written
     * first in either case.
     */
    public static Intent createIntentWithWindow(Context context, WindowType type, Bundle args, String tag, boolean clear) {
        Intent result = createBaseIntent(context);
        BaseActivity.putLaunchExtras(result, type, args, tag, clear);
        if (clear) {
            BaseActivity.applyClearTaskFlags(result);
        }
        return result;
    }

    /**
     * createDefaultIntent and createResumeIntent both return this intent.
     */
    public static Intent createMainIntent(Context context) {
        Intent result = createBaseIntent(context);
        BaseActivity.applyClearTaskFlags(result);
        return result;
    }

    /**
     * setFlags replaces any earlier flags rather than adding to them, so a new-task intent carries
     * exactly NEW_TASK and CLEAR_TOP.
     */
    public static Intent createRoomIntent(Context context, String permanentId, boolean newTask) {
        Intent result = createBaseIntent(context);
        result.putExtra("launch-room-permanent-id", permanentId);
        if (newTask) {
            result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return result;
    }

    /**
     * Stores the cause as its int value. handleAuthFailure maps it back with
     * AuthenticationErrorCause.from.
     */
    public static Intent createAuthFailureIntent(Context context, AuthenticationErrorCause cause) {
        Intent result = createBaseIntent(context);
        result.putExtra("auth-change-failure", cause.getIntValue());
        return result;
    }

    /**
     * Starts from the clear-task main intent. initViewModel removes the extra after reading it.
     */
    public static Intent createMarketingIntent(Context context) {
        Intent result = createMainIntent(context);
        result.putExtra("show-marketing", true);
        return result;
    }

    public static Intent createDefaultIntent(Context context) {
        return createMainIntent(context);
    }

    public static Intent createResumeIntent(Context context) {
        return createMainIntent(context);
    }

    /**
     * The task stack puts a plain main intent under the given intent, so Back from its target
     * returns to this activity. With request code 0 and FLAG_UPDATE_CURRENT, a later call whose
     * intent matches updates the extras of the same PendingIntent.
     */
    public static PendingIntent createPendingIntent(Context context, Intent intent) {
        final TaskStackBuilder appTask = TaskStackBuilder.create(context);
        appTask.addNextIntent(createBaseIntent(context));
        appTask.addNextIntent(intent);
        return appTask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The modifier runs before SINGLE_TOP is OR-ed in, so it cannot drop that flag. The fixed
     * request code means matching calls update one shared PendingIntent instead of creating new
     * ones.
     */
    public static PendingIntent createActionPendingIntent(Context context,
                                                          Action1<Intent> modifier,
                                                          String permanentId) {
        Intent intent = createRoomIntent(context, permanentId, false);
        modifier.call(intent);
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 41, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The modifier runs before the launch extras are written, so launch extras win over any keys
     * it sets. The window is always launched with clear set to true.
     */
    public static PendingIntent createPendingIntentWithWindow(Context context,
                                                              WindowType type, Bundle args,
                                                              Action1<Intent> modifier,
                                                              String tag) {
        Intent intent = createBaseIntent(context);
        modifier.call(intent);
        BaseActivity.putLaunchExtras(intent, type, args, tag, true);
        TaskStackBuilder appTask = TaskStackBuilder.create(context);
        appTask.addNextIntent(intent);
        return appTask.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void initViewModel() {
        // Builds the view model and wires every screen component to it. The launch room id is read
        // and removed from the intent before the view model is constructed, so the same intent
        // does not reopen the room later.
        final HatchApplication app = getHatchApp();

        authRouter = app.getAccountService();
        final String launchRoomId = extractLaunchRoomId(getIntent());
        viewModel = new RecommendationsViewModel(this, getErrorHandlerOrApp(), app.getUserDataService(), app.getChatService(),
                app.getRelayService(), app.getSponsorService(), authRouter, app.getClientInfo(),
                app.getLicenseService(), app.getMapService(), app.getSignOutService(), app.getBidService(),
                app.getAdService(), app.getVideoService(), app.getSyncServiceHandle(), app.getAuthenticationService(),
                app.getCrashReporter(), app.getSdkInitializer(), app.getStreamService(), app.getImageLoader(),
                app.getLiveStreamService(), app.getSessionStore(), currentPage, launchRoomId, DeviceInfo.isTv(this));
        final Intent intent = getIntent();
        // The marketing extra is removed and the intent put back. Later reads of getIntent then no
        // longer see it.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_MARKETING, false)) {
            intent.removeExtra(EXTRA_SHOW_MARKETING);
            setIntent(intent);
            showMarketing = true;
        }
        // Search tags only matter while home or the hidden room is selected. A blank tag in the
        // hidden room returns to the home pager, and a non-blank tag on home opens the matching
        // hidden room.
        bindAction(viewModel.observeSearchTag().filter(__ -> isSelectedItem(R.id.action_home)
                        || isSelectedItem(R.id.action_hidden_room)),
                tag -> {
                    if (TextUtils2.isBlank(tag) && isSelectedItem(R.id.action_hidden_room)) {
                        refresh();
                    } else if (TextUtils2.isNotBlank(tag) && isSelectedItem(R.id.action_home)) {
                        openHiddenRoom(tag);
                    }
                });
        // The overlay stays hidden until setupRecommendations sees loading finish.
        setOverlayVisibility(View.GONE);
        setupToolbar();
        setupMenuButton();
        setupBottomNavigation();
        setupNewItemsBadge();

        handleAuthFailure(intent);

        setupNewItemsCount();

        hideViews();

        bindAction(viewModel.observeKidsMode(), enabled -> {
            // Kids mode shows the menu button and hides the bottom navigation, and leaving it does
            // the reverse.
            menuView.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (bottomNavigationContainerView != null) {
                bottomNavigationContainerView.setVisibility(enabled ? View.GONE : View.VISIBLE);
            }
        });

        // The icon is chosen once from the parental-control state at setup. showMenu checks that
        // state again on every click.
        menuView.setImageResource(viewModel.isParentalControlEnabled() ? R.drawable.ic_lock_frame_24dp
                : R.drawable.ic_menu_black_22dp);

        kidsControllerView.setOnClickListener(v -> {
            authRouter.setStatus(false, null);
        });
        viewModel.updateKidsMode();
        subscriptions.attachObservable(viewModel.observeKidsMode(), enabled -> {
            kidsControllerView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        });

        // force makes showFragment replace the content even when a fragment with the same tag is
        // still in the fragment manager after recreation.
        if (navigationView != null && savedNavigationItemId != -1) {
            selectNavigationItem(selectedItemSubject.getValue(), savedNavigationItemId, true);
            selectItem(savedNavigationItemId);
        }
        setupDetailsObserver();

        // Handle a launch through a /purchase or /confirmPurchase deep link
        handleDeepLink(this.getIntent());
    }

    private void handleDeepLink(Intent intent) {
        // Returns when there is no URI data or no path. After a handled link the activity's intent
        // becomes a plain base intent, so a later getIntent does not run the link again.
        Uri appLinkData = intent.getData();
        if (appLinkData == null) {
            return;
        }
        String appLinkAction = appLinkData.getPath();
        if (appLinkAction == null) {
            return;
        }
        if (appLinkAction.contains(DEEP_LINK_PURCHASE)) {
            viewModel.openGame("DEEPLINK");
            setIntent(createBaseIntent(this));
        } else if (appLinkAction.contains(DEEP_LINK_CONFIRM_PURCHASE)) {
            showSprintActivation();
            setIntent(createBaseIntent(this));
        }
    }

    public void openGameFromRoomLink(String id, int rowNumber) {
        // Logs APP_OPEN_ROOMLINK with the room id and row once the room is selected. Hidden rooms
        // are also logged as APP_BROWSE_ROOMS, using currentPage as the index.
        viewModel.selectRoomByIdOrName(id, room -> {
            getHatchApp().getClientInfo()
                    .logStreamWithContext(LogStream.USER,
                            "APP_OPEN_ROOMLINK",
                            ListUtil.mapOf(
                                    "roomId",
                                    String.valueOf(room.getId()),
                                    "rowIndex",
                                    String.valueOf(rowNumber)));
            if (room.isHidden()) {
                Map<String, String> data = ListUtil.mapOf(
                        "roomId",
                        String.valueOf(room.getId()),
                        "roomIndex",
                        String.valueOf(currentPage)
                );
                getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, "APP_BROWSE_ROOMS", data);
            }
        });
    }

    private String extractLaunchRoomId(Intent intent) {
        // Reading also removes the extra, so a second call on the same intent returns null. A
        // missing extra gives null as well.
        String permanentId = intent.getStringExtra(EXTRA_LAUNCH_ROOM_PERMANENT_ID);
        intent.removeExtra(EXTRA_LAUNCH_ROOM_PERMANENT_ID);
        return permanentId != null ? permanentId : null;
    }

    private void showWelcomeNotification() {
        // Called on every resume. The notification shows only when setFlagIfAbsent returns true
        // for the key, and setFlag is then called with the same key.
        final FlagStore signOutService = getHatchApp().getSignOutService();
        if (signOutService.setFlagIfAbsent("ftu_welcome_premium", false)) {
            signOutService.setFlag("ftu_welcome_premium");
            String title = getString(R.string.notification_welcome_premium_title);
            String message = getString(R.string.notification_welcome_premium_message);
            PremiumWelcomeNotification.create
                    (subscriptions, rootView, title, message, R.drawable.position_update_bg);
        }
    }

    private void setupBottomNavigation() {
        if (navigationView == null) {
            return;
        }
        // With no page selected yet, the view model reloads and the listener returns false, so the
        // tapped item is not shown as selected. Otherwise the item id that selectNavigationItem
        // returns becomes the selected item, and it can differ from the tapped one.
        navigationView.setOnNavigationItemSelectedListener(item -> {
            if (!hasCurrentPage()) {
                viewModel.refresh();
                return false;
            }
            selectItem(selectNavigationItem(selectedItemSubject.getValue(), item.getItemId(), false));
            return true;
        });
    }

    private void setupToolbar() {
        // Show the toolbar only when rooms are available and the home screen is selected.
        bindAction(Observable.combineLatest(
                viewModel.observeRecommendedRooms().map(rooms -> !rooms.isEmpty()),
                selectedItemSubject,
                Pair::create
        ).map(rawData -> rawData.first && (rawData.second == R.id.action_home || rawData.second == R.id.id_none)), isVisible -> {
            toolbarView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        });

        // Tab labels are the room names, in room order.
        Observable<List<String>> roomNames = viewModel.observeRecommendedRooms().map(rooms -> RxUtils.collectBlocking(rooms,
                observable -> observable.map(Room::getName)));
        BehaviorSubject<Object> loadImages = BehaviorSubject.create();
        setupRecommendations(roomNames, viewModel.getSelectedIndexObserver(), loadImages);

        setupViewPager();
    }

    private void setupViewPager() {
        // The adapter subscribes to the room list itself and is registered with subscriptions so
        // its lifecycle follows the activity's.
        pagerAdapter = new MainNavigationPagerAdapter(getSupportFragmentManager(),
                viewModel.observeRecommendedRooms());
        subscriptions.addListener(pagerAdapter);
        navigationHolder.setAdapter(pagerAdapter);

        // Swipes flow one way through onPageSelected into the view model's index observer. View
        // model index changes flow back through the binding below.
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skipped while the tab strip animates its own selection, so the two do not fight
                // over the strip's offset.
                if (!pageScrolling) {
                    recommendationPagesView.scrollToTabOffset(position, positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The adapter learns the settled position only once scrolling stops.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    pageScrolling = false;
                    pagerAdapter.setCurrentPosition(navigationHolder.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(int position) {
                viewModel.getSelectedIndexObserver().onNext(position);
            }
        };

        // Only the first index is passed to the adapter here. Later positions arrive from the idle
        // callback.
        subscriptions.attachObservable(viewModel.observeSelectedIndex().take(1), pagerAdapter::setCurrentPosition);
        navigationHolder.addOnPageChangeListener(pageChangeListener);

        // The listener is removed during the programmatic change so onPageSelected does not echo
        // the same index back into the view model. Example: with snapToPage true after resume,
        // index 2 jumps straight to page 2 and scrolls the tabs to offset 0. After that, changes
        // animate.
        bindAction(buildPageSelectionObservable(), position -> {
            navigationHolder.removeOnPageChangeListener(pageChangeListener);
            navigationHolder.setCurrentItem(position, !snapToPage);
            if (viewModel != null && viewModel.getSelectedPosition() == position) {
                snapToPage = true;
            }
            if (snapToPage) {
                recommendationPagesView.scrollToTabOffset(position, 0);
            }
            snapToPage = false;
            pageScrolling = recommendationPagesView.isSelectionAnimating();
            navigationHolder.addOnPageChangeListener(pageChangeListener);
        });
    }

    private void setupNewItemsBadge() {
        // The translucent-navigation flag is cleared even when the badge cannot be added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (navigationView == null || navigationView.getChildCount() < 1) {
            return;
        }
        View firstItem = navigationView.getChildAt(0);
        if (!(firstItem instanceof BottomNavigationMenuView)
        ) {
            return;
        }
        // The badge goes into the last item view of the menu. If that child is not a
        // BottomNavigationItemView, the badge is inflated but not attached.
        ViewGroup menuView = (BottomNavigationMenuView) firstItem;
        View badgeLayout = LayoutInflater.from(this).inflate(R.layout.view_notification_counter_badge, menuView, false);
        View actionContent = menuView.getChildAt(menuView.getChildCount() - 1);
        if (actionContent instanceof BottomNavigationItemView) {
            ((ViewGroup) actionContent).addView(badgeLayout);
        }
        newItemsBadgeView = (NewItemsIndicatorView) badgeLayout.findViewById(R.id.activity_main_new_items);
    }

    private void setupMenuButton() {
        // Each combined emission replaces the click listener with one that captures the latest
        // premium, can-enter-game and kids-room values.
        subscriptions.attachObservable(Observable.combineLatest(viewModel.observeHasPremiumAccess(),
                viewModel.observeCanEnterGame(),
                viewModel.observeHasKidsRoom(), Triple::of),
                triple -> menuView.setOnClickListener(v -> showMenu(triple.getLeft(),
                        triple.getMiddle(), triple.getRight())));
    }

    private void setupNewItemsCount() {
        // The badge shows requests plus total. For example, 2 requests and 3 others show 5. Counts
        // are dropped while no badge view exists.
        bindAction(viewModel.getStatsStream().map(stats -> stats.getRequests() + stats.getTotal())
                .filter(count -> newItemsBadgeView != null), count -> newItemsBadgeView.setCount(count));
    }

    private boolean hasCurrentPage() {
        // The view model uses a negative position to mean no page selected.
        return viewModel.getSelectedPosition() >= 0;
    }

    private int selectNavigationItem(int previousItemId, int newItemId, boolean force) {
        // Shows the content for newItemId and returns the id that should become selected, which
        // can differ. Example: moving from search to home while the tag "kids" is pending opens
        // that hidden room and returns action_hidden_room.
        int resultingItemId = newItemId;
        viewModel.setNavigationItem(newItemId);
        switch (newItemId) {
            case R.id.action_home:
                // Reselecting home, coming from no item, or coming from the hidden room refreshes
                // when a search tag exists. Otherwise the view model tries its pending page.
                if (previousItemId == newItemId
                        || previousItemId == R.id.id_none
                        || previousItemId == R.id.action_hidden_room) {
                    if (viewModel.hasSearchTag()) {
                        refresh();
                    } else {
                        viewModel.trySelectPendingPage();
                    }
                } else {
                    String tag = viewModel.getSearchTag();
                    if (TextUtils2.isNotBlank(tag)) {
                        openHiddenRoom(tag);
                        resultingItemId = R.id.action_hidden_room;
                    } else if (hasCurrentPage()) {
                        int pos = viewModel.getSelectedPosition();
                        Fragment content = pagerAdapter.getItem(pos);
                        showFragment(resultingItemId, (BaseFragment<?>) content,
                                content.getClass().getCanonicalName() + "_" + pos, force);
                    }
                }
                // With a search tag pending, the toolbar stays hidden.
                toolbarView.setVisibility(viewModel.hasSearchTag() ? View.GONE : View.VISIBLE);
                break;
            case R.id.action_menu:
                // The menu fragment is created inside the observable, and the event is logged
                // before it is shown.
                bindActionWithErrors(Observable.just(FullScreenMenuFragment.newInstance())
                        .doOnNext(fragment -> viewModel.logEvent(LogStream.USER, "APP_SHOW_MENU", null)), content -> {
                    showFragment(newItemId, content, content.getClass().getCanonicalName(), force);
                    toolbarView.setVisibility(View.GONE);
                });
                break;
            case R.id.action_search:
                getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_SEARCH");
                Fragment content = getHatchApp().getSearchComponent().getFragment();
                toolbarView.setVisibility(View.GONE);
                showFragment(newItemId, content, content.getClass().getCanonicalName(), force);
                break;
            case R.id.action_profile:
                // Uses the first session state only. An anonymous user starts sign-up and the
                // navigation reverts to the previous item, with an empty Optional so nothing is
                // shown. Otherwise the own profile opens.
                subscriptions.attachSingle(viewModel.observeSessionState().take(1).toSingle().flatMap(profile -> {
                    UserProfileFragment nextFragment = null;
                    if (profile.isAnonymous()) {
                        viewModel.startSignUp();
                        if (navigationView != null) {
                            navigationView.setSelectedItemId(previousItemId);
                        }
                    } else {
                        nextFragment = UserProfileFragment.newInstance(
                                profile.getId(),
                                false,
                                "BOTTOM_NAV",
                                0
                        );
                    }
                    return Single.just(Optional.ofNullable(nextFragment));
                }), optional -> {
                    if (optional.isPresent()) {
                        viewModel.logEvent(LogStream.USER, "APP_SHOW_MYFEED", null);
                        // The tag is the Optional class name, so a later unforced selection finds
                        // that tag and showFragment skips it.
                        showFragment(newItemId, optional.get(), Optional.class.getCanonicalName(), force);
                        toolbarView.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                Log.e(TAG, "Unknown bottom navigation item selected");
                break;
        }
        return resultingItemId;
    }

    private void openHiddenRoom(String searchTag) {
        // Only the first lookup result is used. A null room maps to null and nothing opens.
        bindActionWithErrors(viewModel.findRoomsByName(searchTag).take(1).map(room -> {
            if (room == null) {
                return null;
            }
            return Pair.create(room, RecommendationsFragment.newInstance(room, -1));
        }), roomWithFragment -> {
            if (roomWithFragment == null) {
                return;
            }
            openRoom(roomWithFragment.first, roomWithFragment.second);
        });
    }

    private void openRoom(Room room, BaseFragment<?> fragment) {
        // Logs the room and the current pager index, shows the room fragment tagged with its
        // permanent id, and then marks the hidden room as the selected item.
        Map<String, String> data = ListUtil.mapOf(
                "roomId",
                String.valueOf(room.getId()),
                "roomIndex",
                String.valueOf(viewModel.getSelectedPosition())
        );
        viewModel.logEvent(LogStream.USER, "APP_BROWSE_ROOMS", data);
        showFragment(R.id.action_hidden_room, fragment, room.getPermanentId(), false);
        toolbarView.setVisibility(View.GONE);
        updateContentVisibility(R.id.action_hidden_room);
        selectItem(R.id.action_hidden_room);
    }

    private void showFragment(int itemId, Fragment fragment, String tag, boolean force) {
        // An existing fragment with the same tag is kept unless force is set. Otherwise the
        // content container is made visible and its fragment replaced.
        if (getSupportFragmentManager().findFragmentByTag(tag) != null && !force) {
            return;
        }
        updateContentVisibility(itemId);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment<?>) fragment).setVisibleToUser(true);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_page_container, fragment, tag);
        transaction.commit();
    }

    private boolean isSelectedItem(int id) {
        // The Integer value is unboxed for the comparison, which cannot fail because the subject
        // always holds a value.
        return selectedItemSubject.getValue() == id;
    }

    private void hideViews() {
        setViewsVisibility(View.GONE);
    }

    private void setViewsVisibility(int visibility) {
        viewsView.setVisibility(visibility);
    }

    private void showMenu(boolean premium, Boolean canEnterGame, boolean hasKidsRoom) {
        // With parental control on, the menu is replaced by the deactivation overlay, and the
        // overlay is pushed only if it is not already showing.
        if (viewModel.isParentalControlEnabled()) {
            Fragment fragment = findFragment("DeactivateParentalLockOverlay");
            if (fragment == null || !fragment.isVisible()) {
                getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_OPEN_KIDSMODEDEACTIVATION");
                pushWindowWithArgs(DeactivateParentalLockFragment.newInstance(
                        getHatchApp().getAdService().createChallenge()
                ), null, "DeactivateParentalLockOverlay");
            }
            return;
        }
        if (menuPopup != null) {
            menuPopup.dismiss();
            menuPopup = null;
        }
        getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_MENU");
        // Starting with (0, 0) lets the menu counters render before the first real stats arrive.
        final Observable<StatsViewModel.Stats> statsStream = viewModel.getStatsStream()
                .startWith(new StatsViewModel.Stats(0, 0));
        List<MenuItem> items = premium
                ? buildMenuItems(statsStream, canEnterGame, hasKidsRoom)
                : buildLegacyMenuItems(statsStream, canEnterGame, hasKidsRoom);
        // Test builds get an extra item that triggers an authentication refresh.
        if (DebugFlags.isTestBuild()) {
            items.add(new MenuItem("Test build: Refresh auth", this::refreshAuth));
        }
        menuPopup = MenuView.showPopup(menuView, items, this, subscriptions,
                this::endSuspend, MenuView.MenuViewAnchor.DEFAULT);
    }

    private List<MenuItem> buildLegacyMenuItems(Observable<StatsViewModel.Stats> stats, Boolean canEnterGame,
                                                boolean hasKidsRoom) {
        // Four fixed items: feed, contacts with the request count, notifications with the total
        // count, and settings. The premium-related items follow.
        List<MenuItem> items = new ArrayList<>(Arrays.asList(
                new MenuItem(getString(R.string.action_friends_your_feed),
                        () -> openFriendsFeed("POPUP_MENU"),
                        R.drawable.ic_person_black_24dp),
                new MenuItem(getString(R.string.menu_contacts),
                        () -> openFriends("POPUP_MENU"),
                        R.drawable.ic_import_contacts_black_24dp,
                        stats.map(StatsViewModel.Stats::getRequests)),
                new MenuItem(getString(R.string.menu_notifications),
                        () -> openNotifications("POPUP_MENU"),
                        R.drawable.ic_notifications_black_24dp,
                        stats.map(StatsViewModel.Stats::getTotal)),
                new MenuItem(getString(R.string.menu_user_settings),
                        () -> showSettings("POPUP_MENU"),
                        R.drawable.ic_settings_black_24dp)
        ));
        addPremiumItems(canEnterGame, hasKidsRoom, items);
        return items;

    }

    private List<MenuItem> buildMenuItems(Observable<StatsViewModel.Stats> stats, Boolean canEnterGame,
                                          boolean hasKidsRoom) {
        // Resulting order: sign-in and notifications (outside competition mode), licenses, the
        // premium-related items, then the competition entry (only in competition mode).
        List<MenuItem> items = new ArrayList<>(10);
        if (!DebugFlags.isCompetitionMode()) {
            items.add(new MenuItem(getString(R.string.menu_sign_in), viewModel::startSignUp,
                    R.drawable.ic_account_box_black_24dp));
            items.add(new MenuItem(getString(R.string.menu_notifications), () -> openNotifications("POPUP_MENU"),
                    R.drawable.ic_notifications_black_24dp, stats.map(StatsViewModel.Stats::getTotal)));
        }
        items.add(new MenuItem(getString(R.string.menu_oss_licenses),
                viewModel::openPurchaseFlow, R.drawable.ic_copyright_black_24dp));
        addPremiumItems(canEnterGame, hasKidsRoom, items);
        if (DebugFlags.isCompetitionMode()) {
            items.add(new MenuItem(getString(R.string.menu_join_competition),
                    viewModel::openAccountPage,
                    R.drawable.ic_menu_competition));
        }
        return items;
    }

    private void addPremiumItems(Boolean canEnterGame, boolean hasKidsRoom, Collection<MenuItem> items) {
        // A null canEnterGame adds nothing. Example outside competition mode with canEnterGame
        // true and a kids room: manage premium, activate parental lock, controller pairing.
        if (canEnterGame == null) {
            return;
        }
        if (!DebugFlags.isCompetitionMode()) {
            items.add(buildPremiumMenuItem(canEnterGame));
        }
        if (canEnterGame && hasKidsRoom) {
            items.add(new MenuItem(getString(R.string.menu_activate_parental_lock),
                    viewModel::activateKidsMode,
                    R.drawable.ic_lock_24dp));
        }
        if (!DebugFlags.isCompetitionMode()) {
            items.add(new MenuItem(
                    getString(R.string.menu_user_controller),
                    () -> authRouter.setStatus(false, "POPUP_MENU"),
                    R.drawable.ic_controller_pairing));
        }
    }

    private MenuItem buildPremiumMenuItem(boolean isPremium) {
        // Users who can enter a game get the manage-subscription entry, and all others get the
        // purchase entry.
        if (isPremium) {
            return new MenuItem(getString(R.string.menu_manage_premium),
                    () -> viewModel.openPremiumSubscription(this),
                    R.drawable.ic_hatch_premium_menu_2);
        }
        return new MenuItem(getString(R.string.menu_purchase_premium),
                () -> viewModel.openGame("MENU"),
                R.drawable.ic_hatch_premium_menu_2);
    }

    @Override
    public void refresh() {
        // Takes the index from the tab strip rather than the view model and returns to the home
        // pager with the toolbar shown.
        final int selectedIndex = recommendationPagesView.getCurrentSelectedIndex();
        viewModel.selectPage(selectedIndex);
        toolbarView.setVisibility(View.VISIBLE);
        updateContentVisibility(R.id.action_home);
        selectItem(R.id.action_home);
    }

    private void openFriendsFeed(String source) {
        // Opens the profile of the first session user, with feed index 0.
        bindActionWithErrors(viewModel.observeSessionState().take(1),
                user -> startActivity(
                        ProfileActivity.createIntent(
                                this, user.getId(), source, 0)
                ));
    }

    @Override
    public void openFriends(String source) {
        pushWindowWithTag(FriendsHubFragment.newInstance(source), "contacts");
    }

    @Override
    public void openNotifications(String location) {
        // A blank location logs no context map.
        Map<String, String> extras = TextUtils2.isBlank(location) ? null
                : Collections.singletonMap("context", location);
        getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_NOTIFICATIONS", extras);
        pushWindowWithTag(NotificationCenterFragment.newInstance(), "notifications");
    }

    private void showSettings(String location) {
        Map<String, String> extras = TextUtils2.isBlank(location) ? null
                : Collections.singletonMap("context", location);
        getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SHOW_SETTINGS", extras);
        pushWindowWithTag(SettingsFragment.newInstance(), "settings");
    }

    @Override
    public void openSettings(String location) {
        showSettings(location);
    }

    @Override
    public void onPremiumClicked() {
        viewModel.openGame("MENU");
    }

    @Override
    public void onClose() {
        viewModel.openPremiumSubscription(this);
    }

    @Override
    public void showCount(String channelId, int count) {
        viewModel.logGameSelected(channelId, count);
    }

    @Override
    public void showCategory(String category, int environment) {
        viewModel.logSearchPerformed(category, environment);
    }

    @Override
    public void loadImage(int channel, ImageView view, String url, String key) {
        viewModel.loadRoomImage(channel, view, url, key);
    }

    @Override
    public void navigateToGame(String gameId, String channelName, int position) {
        viewModel.logSearchTagSelected(gameId, channelName, position);
    }

    @Override
    public void showError(Exception error, Runnable callback) {
        // Reports a new NoConnectionException with the given retry callback, whatever error was
        // passed in.
        showErrorWithRetry(new NoConnectionException(), callback);
    }

    @Override
    public void showMessage(String message, String tag) {
        authRouter.openItem(message, null, tag);
    }

    @Override
    public Observable<?> getDefaultSignal() {
        // Emits once after loading has settled. Example: loading switches to false and stays false
        // for 3 seconds, then that false passes the filter and completes the signal.
        return viewModel.observeRoomsLoading()
                .debounce(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .filter(loading -> !loading)
                .take(1);
    }

    @Override
    public SearchRepository getRepository() {
        return getHatchApp().getSearchComponent().getRepository();
    }

    @Override
    public void showErrorWithRetry(Exception error, Runnable callback) {
        viewModel.showBlockingError(error, callback);
    }

    @Override
    public void showEmpty() {
        // Also called from onDestroy, where the null check covers a view model that was never
        // created.
        if (viewModel != null) {
            viewModel.clearAllSubscriptions();
        }
    }

    public void setupDetailsObserver() {
        final HatchApplication app = getHatchApp();
        // No overlay is set up when the details overlay is disabled or the ad service is enabled.
        if (DebugFlags.isDetailsOverlayDisabled() || app.getAdService().isEnabled()) {
            return;
        }
        final OverlayDisplayManager overlayManager = new OverlayDisplayManager(
                app.getRelayService(),
                app.getClockProvider(), app.getAccountService(),
                app.getContentService(),
                app.getAdService().isEnabled(),
                overlayHolder);
        overlayManager.restoreOverlays();
        final RecentItemsViewModel recentItems = new RecentItemsViewModel(this, viewModel,
                getErrorHandlerOrApp(), app.getSyncService(), app.getUserDataService(), app.getChatService(),
                app.getAccountService(), app.getImageCache(), app.getVideoParser(), app.getCdnService(),
                app.getSubscriptionService(), app.getClientInfo(), app.getCrashReporter(),
                app.getGestureService(), app.getSyncServiceHandle(), app.getRecommendationService(),
                app.getVideoService(), app.getSessionStore());
        subscriptions.addListener(recentItems);
        // A non-null selection shows the continue-playing details only while auto-select is
        // enabled, and its callback asks the view model to skip the next selection. A null
        // selection dismisses the details.
        subscriptions.attachObservable(viewModel.observeSelectedItem(), item -> {
            if (item != null) {
                if (viewModel.isAutoSelectEnabled()) {
                    overlayManager.showContinuePlayingDetails(
                            app.getClientInfo(),
                            app.getUserDataService(), app.getAccountService(), recentItems,
                            app.getErrorHandler(),
                            item,
                            () -> viewModel.setSkipNextSelection(true));
                }
            } else {
                overlayManager.dismissContinuePlaying();
            }
        });
        subscriptions.addListener(overlayManager);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: clear the hidden room's search tag, then any active
        // or child fragment, then an open window, then return to home, then the pending page. Only
        // after all these does the activity finish.
        if (viewModel.hasSearchTag() && isSelectedItem(R.id.action_hidden_room)) {
            viewModel.clearSearchTag();
            return;
        }
        if (Workaround.hasActiveFragment(getSupportFragmentManager())) {
            return;
        }
        if (Workaround.popChildFragments(getSupportFragmentManager())) {
            return;
        }
        if (getCurrentWindow() != null) {
            super.onBackPressed();
            return;
        }
        if (!isSelectedItem(R.id.action_home) && navigationView != null) {
            navigationView.setSelectedItemId(R.id.action_home);
            return;
        }
        if (viewModel.trySelectPendingPage()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        // Kept in menuIconBitmap for the activity's lifetime and recycled in onDestroy.
        menuIconBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_more_vert_white_24dp);
        if (savedInstanceState != null) {
            // Home is the default when only the page index was saved.
            savedNavigationItemId = savedInstanceState.getInt(BOTTOM_NAV_SELECTED_ITEM, R.id.action_home);
            currentPage = savedInstanceState.getInt(CURRENT_PAGE, -1);
        }
        // Top padding keeps the toolbar content below the status bar.
        toolbarContentView.setPadding(0, getStatusBarHeight(), 0, 0);
        Workaround.setSystemBarColors(this, 0, 0);
        getRequestedOrientation();
    }

    private void updateContentVisibility(int action) {
        // id_none leaves visibility unchanged. Home shows the pager and its shadow and hides the
        // content container, and any other item does the opposite.
        if (action == R.id.id_none) {
            return;
        }
        boolean showHome = action == R.id.action_home;
        if (mainContent != null) {
            mainContent.setVisibility(showHome ? View.GONE : View.VISIBLE);
        }
        navigationHolder.setVisibility(showHome ? View.VISIBLE : View.GONE);
        tabShadowView.setVisibility(showHome ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page comes from the tab strip's current index.
        outState.putInt(CURRENT_PAGE, recommendationPagesView.getCurrentSelectedIndex());
        outState.putInt(BOTTOM_NAV_SELECTED_ITEM, selectedItemSubject.getValue());
    }

    @Override
    public void onDestroy() {
        if (menuIconBitmap != null) {
            menuIconBitmap.recycle();
            menuIconBitmap = null;
        }
        // The tab strip is torn down and the search component refreshed before the view model's
        // subscriptions are cleared.
        recommendationPagesView.destroy();
        getHatchApp().getSearchComponent().refresh();
        showEmpty();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A room extra on a new intent selects that room without a follow-up callback. The same
        // intent is then checked for an authentication failure and a deep link.
        final String launchRoomId = extractLaunchRoomId(intent);
        if (launchRoomId != null && viewModel != null) {
            viewModel.selectRoomByIdOrName(launchRoomId, null);
        }
        handleAuthFailure(intent);
        handleDeepLink(intent);
    }

    private void handleAuthFailure(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra defaults to AUTHENTICATION_REQUIRED, so only an explicit
        // MAGIC_CODE_FAILURE reports an invalid magic code.
        final int failureCode = intent.getIntExtra(EXTRA_AUTH_CHANGE_FAILURE,
                AuthenticationErrorCause.AUTHENTICATION_REQUIRED.getIntValue());
        if (AuthenticationErrorCause.from(failureCode) == AuthenticationErrorCause.MAGIC_CODE_FAILURE) {
            viewModel.reportInvalidMagicCode();
        }
    }

    @Override
    public void onResume() {
        // Set before super.onResume so the first page change after resuming snaps instead of
        // animating.
        snapToPage = true;
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handleDebouncedUpdates();
        if (viewModel != null) {
            viewModel.reloadLobby();
        }
        showWelcomeNotification();
        // A new browse-rooms action runs on every session state emission while attached.
        subscriptions.attachObservableAction(viewModel.observeSessionState(),
                profile -> browseRooms("main"));
    }

    @Override
    public String getActivityName() {
        return "Main";
    }

    @Override
    public void enterSuspended() {
        // Observers see invisible before the base class suspends.
        visibleSubject.onNext(false);
        super.enterSuspended();
    }

    @Override
    public void resumeAll() {
        super.resumeAll();
        // Observers see visible only after the base class has resumed everything.
        visibleSubject.onNext(true);
    }

    private Observable<Integer> buildPageSelectionObservable() {
        // Drops indexes outside the room list. Example: with 3 rooms, indexes -1 and 3 are dropped
        // and 2 passes.
        return Observable.combineLatest(
                viewModel.observeSelectedIndex(),
                viewModel.observeRecommendedRooms(),
                Pair::new)
                .filter(pair -> pair.first >= 0 && pair.first < pair.second.size())
                .map(pair -> pair.first);
    }

    private void showSprintActivation() {
        // Uses the first own-profile value. A missing or ineligible user gets the view model's
        // dialog instead of the activation screen.
        subscriptions.attachObservableAction(getHatchApp().getUserDataService().observeOwnProfile().take(1), ownUserOptional -> {
            final OwnProfile ownUser = ownUserOptional.getData();
            if (ownUserOptional.getData() == null || !DebugFlags.isSprintEligible(ownUser)) {
                viewModel.openDialog(this);
            } else {
                // The text depends on whether the free trial was already used.
                final String activationText = ownUser.isUsedFreeTrial()
                        ? getString(R.string.sprint_activation_trial_expired_text)
                        : getString(R.string.sprint_activation_text);

                final Intent intent;
                // TV devices get the TV variant of the activation activity.
                if (DeviceInfo.isTv(getApplicationContext())) {
                    intent = new Intent(this, SprintActivationTvActivity.class);
                } else {
                    intent = new Intent(this, SprintActivationActivity.class);
                }
                intent.putExtra("activation_text", activationText);
                startActivity(intent);
            }
        });
    }

    private void refreshAuth() {
        // Errors and results are ignored, and only the refresh side effect matters.
        subscriptions.attachObservableAction(
                getHatchApp().getAuthenticationService().observeRefresh(),
                RxUtils.noopAction1());
    }

    private void setupRecommendations(Observable<List<String>> data,
                                      Observer<Integer> indexObserver,
                                      Observable<?> loadSignal) {
        // Clearing the window background leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);
        // Loading emissions pass through RxUtils.debounceWhen with a 2-second window on the main
        // thread. Loading shows the spinner and hides the overlay, and the other case reverses
        // both.
        bindAction(viewModel.observeRoomsLoading().compose(RxUtils.debounceWhen(loading -> !loading,
                2, TimeUnit.SECONDS,
                AndroidSchedulers.mainThread())), isLoading -> {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            setOverlayVisibility(isLoading ? View.GONE : View.VISIBLE);
        });
        recommendationPagesView.setFocusable(false);
        recommendationPagesView.setSelectedIndexObserver(indexObserver);
        // Signals within 10 ms collapse into a single refresh of the tab selection.
        bindAction(loadSignal.debounce(10, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
                __ -> recommendationPagesView.refreshSelection());
        bindAction(data, recommendationPagesView::setTabLabels);
        recommendationPagesView.bindSelectedIndex(viewModel.observeSelectedIndex());
        bindAction(viewModel.observeSelectedIndex(), pos -> currentPage = pos);
        recommendationPagesView.setHorizontalFadingEdgeEnabled(false);
        // Touches on the toolbar are handed to the tab strip, so the toolbar area also scrolls
        // tabs.
        toolbarView.setOnTouchListener((v, event) -> recommendationPagesView.onTouchEvent(event));

        final int transparency = getResources().getInteger(R.integer.recommendation_bar_tint_alpha);
        // The partial selection is fractional while swiping. Combined with the rooms, it gives a
        // blended tint that the toolbar background applies live.
        final Observable<Integer> overlayColorObservable = Observable.combineLatest(
                recommendationPagesView.getPartialSelectionObservable(),
                viewModel.observeRecommendedRooms(),
                (pos, rooms) -> computeTintAlpha(transparency, pos, rooms));

        final int duration = getResources().getInteger(R.integer.main_recommended_pages_transition_ms);

        bindAction(overlayColorObservable.observeOn(AndroidSchedulers.mainThread()), tint -> {
            final Drawable bg = toolbarView.getBackground();
            if (bg instanceof OverlayLayersDrawable) {
                ((OverlayLayersDrawable) bg).setOverlayColor(tint);
            }
        });

        // React to changed page selection, delay UI processing until images are loaded
        bindAction(viewModel.observeSelectedRoom().compose(RxUtils.consecutivePairs())
                        .switchMap(pair -> Observable.zip(buildToolbarBackground(pair.get(0), pair.get(1)),
                                buildLogoTransition(pair.get(0), pair.get(1)),
                                Pair::new)),
                pair -> {
                    String message = "Transition of " + pair.first + ", " +
                            pair.second + " thread: " + Thread.currentThread().getName();
                    TransitionUtil.startTransition(pair.first, duration);
                    TransitionUtil.startTransition(pair.second, duration);
                });

        // Each distinct room-and-index pair logs once. Only ROOM carries the room id and index,
        // and rooms of an unlisted or null type log nothing.
        bindAction(viewModel.observeSelectedRoomAndIndex()
                        .distinctUntilChanged(),
                selected -> {
                    Room selectedRoom = selected.first;
                    if (selectedRoom.getType() == null) {
                        return;
                    }
                    Map<String, String> map = null;

                    String eventName;
                    switch (selectedRoom.getType()) {
                        case ROOM:
                            map = ListUtil.mapOf("roomId", selectedRoom.getId(), "roomIndex", String.valueOf(selected.second));
                            eventName = "APP_BROWSE_ROOMS";
                            break;
                        case RECENT_HATCHES:
                            eventName = "APP_SHOW_MAIN";
                            break;
                        case RECENT_ITEMS:
                            eventName = "APP_BROWSE_RECENT";
                            break;
                        default:
                            return;
                    }
                    getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, eventName, map);

                });

    }

    private Integer computeTintAlpha(int transparency, Float position, List<Room> rooms) {
        // Blends the tints of the two rooms on either side of the position. Example: position 1.25
        // with 3 rooms mixes room 1 and room 2 at 0.25. Position 2.4 gives room 2's tint alone,
        // and a position at or past the end gives 0.
        final int page = position.intValue();
        if (page >= rooms.size()) {
            return 0;
        }
        final int result1 = computeRoomTint(rooms.get(page), transparency);
        if (page + 1 >= rooms.size()) {
            return result1;
        }
        final int result2 = computeRoomTint(rooms.get(page + 1), transparency);
        return ColorUtils.blendARGB(result1, result2, position - page);
    }

    private int computeRoomTint(Room room, int transparency) {
        // A room without an overlay color gives 0, which is fully transparent.
        final ArgbColor color = room.getHeaderOverlayColor();
        return color == null ? 0 : ColorUtils.setAlphaComponent(color.getColorValue(), transparency);
    }

    private Observable<Drawable> loadLogoImage(String url, int setAsTag) {
        // A null URL never emits, which holds back any zip waiting on it.
        if (url == null) {
            return Observable.never();
        }
        final BehaviorSubject<Drawable> result = BehaviorSubject.create();
        final Target callback = new ObserverDrawableTarget(this, result);
        // The view tag holds the Picasso target, which Picasso references weakly, so the load is
        // not lost to garbage collection.
        logoView.setTag(setAsTag, callback);
        // Every width change restarts the load through switchMap. resize(0, width) gives Picasso a
        // target height equal to the view width and a width of 0, which keeps the aspect ratio.
        return ViewUtil.widthChanges(logoView).switchMap(width -> {
            final RequestCreator builder = getHatchApp().getImageLoader()
                    .buildTransformed(logoView.getContext(),
                            9000,
                            width, Uri.parse(url),
                            IImageLoadService.Mode.FIT_CENTER, 0, false,
                            IImageLoadService.RequestOptions.getDefault())
                    .priority(Picasso.Priority.HIGH)
                    .resize(0, width);
            builder.error(R.drawable.empty);
            builder.into(callback);
            // Completes with the first non-null drawable the target delivers.
            return result.filter(drawable -> drawable != null).take(1);
        });
    }

    private Observable<Drawable> loadToolbarImage(String url, int setAsTag) {
        // A null URL never emits.
        if (url == null) {
            return Observable.never();
        }
        final BehaviorSubject<Drawable> result = BehaviorSubject.create();
        final Target callback = new ObserverDrawableTarget(this, result);
        // Tagging the view keeps the target referenced while Picasso loads it.
        toolbarView.setTag(setAsTag, callback);
        return getHatchApp().getImageLoader()
                .loadUriForView(toolbarView, Uri.parse(url),
                        IImageLoadService.Mode.FILL_CENTER, false)
                .switchMap(builder -> {
                    builder.noPlaceholder();
                    final RequestCreator innerBuilder = builder
                            .priority(Picasso.Priority.HIGH);
                    innerBuilder.error(R.drawable.empty);
                    // The fill transformation uses the toolbar's size at the moment the request is
                    // built.
                    innerBuilder.transform(new FitTransformation(toolbarView.getWidth(),
                            toolbarView.getHeight(),
                            FitTransformation.HorizontalCropType.CENTER,
                            FitTransformation.VerticalCropType.CENTER,
                            FitTransformation.FitType.FILL));
                    innerBuilder.error(R.drawable.empty);
                    innerBuilder.into(callback);
                    return result.filter(drawable -> drawable != null).doOnNext(__ -> {}).take(1);
                });
    }

    private Observable<Drawable> buildToolbarBackground(Room oldPage, Room newPage) {
        // obsoleteImageUrl holds the new page's header URL, which loads under the current-image
        // tag.
        final String obsoleteImageUrl = newPage.getHeaderImage() == null ? null
                : newPage.getHeaderImage().getUrl();
        Observable<Drawable> transitionObservable = loadToolbarImage(obsoleteImageUrl, R.id.tag_current_image);
        final String currentImageUrl = oldPage == null || oldPage.getHeaderImage() == null ? null
                : oldPage.getHeaderImage().getUrl();
        // The old page's image is prepended so the transition starts from it. Without one, the
        // current background or an empty drawable is the starting frame.
        if (currentImageUrl != null) {
            transitionObservable = transitionObservable.startWith(
                    loadToolbarImage(currentImageUrl, R.id.tag_previous_image));
        } else {
            final Drawable defaultImage = toolbarView.getBackground();
            transitionObservable = transitionObservable.startWith(defaultImage == null
                    ? ContextCompat.getDrawable(this, R.drawable.empty)
                    : defaultImage);
        }

        final Drawable shadow = ContextCompat.getDrawable(this, R.drawable.recommended_pages_shadow);
        return transitionObservable.compose(TransitionUtil
                .createTransition(false, false, "bg"))
                .compose(RxUtils.replayLatest())
                .doOnNext(bg -> {
                    final int bottomOffset = ViewUtil.statusBarHeight(this);
                    final OverlayLayersDrawable result = new OverlayLayersDrawable(bg, shadow, bottomOffset);
                    final int tint = newPage.getHeaderOverlayColor() == null ? 0
                            : newPage.getHeaderOverlayColor().getColorValue();
                    final int alpha = newPage.getHeaderOverlayColor() == null ? 0 : getResources()
                            .getInteger(R.integer.recommendation_bar_tint_alpha);
                    result.setOverlayColor(ColorUtils.setAlphaComponent(tint, alpha));
                    toolbarView.setBackground(result);
                    String message = "Set background: " + result.getFirstDrawable();
                });
    }

    private Observable<Drawable> buildLogoTransition(Room oldPage, Room newPage) {
        // obsoleteImageUrl holds the new page's icon URL, and currentImageUrl holds the old
        // page's.
        final String obsoleteImageUrl = newPage.getIcon() == null ? null
                : newPage.getIcon().getUrl();
        final String currentImageUrl = oldPage == null || oldPage.getIcon() == null ? null
                : oldPage.getIcon().getUrl();
        String message = "Change page from " + oldPage + " to " + newPage;
        // A new page without an icon emits an empty drawable at once, so the zip with the toolbar
        // background is not blocked.
        if (obsoleteImageUrl == null) {
            return Observable.just(ContextCompat.getDrawable(this,
                    R.drawable.empty));
        }
        Observable<Drawable> transitionObservable = loadLogoImage(obsoleteImageUrl,
                R.id.tag_current_image);
        if (currentImageUrl != null) {
            transitionObservable = transitionObservable.startWith(
                    loadLogoImage(currentImageUrl, R.id.tag_previous_image));
        }
        // The transition's first flag is true when there was no previous icon to fade from.
        return transitionObservable
                .compose(TransitionUtil.createTransition(currentImageUrl == null, true, "logo"))
                .compose(RxUtils.replayLatest())
                .doOnNext(result -> logoView.setImageDrawable(result));
    }

    private void selectItem(int itemId) {
        // Downstream, this drives toolbar visibility, the search-tag filter and the saved
        // navigation item.
        selectedItemSubject.onNext(itemId);
    }
}
