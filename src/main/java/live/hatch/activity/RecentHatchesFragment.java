/*
 * Shows a room's recent hatches as a pull-to-refresh feed with a native ad configuration.
 * createView inflates and binds the layout, installs a RecentHatchesViewModel, then builds the
 * list in initHatchList. There a HatchActionsViewModel handles hatch actions and a
 * FtuPostFeedAdapter renders the view model's hatches, and both are registered with the shared
 * subscriptions holder. Refresh wiring waits for onViewCreated, and the adapter's focused position
 * is updated each time scrolling settles.
 */
package live.hatch.activity;

import live.hatch.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Collections;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.data.item.Room;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;

import app.activity.RoomFragment;
import app.model.ArgbColor;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.hatch.feed.FtuPostFeedAdapter;
import app.hatch.feed.NativeAdViewHolder;
import app.viewmodel.HatchActionsViewModel;
import app.feature.recommendations.RecentHatchesViewModel;

import rx.android.schedulers.AndroidSchedulers;

public class RecentHatchesFragment extends RoomFragment<RecentHatchesViewModel> {
    public static final String AD_CONTEXT_KEY = "ad-context";
    public static final String RECENT_HATCHES_KEY = "global:recent_hatches";
    /**
     * Created in initHatchList, so it is null until createView has run; onVisible relies on it.
     */
    public HatchActionsViewModel hatchesPresenter;
    @BindView(R.id.page_hatches_list)
    public ExtendedRecyclerView itemsView;
    @BindView(R.id.page_hatches_root)
    public ViewGroup rootView;
    @BindView(R.id.page_hatches_refresh)
    public SwipeRefreshLayout swipeRefreshLayout;

    public static RecentHatchesFragment newInstance(Room room, int i) {
        return RoomFragment.withRoom(new RecentHatchesFragment(), room, i);
    }

    private void initHatchList() {
        Map<AdConstants.AdNetwork, Map<String, String>> mapEmptyMap;
        Context context = getContext();
        CheckingLinearLayoutManager checkingLinearLayoutManager = new CheckingLinearLayoutManager("recentHatches", context, 1, false);
        this.itemsView.setLayoutManager(checkingLinearLayoutManager);
        HatchApplication hatchApplication = getHatchApplication();
        // The method reference this.viewModel::onHatchAction is evaluated right here, so the view
        // model from createView must already be installed. The presenter's visibility check calls
        // back into isVisibleToUser.
        this.hatchesPresenter = new HatchActionsViewModel(getErrorHandler(), hatchApplication.getChatService(), hatchApplication.getUserDataService(), hatchApplication.getContentService(), hatchApplication.getLiveLinkService(), hatchApplication.getAccountService(), hatchApplication.getDeepLinkRouter(), hatchApplication.getClientInfo(), hatchApplication.getRoomStateService(), hatchApplication.getCdnService(), hatchApplication.getFeedService(), hatchApplication.getRecommendationService(), hatchApplication.getSessionStore(), getActivity(), this.viewModel::onHatchAction, hatchApplication.getChatService(), hatchApplication.getSyncService(), this::isVisibleToUser, false);
        this.hatchesPresenter.setRoom(buildRoom(), getRoomIndex());
        this.subscriptions.addListener(this.hatchesPresenter);
        HatchDisplay.HatchCallbacks displayState = this.hatchesPresenter.getDisplayState();
        String adContext = getAdContext();
        // Without an ad context the ads get an empty targeting map; otherwise the targeting comes
        // from AdConstants.roomTargetingMap for that context.
        if (adContext == null) {
            mapEmptyMap = Collections.emptyMap();
        } else {
            mapEmptyMap = AdConstants.roomTargetingMap(adContext);
        }
        Room roomBuildRoom = buildRoom();
        // A null room and a room without a main color both fall back to the default on the next
        // line.
        ArgbColor colorA = roomBuildRoom == null ? null : roomBuildRoom.getMainColor();
        // Opaque black when the room has no color
        int colorValue = colorA == null ? -16777216 : colorA.getColorValue();
        NativeAdViewHolder.AdConfig adConfig = new NativeAdViewHolder.AdConfig(AdConstants.NATIVE_LIVEFEED_NETWORKS, mapEmptyMap, colorValue, RECENT_HATCHES_KEY);
        // The adapter reads the hatches, their source and the enabled state and stream from the
        // view model, and it calls back into the view model to report content and clear hatches.
        // It also receives the presenter's display state and the list itself.
        FtuPostFeedAdapter ftuHatchFeedAdapter = new FtuPostFeedAdapter(context, this.viewModel.getHatches(), this.viewModel.getHatchSource(), this.viewModel.getEnabledState(), this.viewModel.getEnabledStream(), displayState, this.viewModel::reportOtherContent, this.viewModel::clearHatches, this.itemsView, adConfig);
        this.subscriptions.addListener(ftuHatchFeedAdapter);
        this.itemsView.setAdapter(ftuHatchFeedAdapter);
        this.itemsView.setFocusable(false);
        // After each debounced scroll end, the list's current focus Y is passed to the adapter's
        // updateFocusedPosition.
        this.subscriptions.attachObservable(ViewUtil.debouncedScrollEnd(this.itemsView), ignored -> applyFocusY(ftuHatchFeedAdapter));
    }

    private void setUpRefresh() {
        // A pull calls refresh on the view model, and each value from getItems turns the spinner
        // on or off.
        this.swipeRefreshLayout.setOnRefreshListener(this.viewModel::refresh);
        this.subscriptions.attachObservable(this.viewModel.getItems(), this.swipeRefreshLayout::setRefreshing);
    }

    private void applyFocusY(FtuPostFeedAdapter ftuHatchFeedAdapter) {
        ftuHatchFeedAdapter.updateFocusedPosition(this.itemsView.getFocusY());
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(live.hatch.R.layout.page_hatches, viewGroup, false);
        bindViews(viewInflate);
        HatchApplication hatchApplication = getHatchApplication();
        // Order matters here: the layout must be bound before initHatchList touches itemsView, and
        // the view model must be set before its method references are taken.
        setViewModelInternal(new RecentHatchesViewModel(getErrorHandler(), getContentPresenter(), hatchApplication.getUserDataService(), hatchApplication.getContentService(), hatchApplication.getAccountService(), hatchApplication.getClientInfo(), hatchApplication.getSignOutService(), hatchApplication.getSessionStore()));
        initHatchList();
        return viewInflate;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the page becomes visible, the presenter's earlier disposables are cleared. The
        // presenter exists only after createView.
        this.hatchesPresenter.clearDisposables();
    }

    @Override
    public ViewGroup getContentContainer() {
        // Root view returned to RoomFragment as the content container.
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // setUpRefresh runs on the main thread through the subscriptions holder, because it
        // changes the refresh layout's listener and spinner.
        RxUtils.runOnSubscriber(this.subscriptions, AndroidSchedulers.mainThread(), () -> setUpRefresh());
    }

    @Override
    public ExtendedRecyclerView getRoomRecyclerView() {
        return this.itemsView;
    }
}
