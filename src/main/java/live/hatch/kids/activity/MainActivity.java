/*
 * Runs the kids home screen: a tab strip and pager of recommended rooms under a toolbar whose
 * header image and logo crossfade when the room changes, plus a menu button and static builders
 * for the intents and pending intents that open it. initViewModel builds the
 * RecommendationsViewModel, then wires tabs, pager and menu to its streams through bindAction and
 * the shared subscriptions holder. Tab taps and pager swipes both push an index into the view
 * model's selected-index observer, and its observeSelectedIndex stream in turn selects the tab,
 * moves the pager and updates currentPage. The launch-room and marketing extras are removed from
 * the intent once read.
 */
package live.hatch.kids.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.SettingsFragment;
import live.hatch.activity.WindowType;
import live.hatch.activity.parentallock.DeactivateParentalLockFragment;
import live.hatch.activity.relationship.FriendsHubFragment;
import live.hatch.activity.relationship.NotificationCenterFragment;
import live.hatch.activity.relationship.ProfileActivity;
import live.hatch.data.LogStream;
import live.hatch.data.authentication.AuthenticationErrorCause;
import live.hatch.data.gamesession.GameSession;
import live.hatch.data.item.Room;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;
import live.hatch.view.control.NewItemsIndicatorView;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuView;

import org.apache.commons.lang3.tuple.Triple;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.result.Result;
import app.model.ArgbColor;
import app.game.OngoingGame;
import app.ui.callbacks.MainActivityReloader;
import app.presenter.FlagStore;
import app.presenter.ShellNavigator;
import app.drawable.ObserverDrawableTarget;
import app.drawable.OverlayLayersDrawable;
import app.drawable.TransitionUtil;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.DeviceInfo;
import app.util.ABTest;
import app.util.ListUtil;
import app.util.Workaround;
import q.a.v3.overlay.OverlayDisplayManager;
import app.navigation.MainNavigationPagerAdapter;
import app.ui.scroll.PremiumWelcomeNotification;
import app.viewmodel.BaseViewModel;
import app.feature.recommendations.RecommendationsViewModel;
import app.feature.recommendations.StatsViewModel;
import app.feature.recommendations.RecentItemsViewModel;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * The viewModel field is first assigned in initViewModel; onNewIntent and the reloadLobby call in
 * onResume check it for null before use.
 */
public class MainActivity extends BaseActivity<RecommendationsViewModel> {

    public static final String TAG = "MainActivity";

    /**
     * Bundle key under which onSaveInstanceState stores the selected tab position; onCreate reads
     * it back with -1 as the default.
     */
    public static final String CURRENT_PAGE_KEY = "current-page";
    public static final long TIMEOUT_MS = 1000L;
    /**
     * Room id to open on launch, put by createRoomIntent and read then removed by
     * extractLaunchRoomId in both initViewModel and onNewIntent.
     */
    public static final String LAUNCH_ROOM_ID_EXTRA = "launch-room-permanent-id";
    /**
     * Boolean extra set by createMarketingIntent; initViewModel removes it and sets showMarketing
     * instead.
     */
    public final static String SHOW_MARKETING_EXTRA = "show-marketing";
    /**
     * Holds AuthenticationErrorCause.getIntValue(), put by createAuthFailureIntent and decoded in
     * handleAuthFailure.
     */
    public final static String AUTH_CHANGE_FAILURE_EXTRA = "auth-change-failure";
    /**
     * Emits false in enterSuspended and true in resumeAll; created with true, so a subscriber that
     * joins before any suspension sees the screen as active at once.
     */
    public final BehaviorSubject<Boolean> activeSubject = BehaviorSubject.create(true);
    @BindView(R.id.root_view)
    public RelativeLayout rootView;
    @BindView(R.id.main_toolbar)
    public View toolbarView;
    @BindView(R.id.activity_main_views)
    public View viewsView;
    @BindView(R.id.main_logo)
    public ImageView logoView;
    @BindView(R.id.main_toolbar_content)
    public View toolbarContentView;
    @BindView(R.id.main_navi)
    public TabLayout recommendationPagesView;
    @BindView(R.id.main_navi_pager)
    public ViewPager navigationHolder;
    @BindView(R.id.activity_main_menu)
    public ImageView menuView;
    @BindView(R.id.activity_main_new_items)
    public NewItemsIndicatorView newItemsView;
    @BindView(R.id.main_loading)
    public View loadingView;
    /**
     * Decoded in onCreate and recycled and set to null in onDestroy.
     */
    public Bitmap backgroundBitmap;
    /**
     * Last selected page index, -1 when none; restored from saved state in onCreate, passed into
     * the view model constructor and then kept in step with observeSelectedIndex by setupTabs.
     */
    public int currentPage = -1;
    /**
     * One pool returned by getRecycledViewPool, so RecyclerViews that use it can reuse each
     * other's view holders.
     */
    public final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    /**
     * The menu popup now shown, or null; showMenu dismisses and clears any existing one before
     * opening another.
     */
    public PopupWindow menuPopup = null;
    /**
     * Written only through setSuppressPageChange; the pager listener sets it back to false
     * whenever scrolling goes idle.
     */
    public boolean suppressPageChange = false;
    /**
     * The account service, assigned in initViewModel, passed to the view model and used by the
     * game controller menu item.
     */
    public ShellNavigator shellNavigator;
    /**
     * Chooses between jumping and animating when pageSelectionStream moves the pager; onResume
     * sets it to true.
     */
    public boolean smoothScrollPages = true;
    public boolean showMarketing = false;
    /**
     * Latest premium-access, can-enter-game and has-kids-room flags as one Triple; null until
     * bindMenuAndCounts runs, which refreshMenu checks.
     */
    public Observable<Triple<Boolean, Boolean, Boolean>> menuStateStream = null;

    /**
     * Launch intent with no flags; BaseActivity.putLaunchExtras attaches the window type, its args
     * and tag, and whether a result is wanted.
     */
    public static Intent newIntent(final Context context, final WindowType type, final Bundle args, final String argsTag, final boolean intentForResult) {
        final Intent result = createBaseIntent(context);
        BaseActivity.putLaunchExtras(result, type, args, argsTag, intentForResult);
        return result;
    }

    private void showSettings() {
        getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_SETTINGS");
        pushWindowWithTag(SettingsFragment.newInstance(), "settings");
    }

    /**
     * combineLatest emits only after all three streams have produced a value, so until then the
     * menu button has no click listener from here. Each emission swaps in a new listener, so a tap
     * opens the menu built from the newest flags; the Triple's left, middle and right values go to
     * showMenu's first three parameters in that order, with the parental lock honoured.
     */
    private void bindMenuAndCounts() {
        // combined user state for menu
        menuStateStream = Observable
                .combineLatest(viewModel.observeHasPremiumAccess(),
                        viewModel.observeCanEnterGame(),
                        viewModel.observeHasKidsRoom(),
                        Triple::of);
        subscriptions.attachObservable(menuStateStream, (s) ->
                menuView.setOnClickListener(v -> showMenu(s.getLeft(), s.getMiddle(), s.getRight(), false)));

        // notification counts
        if (!DebugFlags.isRecentItemsHidden()) {
            // The badge shows requests plus total, e.g. 2 requests and 5 total gives 7; with the
            // recent-items debug flag set, no count is bound at all.
            bindAction(viewModel.getStatsStream().map((s) -> s.getRequests() + s.getTotal()), newItemsView::setCount);
        }
    }

    private void setViewsVisibility(final int visibility) {
        viewsView.setVisibility(visibility);
    }

    /**
     * The adapter's pages follow observeRecommendedRooms; registering it as a listener of
     * subscriptions ties it to the same lifetime as the other bindings.
     */
    private void setupPager() {
        final MainNavigationPagerAdapter adapter = new MainNavigationPagerAdapter(getSupportFragmentManager(), viewModel.observeRecommendedRooms());
        subscriptions.addListener(adapter);
        navigationHolder.setAdapter(adapter);
        navigationHolder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // 0: the pager is idle
                if (state == 0) {
                    // Only after a swipe or animated move has settled is the suppression flag
                    // cleared and the adapter told the pager's current item, so mid-scroll
                    // positions never reach the adapter.
                    setSuppressPageChange(MainActivity.this, false);
                    adapter.setCurrentPosition(navigationHolder.getCurrentItem());
                }
            }

            @Override
            public void onPageSelected(final int position) {
                ((RecommendationsViewModel) getPagerPresenter(MainActivity.this)).getSelectedIndexObserver().onNext(position);
            }
        });
        // Fills the tab layout from the pager adapter's page titles and keeps tab and page in
        // step.
        recommendationPagesView.setupWithViewPager(navigationHolder);
        // Only the first selected index seeds the adapter; later positions reach it from the
        // idle-scroll callback.
        subscriptions.attachObservable(viewModel.observeSelectedIndex().take(1), adapter::setCurrentPosition);

        // setCurrentItem's second argument is smoothScroll, so !smoothScrollPages jumps when the
        // flag is true and animates when it is false. The assignment after the if always leaves
        // the flag false, so after onResume the first move jumps and later moves animate, e.g.
        // resume then select 2 jumps, then select 3 scrolls. When the moved-to index equals the
        // view model's pending selected position, that pending value is cleared.
        bindAction(pageSelectionStream(), (position) -> {
            navigationHolder.setCurrentItem(position, !smoothScrollPages);
            if (viewModel != null && viewModel.getSelectedPosition() == position) {
                viewModel.clearSelectedPosition();
                smoothScrollPages = true;
            }
            smoothScrollPages = false;
        });
    }

    /**
     * Builds the toolbar background sequence for a room change: a starting drawable first, then
     * the new room's header once loaded, passed through TransitionUtil and then wrapped with the
     * shadow and tint on each emission. If the new room has no header URL, loadToolbarImage never
     * emits, so only the starting drawable arrives.
     */
    private Observable<Drawable> loadToolbarBackground(final Room fromRoom, final Room room) {
        final Drawable shadow = ContextCompat.getDrawable(this, R.drawable.recommended_pages_shadow);
        final Observable<Drawable> current = loadToolbarImage(room.getHeaderImage() == null ? null : room.getHeaderImage().getUrl(), R.id.tag_current_image);
        // fromRoom may be null, for example on the first selection, and then counts as having no
        // header.
        final String previousHeaderUrl = fromRoom == null || fromRoom.getHeaderImage() == null ? null : fromRoom.getHeaderImage().getUrl();
        final Observable<Drawable> withPrevious;
        if (previousHeaderUrl != null) {
            withPrevious = current.startWith(loadToolbarImage(previousHeaderUrl, R.id.tag_previous_image));
        } else {
            // With no previous header URL the drawable now on the toolbar is the starting frame,
            // so the change begins from what is on screen; R.drawable.empty stands in when the
            // toolbar has no background.
            final Drawable background = toolbarView.getBackground();
            withPrevious = current.startWith(background == null ? ContextCompat.getDrawable(this, R.drawable.empty) : background);
        }
         return withPrevious
                .compose(TransitionUtil.createTransition(false, false, "bg"))
                .compose(RxUtils.replayLatest())
                .doOnNext((result) -> {
                    // The same status-bar height onCreate uses for the toolbar content's top
                    // padding is handed to the layered drawable.
                    final int topInset = ViewUtil.statusBarHeight(MainActivity.this);
                    final OverlayLayersDrawable background = new OverlayLayersDrawable(result, shadow, topInset);
                    final ArgbColor color = room.getHeaderOverlayColor();
                    final boolean isEmpty = color == null;
                    // A room overlay color gets the alpha from
                    // R.integer.recommendation_bar_tint_alpha; a room with no color gets
                    // Color.TRANSPARENT at alpha 0.
                    background.setOverlayColor(ColorUtils.setAlphaComponent(isEmpty ? Color.TRANSPARENT : room.getHeaderOverlayColor().getColorValue(), isEmpty ? 0 : getResources().getInteger(R.integer.recommendation_bar_tint_alpha)));
                    toolbarView.setBackground(background);
                    final String message = "Set background: " + background.getFirstDrawable();
                });
    }

    private void bindRecommendations() {
        // The whole toolbar is GONE while the room list is empty and VISIBLE once it has any room.
        bindAction(viewModel.observeRecommendedRooms().map(pages -> !pages.isEmpty()),
                visible -> toolbarView.setVisibility(visible ? View.VISIBLE : View.GONE));

        final Observable<List<String>> titleStream = viewModel.observeRecommendedRooms().map(pages -> RxUtils.collectBlocking(pages, room -> {
            return room.map(Room::getName);
        }));

        final Observable<String> logoUrlStream = BehaviorSubject.create();

        // setup ui
        setupTabs(titleStream, viewModel.getSelectedIndexObserver(), logoUrlStream);

        // setup pages
        setupPager();
    }

    /**
     * Builds the logo sequence for a room change and sets each result on logoView. A target room
     * without an icon yields one empty drawable at once, so the zip in setupTabs still receives
     * its logo half. With an old icon the old image is emitted before the new one; without one
     * only the new image comes, and createTransition's first argument tells it so.
     */
    private Observable<Drawable> loadLogoTransition(final Room fromRoom, final Room toRoom) {
        final String url = toRoom.getIcon() == null ? null : toRoom.getIcon().getUrl();
        final String message = "Change page from " + fromRoom + " to " + toRoom;
        if (url == null) {
            return Observable.just(ContextCompat.getDrawable(this, R.drawable.empty));
        }

        final String oldUrl = fromRoom == null || fromRoom.getIcon() == null ? null : fromRoom.getIcon().getUrl();

        final Observable<Drawable> withCurrent = loadLogoImage(url, R.id.tag_current_image);

        final Observable<Drawable> background;
        if (oldUrl == null) {
            background = withCurrent;
        } else {
            background = withCurrent
                    .startWith(loadLogoImage(oldUrl, R.id.tag_previous_image));
        }

        return background
                .compose(TransitionUtil.createTransition(oldUrl == null, true, "logo"))
                .compose(RxUtils.replayLatest())
                .doOnNext(logoView::setImageDrawable);
    }

    /**
     * Also binds the loading indicator, tab selection, page bookkeeping, toolbar touch forwarding,
     * the combined background and logo transition and per-room analytics, all through bindAction
     * so they share the activity's subscription lifetime.
     */
    private void setupTabs(final Observable<List<String>> titleStream, final Observer<Integer> selectionStream, final Observable<?> logoUrlStream) {
        getWindow().setBackgroundDrawable(null);
        // loading animation
        bindAction(viewModel.observeRoomsLoading()
                .compose(RxUtils.debounceWhen(visible -> !visible, 2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())),
                visible -> loadingView.setVisibility(visible ? View.VISIBLE : View.GONE));

        recommendationPagesView.setFocusable(false);
        // tab interaction
        recommendationPagesView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // nothing
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                ((RecommendationsViewModel) getTabPresenter(MainActivity.this)).getSelectedIndexObserver().onNext(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // nothing
            }
        });
        // selects the tab
        bindActionWithErrors(((RecommendationsViewModel) getTabPresenter(this)).observeSelectedIndex(), index -> {
            final TabLayout.Tab tab = recommendationPagesView.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        });
        // remember the selected page
        bindAction(viewModel.observeSelectedIndex(), page -> currentPage = page);

        recommendationPagesView.setHorizontalFadingEdgeEnabled(false);
        // Every touch on the toolbar is handed to the tab layout, and its onTouchEvent result says
        // whether the event was consumed.
        toolbarView.setOnTouchListener((v, event) -> recommendationPagesView.onTouchEvent(event));

        final Observable<Integer> tintStream = Observable.just(getResources().getInteger(R.integer.recommendation_bar_tint_alpha));
        // One duration, read from resources, is shared by the background and logo transitions.
        final int transitionMs = getResources().getInteger(R.integer.main_recommended_pages_transition_ms);

        bindAction(tintStream.observeOn(AndroidSchedulers.mainThread()), (tintAlpha) -> {
            final Drawable background = toolbarView.getBackground();
            if (background instanceof OverlayLayersDrawable) {
                ((OverlayLayersDrawable) background).setOverlayColor(tintAlpha);
            }
        });

        // Each selected room is paired with the one before it: get(0) is the room being left,
        // which both loaders accept as null, and get(1) the room being entered. switchMap drops
        // the image loads of an earlier selection when a newer one arrives, and zip pairs the n-th
        // background with the n-th logo so each transition step starts both together.
        bindAction(viewModel.observeSelectedRoom().compose(RxUtils.consecutivePairs())
                        .switchMap(pair -> Observable.zip(
                                loadToolbarBackground(pair.get(0), pair.get(1)),
                                loadLogoTransition(pair.get(0), pair.get(1)),
                                (pair2, drawable) -> new Pair<>(pair2, drawable))),

                images -> {
                    final String message = "Transition of " + images.first + ", " + images.second +
                            " thread: " + Thread.currentThread().getName();
                    TransitionUtil.startTransition(images.first, transitionMs);
                    TransitionUtil.startTransition(images.second, transitionMs);
                });
        // distinctUntilChanged keeps the same room and index from being logged twice in a row. A
        // null room type returns early, and only the three listed types produce an event; ROOM
        // events also carry the room's permanent id and its index as extras.
        bindAction(viewModel.observeSelectedRoomAndIndex().distinctUntilChanged(), data -> {
            final Room room = data.first;
            final Room.Type type = room.getType();
            if (type == null) {
                return;
            }

            String name = null;
            Map<String, String> extras = null;
            switch (type) {
                case RECENT_HATCHES:
                    name = "APP_SHOW_MAIN";
                    break;
                case RECENT_ITEMS:
                    name = "APP_BROWSE_RECENT";
                    break;
                case ROOM:
                    name = "APP_BROWSE_ROOMS";
                    extras = ListUtil.mapOf("roomId", room.getPermanentId(), "roomIndex", String.valueOf(data.second));
                    break;
            }
            if (name != null) {
                getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, name, extras);
            }
        });
    }

    /**
     * Called from every onResume; the notification appears only when setFlagIfAbsent on the
     * sign-out service's flag store returns true for ftu_welcome_premium, after which that flag is
     * set.
     */
    private void showPremiumWelcome() {
        final FlagStore manager = getHatchApp().getSignOutService();

        if (manager.setFlagIfAbsent("ftu_welcome_premium", false)) {
            manager.setFlag("ftu_welcome_premium");

            final String title = getString(R.string.notification_welcome_premium_title);
            final String message = getString(R.string.notification_welcome_premium_message);

            PremiumWelcomeNotification.create(subscriptions, rootView, title, message, R.drawable.position_update_bg);
        }
    }

    /**
     * A null URL gives Observable.never(), which emits nothing and never completes. The Picasso
     * Target is stored in a view tag because Picasso keeps only a weak reference to targets;
     * separate tag ids for current and previous images keep both alive while both load.
     */
    private Observable<Drawable> loadToolbarImage(final String url, final int currentImageId) {
        if (url == null) {
            return Observable.never();
        }
        final BehaviorSubject<Drawable> observableSubject = BehaviorSubject.create();
        final Target target = new ObserverDrawableTarget(this, observableSubject);
        toolbarView.setTag(currentImageId, target);
        // loadUriForView supplies the request builder; switchMap configures and starts it, then
        // waits on the subject for the first non-null drawable and completes, so each call emits
        // at most one drawable.
        return getHatchApp()
                .getImageLoader()
                .loadUriForView(toolbarView, Uri.parse(url), IImageLoadService.Mode.FILL_CENTER, false)
                .switchMap((request) -> {
                    request.noPlaceholder();
                    final RequestCreator prioritized = request.priority(Picasso.Priority.HIGH);
                    prioritized.error(R.drawable.empty);
                    // The crop uses the toolbar's width and height at the moment the request is
                    // built, filling it and cropping around the center.
                    final RequestCreator transformed = prioritized.transform(new FitTransformation(toolbarView.getWidth(), toolbarView.getHeight(), FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER, FitTransformation.FitType.FILL));
                    transformed.error(R.drawable.empty);
                    transformed.into(target);
                    return observableSubject
                            .filter(x -> x != null)
                            .doOnNext((__) -> {
                            })
                            .take(1);
                });
    }

    /**
     * Same target and tag scheme as loadToolbarImage, but the request is rebuilt for each width
     * reported by ViewUtil.widthChanges; resize(0, width) lets Picasso keep the aspect ratio while
     * scaling the height to the view's width.
     */
    private Observable<Drawable> loadLogoImage(final String url, final int currentImageId) {
        if (url == null) {
            return Observable.never();
        }
        final BehaviorSubject<Drawable> observableSubject = BehaviorSubject.create();
        final Target target = new ObserverDrawableTarget(this, observableSubject);
        logoView.setTag(currentImageId, target);
        return ViewUtil.widthChanges(logoView)
                .switchMap((width) -> {
                    final RequestCreator request = getHatchApp()
                            .getImageLoader()
                            .buildTransformed(logoView.getContext(), 9000, width, Uri.parse(url), IImageLoadService.Mode.FIT_CENTER, 0, false, IImageLoadService.RequestOptions.getDefault())
                            .priority(Picasso.Priority.HIGH)
                            .resize(0, width);
                    request.error(R.drawable.empty);
                    request.into(target);
                    return observableSubject
                            .filter(x -> x != null)
                            .take(1);
                });
    }

    /**
     * Reached only from the test-build menu item that showMenu adds; the subscription is held by
     * subscriptions like the others.
     */
    private void refreshAuth() {
        // A successful result is ignored.
        subscriptions.attachObservableAction(getHatchApp().getAuthenticationService().observeRefresh(), RxUtils.noopAction1());
    }

    /**
     * getTabPresenter and getPagerPresenter both return the activity's view model; callers cast it
     * to RecommendationsViewModel.
     */
    public static BaseViewModel getTabPresenter(final MainActivity activity) {
        return activity.viewModel;
    }

    public static BaseViewModel getPagerPresenter(final MainActivity activity) { return activity.viewModel; }

    /**
     * Assigns the flag and returns the value just stored.
     */
    public static boolean setSuppressPageChange(final MainActivity activity, final boolean suppress) { return activity.suppressPageChange = suppress; }

    /**
     * A null hasPremiumAccess adds nothing; otherwise the subscription item and the game
     * controller item are appended, both skipped in guest-only builds.
     */
    private void addOptionalMenuItems(final Boolean hasPremiumAccess, final boolean canEnterGame, final Collection<MenuItem> result) {
        if (hasPremiumAccess == null) {
            return;
        }
        if (!DebugFlags.isGuestOnly()) {
            result.add(createSubscriptionItem(hasPremiumAccess));
        }
        if (!DebugFlags.isGuestOnly()) {
            // Tapping the game controller item calls shellNavigator.setStatus(false, null).
            result.add(new MenuItem(getString(R.string.menu_user_controller), () -> shellNavigator.setStatus(false, null), R.drawable.menu_item_gamecontroller, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_gamecontroller)));
        }
    }

    /**
     * A null intent is ignored. A missing extra reads as AUTHENTICATION_REQUIRED, so only an
     * explicit MAGIC_CODE_FAILURE value makes the view model report an invalid magic code.
     */
    private void handleAuthFailure(final Intent intent) {
        if (intent == null) {
            return;
        }
        final int failureValue = intent.getIntExtra(AUTH_CHANGE_FAILURE_EXTRA, AuthenticationErrorCause.AUTHENTICATION_REQUIRED.getIntValue());
        final AuthenticationErrorCause failure = AuthenticationErrorCause.from(failureValue);
        if (failure == AuthenticationErrorCause.MAGIC_CODE_FAILURE) {
            viewModel.reportInvalidMagicCode();
        }
    }

    /**
     * Requires a non-null intent; returns the room id or null and removes the extra from that
     * intent object, so reading the same intent again returns null.
     */
    private String extractLaunchRoomId(final Intent intent) {
        final String result = intent.getStringExtra(LAUNCH_ROOM_ID_EXTRA);
        intent.removeExtra(LAUNCH_ROOM_ID_EXTRA);
        return result != null ? result : null;
    }

    private Integer interpolateTint(final int alpha, final Float position, final List<Room> rooms) {
        final int previousIndex = position.intValue();
        if (previousIndex >= rooms.size()) {
            return 0;
        }
        final int colorA = getRoomTint(rooms.get(previousIndex), alpha);
        final int nextIndex = previousIndex + 1;
        if (nextIndex >= rooms.size()) {
            return colorA;
        } else {
            final int colorB = getRoomTint(rooms.get(nextIndex), alpha);
            return ColorUtils.blendARGB(colorA, colorB, position - previousIndex);
        }
    }

    /**
     * Signed-in menu: sign-in (not in guest-only builds), settings and support, then the optional
     * items, appended in that order to a mutable list so showMenu can add more.
     */
    private List<MenuItem> buildMenuItems(final Observable<StatsViewModel.Stats> statsStream, final Boolean hasPremiumAccess, final boolean canEnterGame) {
        final List<MenuItem> items = new ArrayList<>();
        if (!DebugFlags.isGuestOnly()) {
            items.add(new MenuItem(getString(R.string.menu_sign_in), viewModel::startSignUp, R.drawable.menu_item_sign_in, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_sign_in)));
        }

        items.add(new MenuItem(getString(R.string.menu_user_settings), this::showSettings, R.drawable.menu_item_settings, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.fg_highlight_bright)));
        items.add(new MenuItem(getString(R.string.profile_about_support), () -> viewModel.openSupportLink(this), R.drawable.menu_item_support, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_support)));

        addOptionalMenuItems(hasPremiumAccess, canEnterGame, items);

        return items;
    }

    /**
     * Base intent plus the clear-task flags from BaseActivity.applyClearTaskFlags;
     * createDefaultIntent and createEntryIntent return exactly this.
     */
    public static Intent createHomeIntent(final Context context) {
        final Intent intent = createBaseIntent(context);
        BaseActivity.applyClearTaskFlags(intent);
        return intent;
    }

    public static Intent createDefaultIntent(final Context context) {
        return createHomeIntent(context);
    }

    /**
     * Builds a two-activity stack with MainActivity at the root and targetIntent above it, so
     * backing out of the target lands on this screen.
     */
    public static PendingIntent createBackStackPendingIntent(final Context context, final Intent targetIntent) {
        final Intent mainIntent = createBaseIntent(context);
        final List<Intent> intents = new ArrayList<>();
        intents.add(mainIntent);
        intents.add(targetIntent);

        // Builds the pending intent the way TaskStackBuilder does, with custom flags on the root intent
        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        final Intent[] intentsArray = intents.toArray(new Intent[intents.size()]);

        // Only a copy of the root is flagged; NEW_TASK with CLEAR_TASK clears the existing task so
        // MainActivity becomes its root and targetIntent starts above it.
        intentsArray[0] = new Intent(intentsArray[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call whose intents match this one
        // apart from extras updates the existing PendingIntent's extras instead of creating a new
        // one.
        return PendingIntent.getActivities(context, 0, intentsArray,
                PendingIntent.FLAG_UPDATE_CURRENT, null);
    }

    /**
     * No task flags are set; the cause travels as its int value and is read back in
     * handleAuthFailure.
     */
    public static Intent createAuthFailureIntent(final Context context, final AuthenticationErrorCause cause) {
        final Intent intent = createBaseIntent(context);
        intent.putExtra(AUTH_CHANGE_FAILURE_EXTRA, cause.getIntValue());
        return intent;
    }

    /**
     * A home intent, with its clear-task flags, that also asks initViewModel to set showMarketing.
     */
    public static Intent createMarketingIntent(final Context context) {
        final Intent intent = createHomeIntent(context);
        intent.putExtra(SHOW_MARKETING_EXTRA, true);
        return intent;
    }

    public static Intent createEntryIntent(final Context context) {
        return createHomeIntent(context);
    }

    /**
     * Explicit intent for this class with no flags or extras; every other factory here starts from
     * it.
     */
    public static Intent createBaseIntent(final Context context) {
        return new Intent().setClass(context, MainActivity.class);
    }

    /**
     * Combines the selected index with the room list and passes only indices inside the list, e.g.
     * index 3 with 3 rooms is held back until a list of 4 or more arrives. combineLatest re-emits
     * when either input changes, so a new room list re-sends the current index.
     */
    private Observable<Integer> pageSelectionStream() {
            return Observable.combineLatest(
                    viewModel.observeSelectedIndex(),
                    viewModel.observeRecommendedRooms(),
                    Pair::new)
                    .filter(s -> s.first >= 0 && s.first < s.second.size())
                    .map(data -> data.first);
    }

    /**
     * intentInitializer runs first and SINGLE_TOP is ORed in, so flags it set are kept. If
     * MainActivity is already on top, the intent arrives in onNewIntent, which selects the room.
     * The package name is passed through as the room id.
     */
    public static PendingIntent createActionPendingIntent(final Context context, final Action1<Intent> intentInitializer, final String launchPackageName) {
        // restart is false, so createRoomIntent sets no flags; SINGLE_TOP is added below.
        final Intent roomIntent = createRoomIntent(context, launchPackageName, false);
        intentInitializer.call(roomIntent);
        roomIntent.setFlags(roomIntent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 41 with FLAG_UPDATE_CURRENT: calls whose intents differ only in extras
        // share one PendingIntent, and the latest call's extras replace earlier ones.
        final PendingIntent result = android.app.PendingIntent.getActivity(context, 41,
                roomIntent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
        return result;
    }

    private void showViews() {
        setViewsVisibility(View.VISIBLE);
    }

    /**
     * With restart, setFlags replaces any existing flags with NEW_TASK and CLEAR_TOP, which closes
     * activities above a running MainActivity in its task; without restart no flags are set.
     */
    public static Intent createRoomIntent(final Context context, final String permanentId, final boolean restart) {
        final Intent intent = createBaseIntent(context);
        intent.putExtra(LAUNCH_ROOM_ID_EXTRA, permanentId);
        if (restart) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private void openContacts() {
        pushWindowWithTag(FriendsHubFragment.newInstance(null), "contacts");
    }

    private int getRoomTint(final Room room, final int alpha) {
        final ArgbColor tint = room.getHeaderOverlayColor();
        return tint == null ? Color.TRANSPARENT : ColorUtils.setAlphaComponent(tint.getColorValue(), alpha);
    }

    /**
     * When parental control is on and ignoreParentLock is false, the lock overlay opens in place
     * of the menu, and a tap while that overlay is visible does nothing. Otherwise any old popup
     * is dismissed, the stats stream starts with zero counts so items have a value before real
     * stats arrive, hasSignIn picks the full or signed-out list, and test builds get an extra
     * refresh-auth item.
     */
    private void showMenu(final boolean hasSignIn, final Boolean hasPremium, final boolean canEnterGame, final boolean ignoreParentLock) {
        if (viewModel.isParentalControlEnabled() && !ignoreParentLock) {
            final Fragment lockOverlay = findFragment("DeactivateParentalLockOverlay");
            if (lockOverlay != null && lockOverlay.isVisible()) {
                return;
            }
            getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_OPEN_KIDSMODEDEACTIVATION");
            pushWindowWithArgs(DeactivateParentalLockFragment.newInstanceWithAction(getHatchApp().getAdService().createChallenge(), new MainActivityReloader()), null, "DeactivateParentalLockOverlay");
        } else {

            if (menuPopup != null) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_MENU");
            final Observable<StatsViewModel.Stats> statsStream = viewModel.getStatsStream().startWith(new StatsViewModel.Stats(0, 0));
            final List<MenuItem> items = hasSignIn ?
                    buildMenuItems(statsStream, hasPremium, canEnterGame) :
                    buildSignedOutMenu(statsStream, hasPremium, canEnterGame);
            if (DebugFlags.isTestBuild()) {
                items.add(new MenuItem("Test build: Refresh auth", this::refreshAuth));
            }
            menuPopup = MenuView.showPopup(menuView, items, this, subscriptions, this::endSuspend, MenuView.MenuViewAnchor.DEFAULT);
        }
    }

    /**
     * Signed-out menu: settings and support, then the optional items; the list is wrapped in an
     * ArrayList so showMenu can still append to it.
     */
    private List<MenuItem> buildSignedOutMenu(final Observable<StatsViewModel.Stats> statsStream, final Boolean hasPremiumAccess, final boolean canEnterGame) {
        final List<MenuItem> result = new ArrayList<>(Arrays.asList(
                new MenuItem(getString(R.string.menu_user_settings), this::showSettings, R.drawable.menu_item_settings, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_settings)),
                new MenuItem(getString(R.string.profile_about_support), () -> viewModel.openSupportLink(this), R.drawable.menu_item_support, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_support))));

        addOptionalMenuItems(hasPremiumAccess, canEnterGame, result);

        return result;
    }

    private void openNotifications() {
        getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_NOTIFICATIONS");
        pushWindowWithTag(NotificationCenterFragment.newInstance(), "notifications");
    }

    /**
     * Premium users get the manage label and the subscription screen; others get the purchase
     * label, and the click calls openGame with "MENU".
     */
    private MenuItem createSubscriptionItem(final boolean premium) {
        final Action0 clickHandler = premium ?
                () -> viewModel.openPremiumSubscription(this) :
                () -> viewModel.openGame("MENU");
        final String label = premium ?
                getString(R.string.menu_manage_premium) :
                getString(R.string.menu_purchase_premium);
        return new MenuItem(label, clickHandler, R.drawable.menu_item_subscription, Observable.just(0), MenuItem.Style.DEFAULT, getColor(R.color.menu_item_subscription));
    }

    private void openFeed() {
        getHatchApp().getClientInfo().logStream(LogStream.USER, "APP_SHOW_MYFEED");
        bindActionWithErrors(viewModel.observeSessionState().take(1), session -> startActivity(ProfileActivity.createIntent(this, session.getId(), null, 0)));
    }

    /**
     * Same root-flag scheme as createBackStackPendingIntent, but with a single intent.
     * intentInitializer runs before the launch extras are put.
     */
    public static PendingIntent createTaskPendingIntent(final Context context, final WindowType type, final Bundle args, final Action1<Intent> intentInitializer, final String launchPackageName) {
        final Intent intent = createBaseIntent(context);
        // The initializer runs before putLaunchExtras, so extras put by
        // BaseActivity.putLaunchExtras overwrite any of the same name that the initializer set.
        intentInitializer.call(intent);
        // launchPackageName is passed as the args tag, and the intent is always marked as launched
        // for a result.
        BaseActivity.putLaunchExtras(intent, type, args, launchPackageName, true);

        // Builds the pending intent the way TaskStackBuilder does, with custom flags on the root intent
        final List<Intent> intents = new ArrayList<>();
        intents.add(intent);
        if (intents.isEmpty()) {
            throw new IllegalStateException(
                    "No intents added to TaskStackBuilder; cannot getPendingIntent");
        }

        final Intent[] intentsArray = intents.toArray(new Intent[intents.size()]);

        // As in createBackStackPendingIntent, a flagged copy with NEW_TASK and CLEAR_TASK replaces
        // the existing task with this single activity.
        intentsArray[0] = new Intent(intentsArray[0]).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        return PendingIntent.getActivities(context, 0, intentsArray,
                PendingIntent.FLAG_UPDATE_CURRENT, null);
    }

    /**
     * Runs only when recent items are shown and the ad service is off. The overlay manager
     * restores its overlays first, and it and the recent-items view model are registered with
     * subscriptions so they share the activity's lifetime; initViewModel calls this only for one
     * A/B variant.
     */
    public void setupDetailsObserver() {
        final HatchApplication application = getHatchApp();
        if (!DebugFlags.isRecentItemsHidden() && !application.getAdService().isEnabled()) {
            final OverlayDisplayManager overlayManager = new OverlayDisplayManager(
                    application.getRoomService(),
                    application.getOverlayService(),
                    application.getAccountService(),
                    application.getSharedContentService(),
                    application.getAdService().isEnabled(),
                    overlayHolder);
            overlayManager.restoreOverlays();

            final RecentItemsViewModel recentViewModel = new RecentItemsViewModel(this,
                    viewModel,
                    getErrorHandlerOrApp(),
                    application.getRecentItemsService(),
                    application.getItemService(),
                    application.getUserService(),
                    application.getAccountService(),
                    application.getImageStorage(),
                    application.getVideoParser(),
                    application.getPreviewService(),
                    application.getDownloadService(),
                    application.getClientInfo(),
                    application.getStatsService(),
                    application.getInventoryService(),
                    application.getProfileService(),
                    application.getStoreItemModel(),
                    application.getRelationshipService(),
                    application.getSchedulerProvider());
            subscriptions.addListener(recentViewModel);

            // display overlay once applicable
            subscriptions.attachObservable(viewModel.observeSelectedItem(),
                    details -> {
                        // A non-null selection opens the continue-playing overlay only when its
                        // item id differs from getLastItemId(), which must be non-null, so repeats
                        // of the same item don't reopen it. Afterwards the last id is stored and
                        // skipNextSelection reset to false; the overlay's callback sets it to
                        // true. A null selection dismisses the overlay.
                        if (details != null) {
                            if (!viewModel.getLastItemId().equals(details.getItemId())) {
                                overlayManager.showContinuePlayingDetails(
                                        application.getClientInfo(),
                                        application.getItemService(),
                                        application.getAccountService(),
                                        recentViewModel,
                                        application.getErrorHandler(),
                                        details,
                                        () -> viewModel.setSkipNextSelection(true));

                                viewModel.setLastItemId(details.getItemId());
                                viewModel.setSkipNextSelection(false);
                            }
                        } else {
                            overlayManager.dismissContinuePlaying();
                        }
                    });
            subscriptions.addListener(overlayManager);
        }
    }

    /**
     * Errors raised by this screen default to UI_BLOCKING severity.
     */
    @Override
    public IErrorHandler.Severity getDefaultSeverity() {
        return IErrorHandler.Severity.UI_BLOCKING;
    }

    /**
     * Emits null while no room or the recent-items page is selected and otherwise follows the base
     * class's session stream; switchMap drops the earlier stream on each room change.
     */
    @Override
    public Observable<Pair<OngoingGame, GameSession>> observeCurrentGameSession() {
        return viewModel.observeSelectedRoom()
                .switchMap(room -> room != null && room.getType() != Room.Type.RECENT_ITEMS ? super.observeCurrentGameSession() : Observable.just(null));
    }

    /**
     * While the orientation is locked, content and overlay are hidden and the loading view shown;
     * unlocking restores all three.
     */
    @Override
    public void onOrientationLocked(final boolean locked) {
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

    /**
     * The launch room id is extracted, and so removed from the intent, before the view model is
     * built, and the view model also receives currentPage restored in onCreate. After that the
     * marketing extra is consumed and the intent re-set, recommendations and menu are bound
     * against the new view model, auth failures are handled, and the menu icon shows a lock when
     * parental control is on.
     */
    @Override
    public void initViewModel() {
        // setup viewmodel
        final HatchApplication application = getHatchApp();
        shellNavigator = application.getAccountService();
        final String launchRoomId = extractLaunchRoomId(getIntent());
        viewModel = new RecommendationsViewModel(this,
                getErrorHandlerOrApp(),
                application.getItemService(),
                application.getUserService(),
                application.getRoomService(),
                application.getSponsorService(),
                shellNavigator,
                application.getClientInfo(),
                application.getGameSessionService(),
                application.getSupportApi(),
                application.getSignOutService(),
                application.getBillingController(),
                application.getAdService(),
                application.getRelationshipService(),
                application.getProfileService(),
                application.getAuthenticationService(),
                application.getStatsService(),
                application.getSdkInitializer(),
                application.getLinkService(),
                application.getImageLoader(),
                application.getMediaPlayerController(),
                application.getSchedulerProvider(),
                currentPage,
                launchRoomId,
                DeviceInfo.isTv(this));

        final Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(SHOW_MARKETING_EXTRA, false)) {
            intent.removeExtra(SHOW_MARKETING_EXTRA);
            setIntent(intent);
            showMarketing = true;
        }

        bindRecommendations();

        // setup button for menu
        bindMenuAndCounts();

        handleAuthFailure(intent);

        // show ui
        showViews();

        menuView.setImageResource(viewModel.isParentalControlEnabled() ? R.drawable.ic_lock_frame_24dp : R.drawable.ic_menu_black_22dp);
        viewModel.updateKidsMode();

        if (ABTest.isVariantActive(this, 2, 0)) {
            setupDetailsObserver();
        }
    }

    /**
     * debounce passes a loading value only after 3 seconds with no newer one, and the filter keeps
     * only false, so this emits once when loading has stayed finished for 3 seconds, then
     * completes.
     */
    @Override
    public Observable<?> getDefaultSignal() {
        return viewModel.observeRoomsLoading()
                .debounce(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .filter(visible -> !visible)
                .take(1);
    }

    /**
     * Back is consumed in order by an active fragment, then by popping child fragments; a
     * suspended screen gets the default behaviour, otherwise the view model may consume it by
     * selecting a pending page before the default runs.
     */
    @Override
    public void onBackPressed() {
        if (Workaround.hasActiveFragment(getSupportFragmentManager())) {
            return;
        }

        if (Workaround.popChildFragments(getSupportFragmentManager())) {
            return;
        }

        if (isSuspended()) {
            super.onBackPressed();
            return;
        }

        if (viewModel.trySelectPendingPage()) {
            return;
        }

        super.onBackPressed();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_kids);
        bindViews();

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_more_vert_white_24dp);
        // -1 means no saved page; this value is later passed to the view model in initViewModel.
        currentPage = savedInstanceState != null ? savedInstanceState.getInt(CURRENT_PAGE_KEY, -1) : -1;

        // The top padding keeps toolbar content below the status bar, whose height
        // loadToolbarBackground also gives its drawable.
        toolbarContentView.setPadding(0, getStatusBarHeight(), 0, 0);

        ABTest.isVariantActive(this, 0, 0);
        getRequestedOrientation();

    }

    @Override
    public void onDestroy() {
        // The bitmap is recycled and cleared before super.onDestroy.
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * setIntent is not called, so getIntent keeps the first intent. A room id in the new intent
     * selects that room when the view model exists, and the auth failure extra is checked as on
     * launch.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        final String launchPackageName = extractLaunchRoomId(intent);
        if (launchPackageName != null && viewModel != null) {
            viewModel.selectRoomByIdOrName(launchPackageName, null);
        }
        handleAuthFailure(intent);
    }

    @Override
    public void onResume() {
        // Set before anything else so the next page move after resuming jumps without animation.
        smoothScrollPages = true;
        super.onResume();
        // Forces portrait on every resume, after super.onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        handleDebouncedUpdates();

        if (viewModel != null) {
            viewModel.reloadLobby();
        }

        showPremiumWelcome();

        // Each session state emission calls browseRooms("main_kids"), and this subscription is
        // attached anew on every resume.
        subscriptions.attachObservableAction(viewModel.observeSessionState(), signedInState -> {
            browseRooms("main_kids");

        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // getSelectedTabPosition returns -1 when no tab is selected, matching the default onCreate
        // uses.
        final int selectedTabPosition = recommendationPagesView.getSelectedTabPosition();
        outState.putInt(CURRENT_PAGE_KEY, selectedTabPosition);
    }


    /**
     * Reopens the menu with the latest state, bypassing the parental lock; does nothing before
     * bindMenuAndCounts has built menuStateStream.
     */
    public void refreshMenu() {
        if (menuStateStream == null) {
            return;
        }

        subscriptions.attachObservableAction(menuStateStream.take(1), s -> showMenu(s.getLeft(), s.getMiddle(), s.getRight(), true));
    }

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        return recycledViewPool;
    }

    @Override
    public void enterSuspended() {
        // The inactive value goes out before the base class suspends; resumeAll sends the active
        // value only after the base class resumes.
        activeSubject.onNext(false);
        super.enterSuspended();
    }

    @Override
    public void resumeAll() {
        super.resumeAll();
        activeSubject.onNext(true);
    }

    /**
     * Logs the room id, then selects the room by id or name.
     */
    public void openRoomLink(final String roomId) {
        getHatchApp().getClientInfo().logStreamWithContext(LogStream.USER, "APP_OPEN_ROOMLINK", Collections.singletonMap("roomId", roomId));

        viewModel.selectRoomByIdOrName(roomId, null);
    }

    /**
     * Name this activity reports to the base class.
     */
    @Override
    public String getActivityName() {
        return "Main";
    }

}
