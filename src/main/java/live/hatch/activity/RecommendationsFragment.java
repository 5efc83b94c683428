/*
 * Shows a room's recommended sections in a swipe-to-refresh list, builds the page's view model
 * from application services, and layers playlist or kids-mode popups over the list. createView
 * binds views, builds the model, then wires the list, refresh and popup observation. The optional
 * toolbar is set up only for hidden rooms and only when debug flags are off. popupSubject and
 * currentPopup hold the popup state that showPopup and dismissPopup share with the adapter.
 * pauseFragment stores the list position in savedState, and the next createView feeds it back to
 * setupList to restore scrolling.
 */
package live.hatch.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import live.hatch.AdConstants;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.InlineAd;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.PageEndlessType;
import live.hatch.data.item.Room;
import live.hatch.data.item.RoomBlock;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.kids.ActivateKidsModeView;
import live.hatch.view.playlist.PickPlaylistView;
import live.hatch.viewmodel.rooms.RecommendationsPageViewModel;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.activity.Refreshable;
import app.activity.RecommendationsScrollListener;
import app.activity.RoomFragment;
import app.catalog.model.RoomSection;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.recommendation.ImpressionTracker;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RecommendedContentAdapter;
import app.recommendation.RoomContext;
import app.ui.recycler.LifecycleLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

/**
 * Room page showing a list of recommended items.
 */
public class RecommendationsFragment extends RoomFragment<RecommendationsPageViewModel> {

	public static final String tag = "RecommendationsFragment";
	public static final String discoveryTag = "discovery";
	public static final int discoveryColumnCount = 2;

	/**
	 * Bundle key for the room's page id; newInstance does not write it, and createView reads the
	 * id through getRoomId instead.
	 */
	public static final String pageIdKey = "page-id";
	public static final String pageEndlessTypeKey = "page-endless-type";

	@BindView(R.id.page_discover_root)
	public ViewGroup rootView;
	@BindView(R.id.page_recommendations_refresh)
	public SwipeRefreshLayout swipeRefreshLayout;
	@BindView(R.id.page_recommendations_list)
	public ExtendedRecyclerView recommendedItemsView;

	@BindView(R.id.page_recommendation_toolbar_container)
	public View toolbarContainer;

	@BindView(R.id.page_recommendation_toolbar)
	public Toolbar toolbarView;

	@BindView(R.id.page_recommendations_under_popup_holder)
	public ViewGroup underPopupHolderView;

	/**
	 * Kept on the fragment rather than passed through onSaveInstanceState, so it lasts only as
	 * long as this fragment instance; written by pauseFragment and read when the view is next
	 * created.
	 */
	public Bundle savedState;

	public static final String listStateKey = "key-list-state";
	public static final String scrollValueKey = "key-scroll-value";

	/**
	 * Stores the room's endless type as its int value next to the shared room arguments;
	 * createView reads it back with -1 as the default.
	 */
	@NonNull
	public static RecommendationsFragment newInstance(@NonNull final Room room, final int currentIndex) {
		final Bundle args = new Bundle();
		final PageEndlessType pageEndlessType = room.getPageEndlessType();
		args.putInt(pageEndlessTypeKey, pageEndlessType.getIntValue());
		RoomFragment.putRoomArguments(args, room, currentIndex);

		final RecommendationsFragment fragment = new RecommendationsFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public RecommendationsFragment() {}

	/**
	 * Holds the current popup, or null when none is shown; the adapter receives this subject, and
	 * as a BehaviorSubject it replays the latest value to new subscribers.
	 */
	public final BehaviorSubject<ViewGroup> popupSubject = BehaviorSubject.create();

	// Counts ad items in the loaded sections (up to two) and requests that many inline ads.
	private void insertAds(final InlineAd adProvider, final Iterable<RoomSection> sections) {
		// The inner break stops only the item loop, so the block loop repeats the check, and a
		// later section can push the count past two; Math.min then caps the request at two.
		int adsCount = 0;
		for (RoomSection section : sections) {
			final List<RoomBlock> blocks = section.getSections().getBlocks();
			if (blocks == null) {
				continue;
			}
			for (RoomBlock block : blocks) {
				final List<ItemDetails> items = block.getItems();
				if (items == null) {
					continue;
				}
				for (ItemDetails item : items) {
					if (item.getContentType() == ItemDetails.Type.AD) {
						adsCount++;
						if (adsCount >= 2) {
							break;
						}
					}
				}
				if (adsCount >= 2) {
					break;
				}
			}
		}
		// When no ad items are found, the feed service is not asked for any ad positions.
		if (adsCount > 0) {
			getHatchApplication().getFeedService().updateAdPosition(adProvider, Math.min(2, adsCount));
		}
	}

	@Nullable
	public LifecycleLayout currentPopup;

	/**
	 * Tears down the popup in three steps: destroy, detach from the holder view, unregister from
	 * the subscriptions. It emits null even when there was no popup, so subject subscribers always
	 * see the cleared state.
	 */
	private void dismissPopup() {
		if (currentPopup != null) {
			currentPopup.destroy();
			underPopupHolderView.removeView(currentPopup);
			subscriptions.removeListener(currentPopup);
			currentPopup = null;
		}
		popupSubject.onNext(null);
	}

	private void setupToolbar() {
		final AppCompatActivity activity = (AppCompatActivity) getActivity();
		// Every toolbar view is optional in the layout, so the method does nothing when either
		// view or the host activity is missing.
		if (activity == null || toolbarContainer == null || toolbarView == null) {
			return;
		}
		if (isHiddenRoom()) {
			toolbarContainer.setVisibility(View.VISIBLE);

			activity.setSupportActionBar(toolbarView);
			final ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setTitle(getRoomName());
			}
			// Pressing up refreshes the host activity only when it implements Refreshable;
			// isHiddenRoom is checked again at click time.
			toolbarView.setNavigationOnClickListener(v -> {
				BaseActivity baseActivity = getBaseActivity();
				if (isHiddenRoom() && baseActivity instanceof Refreshable) {
					((Refreshable) baseActivity).refresh();
				}
			});
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final String pageId = getRoomId();
		// Without a room id or arguments, no view is created and null is returned.
		if (pageId == null || args == null) {
			return null;
		}
		final PageEndlessType pageEndlessType = PageEndlessType.from(args.getInt(pageEndlessTypeKey, -1));

		final View view = inflater.inflate(R.layout.page_recommendations, container, false);
		bindViews(view);

		final HatchApplication application = getHatchApplication();

		final RecommendationsPageViewModel model = new RecommendationsPageViewModel(
				getContentPresenter(),
				getErrorHandler(),
				application.getChatService(),
				application.getAccountService(),
				application.getClientInfo(),
				application.getGcmService(),
				application.getVideoService(),
				application.getUserDataService(),
				application.getAdService(),
				application.getCrashReporter(),
				application.getGestureService(),
				application.getSyncServiceHandle(),
				application.getRecommendationService(),
				application.getSessionStore(),
				pageId,
				pageEndlessType);
		// The model is installed before setupList and the refresh and popup setup, because those
		// read viewModel.
		setViewModelInternal(model);

		setupList(viewModel.getRecommendations(), savedState);

		// Deferred until the view is ready; onViewCreated schedules setupRefresh again through
		// RxUtils.
		ViewUtil.postAction(this::setupRefresh, subscriptions.getRegistry());
		observePopups();
		if (!DebugFlags.isEnabled()) {
			setupToolbar();
		}

		return view;
	}

	@Nullable
	@Override
	public ViewGroup getContentContainer() {
		return rootView;
	}

	private void setupList(@NonNull final Observable<List<RoomSection>> recommendations,
	                       @Nullable final Bundle savedInstanceState) {
		// Prefetches five items ahead and recycles children on detach, which helps the nested
		// lists inside the sections reuse views.
		final CheckingLinearLayoutManager layoutManager = new CheckingLinearLayoutManager("recommendations", getSafeContext());
		layoutManager.setItemPrefetchEnabled(true);
		layoutManager.setInitialPrefetchItemCount(5);
		layoutManager.setRecycleChildrenOnDetach(true);
		recommendedItemsView.setLayoutManager(layoutManager);

		final HatchApplication application = getHatchApplication();
		final ImpressionTracker impressionTracker = new ImpressionTracker(discoveryTag);
		final RecommendationDependencies dependencies = new RecommendationDependencies(
				application.getAccountService(),
				impressionTracker,
				application.getFeedService(),
				application.getCdnService());
		final Map<AdConstants.AdNetwork, Map<String, String>> adTargetingMap = AdConstants.roomTargetingMap(getAdContext());
		final InlineAd sponsorConfig = new InlineAd(
				AdConstants.NATIVE_WIDE_TEMPLATE_NETWORKS,
				adTargetingMap,
				AdConstants.ALL_AD_TYPES);
		// Only the first emission of recommendations is counted for ads, so a later refresh does
		// not request more ad positions.
		subscribeToAction(recommendations.take(1), s -> insertAds(sponsorConfig, s));

		final Map<String, String> analyticsProps = Collections.singletonMap("context", "ROOM");
		final RoomContext context = new RoomContext(
				buildRoom(),
				null,
				adTargetingMap,
				analyticsProps,
				getRoomIndex(),
				viewModel.getRecentFeed(),
				viewModel.getRecentsListener());
		// The fragment handles room opens and scroll tracking through callbacks, and the adapter
		// gets popupSubject so it can react to popups.
		final RecommendedContentAdapter recommendationsAdapter = new RecommendedContentAdapter(
				recommendedItemsView.getContext(),
				null,
				recommendations,
				dependencies,
				context,
				true,
				this::openRoomInMain,
				item -> trackSubRoomScroll(context.getRoom(), item),
				(position, positionOffset) -> trackRoomScroll(context.getRoom(), position, positionOffset),
				null,
				popupSubject,
				viewModel.observeSafeMode(),
				recommendedItemsView,
				false);

		recommendationsAdapter.setImageLoader(recommendedItemsView);

		// Waits for a measured height because highlightItem uses the list's centre, for example
		// (540, 960) for a 1080×1920 list.
		ViewUtil.runWhenHeightKnown(recommendedItemsView, () -> {
			// The views may have been unbound by onDestroyView before the height becomes known.
			if (recommendedItemsView == null) {
				return;
			}

			recommendedItemsView.addOnScrollListener(new RecommendationsScrollListener(this, recommendationsAdapter));

			recommendationsAdapter.highlightItem(
					recommendedItemsView.getWidth() / 2,
					recommendedItemsView.getHeight() / 2);

			// Restores the layout manager state first, then the stored scroll value, falling back
			// to 0 when none was saved.
			if (savedInstanceState != null && savedInstanceState.containsKey(listStateKey)) {
				Parcelable layoutState = savedInstanceState.getParcelable(listStateKey);
				layoutManager.onRestoreInstanceState(layoutState);

				recommendedItemsView.setCurrentScroll(savedInstanceState.getInt(scrollValueKey, 0));
			}
		});

		// Registered with subscriptions so the adapter follows the fragment's lifecycle.
		subscriptions.addListener(recommendationsAdapter);

		recommendedItemsView.setAdapter(recommendationsAdapter);
		recommendedItemsView.setFocusable(false);
		recommendedItemsView.setItemViewCacheSize(5);
	}

	@Override
	public ExtendedRecyclerView getRoomRecyclerView() {
		return recommendedItemsView;
	}

	private void setupRefresh() {
		swipeRefreshLayout.setOnRefreshListener(viewModel::refresh);
		// The refresh spinner follows the model's state stream, so it stops when the model reports
		// loading has finished.
		subscriptions.attachObservable(viewModel.observeState(), swipeRefreshLayout::setRefreshing);
	}

	private void observePopups() {
		// Maps each popup type to its view; NONE closes whatever popup is showing.
		subscriptions.attachObservable(viewModel.observePopup(getRoomId()), item -> {
			switch (item) {
				case PLAYLIST:
					showPopup(
							PickPlaylistView::create,
							view -> view.bindPlaylists(
									viewModel.loadPlaylists(),
									recommendedItemsView.getScroll(), viewModel::addPlaylistItem)
					);
					break;
				case KIDS:
					showPopup(
							ActivateKidsModeView::attachTo,
							view -> view.bindState(recommendedItemsView.getScroll(), viewModel::startKidsCheck)
					);
					break;
				case NONE:
					dismissPopup();
					break;
			}
		});
	}

	/**
	 * Only one popup can exist at a time: a request made while currentPopup is set is ignored
	 * until dismissPopup clears it.
	 */
	private <T extends LifecycleLayout> void showPopup(
			final Func1<ViewGroup, T> layoutProvider,
			final Action1<T> viewProvider) {
		if (currentPopup != null) {
			return;
		}

		final T popup = layoutProvider.call(underPopupHolderView);
		// Emitted before the null check, so a provider that returns null still publishes null to
		// subscribers.
		popupSubject.onNext(popup);
		if (popup == null) {
			return;
		}
		currentPopup = popup;
		subscriptions.addListener(popup);
		viewProvider.call(popup);
		// The holder is made visible only after the popup has been bound to its data.
		underPopupHolderView.setVisibility(View.VISIBLE);
	}

	@Override
	public void pauseFragment() {
		// Reuses one bundle across pauses, so each pause overwrites the previous list position.
		if (savedState == null) {
			savedState = new Bundle();
		}
		final RecyclerView.LayoutManager layoutManager = recommendedItemsView.getLayoutManager();
		if (layoutManager != null) {
			Parcelable listState = layoutManager.onSaveInstanceState();
			savedState.putParcelable(listStateKey, listState);
			// The scroll value is saved next to the layout state because the two are restored
			// together in setupList.
			savedState.putInt(scrollValueKey, recommendedItemsView.getCurrentScroll());
		}
		super.pauseFragment();
	}

	@Override
	public void onDestroyView() {
		// Clears the refresh layout's children before the superclass runs, and skips this when the
		// bindings are already gone.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.removeAllViews();
		}
		// Closes any open popup so it is destroyed and unregistered along with the view.
		dismissPopup();
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs setupRefresh on the main thread through the fragment's subscriptions.
		RxUtils.runOnSubscriber(
				subscriptions,
				AndroidSchedulers.mainThread(),
				this::setupRefresh);
	}

}
