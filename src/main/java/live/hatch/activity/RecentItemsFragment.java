/*
 * Shows a room's recent items page: a list fed by a RecentItemsViewModel, pull-to-refresh, a
 * one-time hint overlay and a way to jump back to the top. createView inflates and binds the
 * layout, installs the view model, calls bindData and then builds the list in setUpItems.
 * onViewCreated wires refresh on the main thread. onResume applies any reset request found in the
 * launch intent and may show the hint, which onPause closes again. A reset can also arrive through
 * handleIntent, carried as the boolean reset-room extra.
 */
package live.hatch.activity;

import live.hatch.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.activity.BaseActivity;
import app.activity.RoomFragment;
import app.rx.GameStartOptions;
import app.util.RxUtils;
import app.ui.recycler.ImageListAdapter;
import app.ui.recycler.NonFirstItemTopDecoration;
import app.ui.scroll.RecentItemsNotification;
import app.timeline.recent.RecentAdapter;
import app.recommendation.ImpressionTracker;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.feature.recommendations.RecentItemsViewModel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.subjects.PublishSubject;

public class RecentItemsFragment extends RoomFragment<RecentItemsViewModel> {
    public static final String MY_ITEMS_KEY = "my_items";
    public static final String EXTRA_RESET_ROOM = "reset-room";
    public static final String START_TAB_RECENT = "recent";
    /**
     * Overlay for the hint currently on screen. It is non-null only between showFtuIfNeeded
     * creating it and onPause closing it.
     */
    public RecentItemsNotification notificationOverlay;
    @BindView(R.id.page_recent_items_list)
    public ExtendedRecyclerView itemsView;
    @BindView(R.id.page_recent_items_root)
    public RelativeLayout rootView;
    @BindView(R.id.page_recent_items_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    private void handleResetRoom(Intent intent) {
        boolean booleanExtra = intent.getBooleanExtra("reset-room", false);
        // The extra is removed before acting, so the same intent seen again does not scroll a
        // second time; onResume reads the launch intent on every resume.
        intent.removeExtra("reset-room");
        if (booleanExtra) {
            RecyclerView recyclerView = this.itemsView;
            // itemsView is null before the views are bound or after they are unbound. In that case
            // the request is dropped, though the extra has already been consumed.
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public static RecentItemsFragment newInstance(Room room, int i) {
        return RoomFragment.withRoom(new RecentItemsFragment(), room, i);
    }

    public static Intent resetRoomIntent(Context context) {
        // Opens the main screen on the recent tab, since "recent" matches START_TAB_RECENT, and
        // marks the intent so this fragment scrolls its list back to position 0.
        Intent intentCreateRoomIntent = MainActivity.createRoomIntent(context, "recent", true);
        intentCreateRoomIntent.putExtra("reset-room", true);
        return intentCreateRoomIntent;
    }

    private void setUpItems() {
        Context context = getContext();
        CheckingLinearLayoutManager checkingLinearLayoutManager = new CheckingLinearLayoutManager("recentItems", context, 1, false);
        checkingLinearLayoutManager.setItemPrefetchEnabled(true);
        checkingLinearLayoutManager.setInitialPrefetchItemCount(4);
        this.itemsView.setLayoutManager(checkingLinearLayoutManager);
        // The three subjects are passed only to the view model's bind methods further down; the
        // fragment keeps no reference to them once setUpItems returns.
        PublishSubject<ItemDetails> detailsSubject = PublishSubject.create();
        PublishSubject<ItemDetails> sessionItemsSubject = PublishSubject.create();
        PublishSubject<ItemDetails> itemsSubject = PublishSubject.create();
        HatchApplication hatchApplication = getHatchApplication();
        ImpressionTracker impressionTracker = new ImpressionTracker(MY_ITEMS_KEY);
        RecommendationDependencies recommendationDependencies = new RecommendationDependencies(hatchApplication.getAccountService(), impressionTracker, hatchApplication.getFeedService(), hatchApplication.getCdnService());
        String adContext = getAdContext();
        // No ad context gives empty ad targeting, while extraTargeting always adds
        // context=RECENTS.
        Map<AdConstants.AdNetwork, Map<String, String>> adTargeting = adContext == null ? Collections.emptyMap() : AdConstants.roomTargetingMap(adContext);
        Map<String, String> extraTargeting = Collections.singletonMap("context", "RECENTS");
        RoomContext roomContext = new RoomContext(buildRoom(), null, adTargeting, extraTargeting, getRoomIndex(), this.viewModel.getRecentRepository(), this.viewModel.createCallbacks());
        // Both scroll callbacks read roomContext.getRoom() when they fire, not when they are
        // created, and pass it to trackSubRoomScroll or trackRoomScroll.
        Action1<Room> subRoomScrollAction = subRoom -> trackSubRoomScroll(roomContext.getRoom(), subRoom);
        Action2<Integer, Integer> roomScrollAction = (first, second) -> trackRoomScroll(roomContext.getRoom(), first, second);
        // The adapter takes the grid item and availability streams from the view model, the view
        // model itself, and the list it draws into.
        ImageListAdapter<RecyclerView.ViewHolder> recentAdapter = new RecentAdapter(context, null, this.viewModel.observeGridItems(), recommendationDependencies, roomContext, subRoomScrollAction, roomScrollAction, this.viewModel, this.viewModel.observeAvailable(), this.itemsView);
        recentAdapter.setImageLoader(this.itemsView);
        this.subscriptions.addListener(recentAdapter);
        this.itemsView.setAdapter(recentAdapter);
        this.itemsView.setItemViewCacheSize(4);
        this.viewModel.bindDetails(detailsSubject);
        this.viewModel.bindSessionItems(sessionItemsSubject, new GameStartOptions(GameStartMode.DEFAULT, null));
        this.viewModel.bindItems(itemsSubject);
        // Spacing for the item decoration comes from the my_items_spacing dimension, converted to
        // whole pixels.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(live.hatch.R.dimen.my_items_spacing);
        this.itemsView.addItemDecoration(new NonFirstItemTopDecoration(dimensionPixelSize));
        this.itemsView.setFocusable(false);
    }

    private void setUpRefresh() {
        this.swipeRefreshLayout.setOnRefreshListener(this.viewModel::refresh);
        // Each value from observeLoading turns the refresh spinner on or off.
        this.subscriptions.attachObservable(this.viewModel.observeLoading(), b -> this.swipeRefreshLayout.setRefreshing(b));
    }

    // Shows the first-time hint until it has been dismissed once
    private void showFtuIfNeeded() {
        // setFlagIfAbsent defaults to true, so the hint shows until setFlag records its dismissal.
        if (getHatchApplication().getSignOutService().setFlagIfAbsent("ftu_recent_items", true)) {
            // The dismissal callback may run when getHatchApplicationOrNull returns null. Then the
            // flag is not recorded and the hint can appear again on a later resume.
            this.notificationOverlay = RecentItemsNotification.create(this.subscriptions, this.rootView, () -> {
                HatchApplication hatchApplicationOrNull = getHatchApplicationOrNull();
                if (hatchApplicationOrNull != null) {
                    hatchApplicationOrNull.getSignOutService().setFlag("ftu_recent_items");
                }
            });
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(live.hatch.R.layout.page_recent_items, viewGroup, false);
        bindViews(viewInflate);
        HatchApplication hatchApplication = getHatchApplication();
        setViewModelInternal(new RecentItemsViewModel(getContext(), getContentPresenter(), getErrorHandler(), hatchApplication.getSyncService(), hatchApplication.getUserDataService(), hatchApplication.getChatService(), hatchApplication.getAccountService(), hatchApplication.getImageCache(), hatchApplication.getVideoParser(), hatchApplication.getCdnService(), hatchApplication.getSubscriptionService(), hatchApplication.getClientInfo(), hatchApplication.getCrashReporter(), hatchApplication.getGestureService(), hatchApplication.getSyncServiceHandle(), hatchApplication.getRecommendationService(), hatchApplication.getVideoService(), hatchApplication.getSessionStore()));
        // bindData is called before setUpItems hands the view model's streams to the adapter.
        this.viewModel.bindData();
        setUpItems();
        return viewInflate;
    }

    @Override
    public ViewGroup getContentContainer() {
        return this.rootView;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // New intents delivered to the fragment can also request a reset.
        handleResetRoom(intent);
    }

    @Override
    public void onPause() {
        // The hint is closed and forgotten on every pause, and onResume creates a fresh one while
        // the flag is still unset.
        GlobalNotificationOverlay globalNotificationOverlay = this.notificationOverlay;
        if (globalNotificationOverlay != null) {
            globalNotificationOverlay.close();
            this.notificationOverlay = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host activity to be a BaseActivity, otherwise it throws
        // ClassCastException. The reset is handled before the hint is considered.
        handleResetRoom(((BaseActivity) getActivity()).getLaunchIntent());
        showFtuIfNeeded();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setUpRefresh is posted on the main thread through the subscriptions holder, because it
        // touches the refresh layout.
        RxUtils.runOnSubscriber(this.subscriptions, AndroidSchedulers.mainThread(), () -> setUpRefresh());
    }

    @Override
    public ExtendedRecyclerView getRoomRecyclerView() {
        return this.itemsView;
    }
}
