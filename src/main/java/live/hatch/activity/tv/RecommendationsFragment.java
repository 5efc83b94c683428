/*
 * Runs a Leanback browse screen whose headers list one row per room, plus an options row. The host
 * RoomsTvActivity supplies the view model, the background manager and key routing, and through
 * PlaybackControls it opens the popups that the option entries trigger. View-model streams feed
 * updateRooms, which inserts new room rows and schedules removal of stale ones, and
 * onRoomsChanged, which rebuilds the option entries. Focus callbacks record the focused room and
 * view holder, which the key handler and each row presenter's selection check read. onCreateView
 * wraps the browse view and a PIN view in one FrameLayout, and that wrapper is what the fragment
 * shows.
 */
package live.hatch.activity.tv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import app.activity.BaseSupportFragment;
import app.recommend.ContentRow;
import app.recommend.PlaybackControls;
import app.recommend.PlaylistPresenter;
import app.recommend.RecommendationPresenter;
import app.recommend.RowAdapter;
import tv.sidemenu.options.ItemRowAdapter;
import tv.sidemenu.options.TvOptionAdapter;
import tv.recommended.items.GridItemViewHolder;
import tv.recommended.items.ItemViewHolder;
import tv.recommended.items.WideItemViewHolder;
import q.a.i3.playroom.PinCode;
import app.util.ListUtil;
import app.util.TextUtils2;
import app.recommendation.RoomContext;
import app.home.HomeViewModel;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DividerPresenter;
import androidx.leanback.widget.DividerRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.RowPresenter;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import live.hatch.R;
import live.hatch.activity.tv.presenter.HeaderPresenter;
import live.hatch.activity.tv.viewholder.FeaturedItemViewHolder;
import live.hatch.data.LogStream;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.data.item.RoomBlock;
import live.hatch.view.tv.PinView;

import org.apache.commons.lang3.tuple.ImmutableTriple;
import org.apache.commons.lang3.tuple.Triple;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.operator.ObjMap;
import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;

public class RecommendationsFragment extends BaseSupportFragment<HomeViewModel> {

	/**
	 * Overlay added above the browse view in onCreateView; it gets its PIN from the user info
	 * stream and follows the fragment's pause and resume.
	 */
	public PinView pinView;

	public ViewGroup rootView;

	/**
	 * Last list passed to updateRooms; findRoomForRow matches row headers against it by name, so
	 * rows resolve to no room until the first emission.
	 */
	public List<Room> rooms;
	/**
	 * Set only when a focused row maps to a room, and kept when focus moves off items.
	 */
	public Room focusedRoom;
	/**
	 * Item holder under focus, or null; the activity's key handler forwards unhandled keys to it.
	 */
	public ItemViewHolder focusedViewHolder;
	public PlaylistPresenter playlistPresenter;
	public ArrayObjectAdapter optionsAdapter;
	/**
	 * Built on the browse view in onCreateView; handleKeyEvent replays view-model key events
	 * through it.
	 */
	public BaseInputConnection inputConnection;

	/**
	 * Re-sends each key event from the view model as a new event that carries only its action and
	 * key code, so the original timing and flags are not kept.
	 */
	private void handleKeyEvent(KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && isShowingHeaders()) {
			// Back is consumed while input is locked
		} else {
			KeyEvent afterLock = new KeyEvent(keyEvent.getAction(), keyEvent.getKeyCode());
			inputConnection.sendKeyEvent(afterLock);
		}
	}

	/**
	 * Row index last reported as browsed; -1 means no item has focus, which isInitialSelection
	 * uses to decide whether updateRooms may move the selection.
	 */
	public int selectedRoomIndex = -1;

	/**
	 * The view model must be set before setupRowList and bindViewModel subscribe to it, and
	 * initPresenters must create the options adapter before the onRoomsChanged subscription fills
	 * it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setViewModel(((RoomsTvActivity) getActivity()).getViewModel());

		setupRowList();
		initPresenters();

		bindSelectionListeners();
		bindViewModel();

		((RoomsTvActivity) getActivity()).setKeyEventHandler((keyCode, event) -> {
			if (isShowingHeaders()) {
				return false;
			}

			boolean result = false;
			if (focusedViewHolder != null) {
				if (focusedViewHolder.onKeyEvent(keyCode, event)) {
					result = true;
				}
			}
			return result;
		});
	}

	/**
	 * Feeds the PIN into the overlay and sets up the headers panel: divider rows get a divider
	 * presenter, every other header gets HeaderPresenter, and Back returns from rows to headers.
	 */
	private void setupRowList() {
		subscribeToAction(viewModel.getUserInfoStream()
			.map(PinCode::getPinCode), pinView::setPin);

		setHeadersState(HEADERS_ENABLED);
		setHeadersTransitionOnBackEnabled(true);
		setHeaderPresenterSelector(new PresenterSelector() {
			@Override
			public Presenter getPresenter(Object obj) {
				if (obj instanceof DividerRow) {
					return new DividerPresenter();
				} else {
					return new HeaderPresenter();
				}
			}
		});
		setSelectedPosition(0);

		int color = getSafeContext().getColor(R.color.search_opaque);
		setBrandColor(color);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		pinView = PinView.create(getSafeContext());

		FrameLayout layout = new FrameLayout(getSafeContext());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(rootView);
		layout.addView(pinView);

		// The input connection targets the inner browse view rather than the wrapper, so replayed
		// keys reach the rows.
		inputConnection = new BaseInputConnection(rootView, true);

		return layout;
	}

	@Override
	public void onDestroyView() {
		// Detaches the PIN view from the subscription holder before the view hierarchy is torn
		// down.
		if (subscriptions != null) {
			subscriptions.removeListener(pinView);
		}
		super.onDestroyView();
	}

	/**
	 * Both hooks return null because the content is the Leanback view created in onCreateView.
	 */
	@Override
	public ViewGroup getContentContainer() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
	}

	@Override
	public androidx.leanback.app.HeadersSupportFragment onCreateHeadersSupportFragment() {
		return new androidx.leanback.app.HeadersSupportFragment();
	}

	/**
	 * Background manager owned and attached by the host activity; this fragment only sets its
	 * color.
	 */
	private BackgroundManager getStatusBarHelper() {
		BackgroundManager statusBarHelper = ((RoomsTvActivity) getActivity()).getStatusBarHelper();
		return statusBarHelper;
	}

	@Override
	public void onPause() {
		pinView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		pinView.onResume();

		BackgroundManager statusBarHelper = getStatusBarHelper();
		int primaryColor = getSafeContext().getColor(R.color.bg_dark_blue);
		// Switch the background to the plain color and drop any drawable
		statusBarHelper.setColor(primaryColor);
	}

	/**
	 * Returns the host when it implements PlaybackControls, else null, so each wrapper below does
	 * nothing without it.
	 */
	private PlaybackControls getPlaybackControls() {
		Activity activity = getActivity();
		if (activity instanceof PlaybackControls) {
			return (PlaybackControls) activity;
		}
		return null;
	}

	/**
	 * In RoomsTvActivity, stop opens the profile side menu, pause the settings side menu, play the
	 * parental unlock challenge, and skipToNext turns kids mode on; the option entries rely on
	 * these mappings.
	 */
	private void stopPlayback() {
		PlaybackControls playbackControls = getPlaybackControls();
		if (playbackControls != null) {
			playbackControls.stop();
		}
	}

	private void pausePlayback() {
		PlaybackControls playbackControls = getPlaybackControls();
		if (playbackControls != null) {
			playbackControls.pause();
		}
	}

	private void startPlayback() {
		PlaybackControls playbackControls = getPlaybackControls();
		if (playbackControls != null) {
			playbackControls.play();
		}
	}

	private void skipToNext() {
		PlaybackControls playbackControls = getPlaybackControls();
		if (playbackControls != null) {
			playbackControls.skipToNext();
		}
	}

	/**
	 * Rebuilds the options row from scratch. In kids mode it holds only the unlock entry;
	 * otherwise it holds profile and settings, plus the lock entry when visible is true. It
	 * returns early if the options adapter does not exist yet.
	 */
	private void showOptionsMenu(boolean tvConnected, boolean visible, Boolean isTrial, ArrayObjectAdapter adapter) {
		if (adapter == null) {
			return;
		}

		List<TvOptionAdapter.TvOption> options = new ArrayList<>(1);

		adapter.clear();

		if (viewModel.isKidsModeEnabled()) {
			options.add(new TvOptionAdapter.TvOption(getString(R.string.menu_user_parental_unlock), R.drawable.ic_unlock_48dp, v -> {
				startPlayback();
			}));
		} else {
			options.add(new TvOptionAdapter.TvOption(getString(R.string.menu_user_profile), R.drawable.ic_tv_profile, v -> {
				stopPlayback();
			}));
			options.add(new TvOptionAdapter.TvOption(getString(R.string.menu_user_settings), R.drawable.ic_tv_settings, v -> {
				pausePlayback();
			}));
			if (visible) {
				options.add(new TvOptionAdapter.TvOption(getString(R.string.menu_user_parental_lock), R.drawable.ic_lock_48dp, v -> {
					skipToNext();
				}));
			}
		}

		// Passing a null diff callback makes the adapter replace its whole list.
		adapter.setItems(options, null);
	}

	/**
	 * Adds a row for each named room whose header is not yet present, then schedules removal of
	 * rows whose headers match no room. New rows go just before the options row when it exists,
	 * except RECENT_ITEMS rooms, which go to the top. Example: with headers [A, Options], size 2
	 * gives index 1, so a new room B yields [A, B, Options].
	 */
	private void updateRooms(List<Room> rooms, boolean isTrial) {
		this.rooms = rooms;

		String optionsTitle = getString(R.string.menu_options);
		boolean headerContainsOptions = playlistPresenter.containsItem(optionsTitle);

		for (Room room : rooms) {
			// A presenter is built for every room, including rooms whose row already exists; only
			// the presenters of newly added rows are kept.
			RecommendationPresenter roomPresenter = new RecommendationPresenter
				(getSafeContext(), subscriptions, viewModel, room, createRoomContext(room), createPresenterRegistry(), this::isSelectedRoom);

			String roomName = room.getName();
			if (!TextUtils2.isBlank(roomName) && !playlistPresenter.containsItem(roomName)) {
				int index = playlistPresenter.size();
				if (headerContainsOptions) {
					index--;
				}

				boolean isRecommended = room.getType() == Room.Type.RECENT_ITEMS;
				if (isRecommended) {
					index = 0;
				}

				ContentRow contentRow = new ContentRow(new HeaderItem(roomName), roomPresenter);
				playlistPresenter.add(index, contentRow);
			}
		}

		// Headers to drop are those matching no room name and not the options title; the options
		// comparison ignores case, while the room match does not.
		List<String> items = playlistPresenter.getItemIds();
		List<String> roomIds = collectRoomIds(rooms);
		Stream itemStream = Stream.of(items);
		Iterator notInRooms = new ObjFilter<>(itemStream.iterator(), (Predicate<String>) item -> !roomIds.contains(item));
		Iterator removable = new ObjFilter<>(notInRooms, (Predicate<String>) key -> !key.equalsIgnoreCase(optionsTitle));
		Collector collector = Collectors.toList();
		Object collected = collector.supplier().get();
		while (removable.hasNext()) {
			((List) collected).add(removable.next());
		}
		Function finisher = collector.finisher();
		List<String> itemsToRemove = (List) (finisher != null ? finisher.apply(collected) : collected);

		if (!itemsToRemove.isEmpty()) {
			removeItemsLater(itemsToRemove);
		}

		// Only while no item has gained focus, the selection moves to row 1 when isTrial is true
		// and to row 0 otherwise.
		if (isInitialSelection()) {
			setSelectedPosition(isTrial ? 1: 0);
		}
	}

	/**
	 * Posts the removal to the current thread's looper, which is the main thread because
	 * updateRooms runs from a main-thread subscription. Selection is reset to 0 first and clamped
	 * afterward; if every row is removed, size 0 makes it -1.
	 */
	private void removeItemsLater(List<String> itemsToRemove) {
		new Handler().post(() -> {
			setSelectedPosition(0);

			for (String key : itemsToRemove) {
				playlistPresenter.removeItem(key);
			}

			if (getSelectedPosition() >= playlistPresenter.size()) {
				setSelectedPosition(playlistPresenter.size() - 1);
			}
		});
	}


	/**
	 * Handed to each RecommendationPresenter; compares the focused room's id with the given room's
	 * id, and answers false when the focused id is null.
	 */
	private Boolean isSelectedRoom(Room room) {
		if (focusedRoom.getId() != null) {
			return focusedRoom.getId().equals(room.getId());
		}
		return false;
	}

	private boolean isInitialSelection() {
		return selectedRoomIndex == -1;
	}

	/**
	 * Starts the row adapter with only the options row; the options adapter kept here is the one
	 * showOptionsMenu fills.
	 */
	private void initPresenters() {
		playlistPresenter = new PlaylistPresenter(new RowAdapter());

		String optionsTitle = getString(R.string.menu_options);
		List<Row> rows = new ArrayList<>(5);
		if (!playlistPresenter.containsItem(optionsTitle)) {
			optionsAdapter = new ArrayObjectAdapter(new TvOptionAdapter());
			rows.add(new ContentRow(new HeaderItem(optionsTitle), optionsAdapter));
		}

		playlistPresenter.setItems(rows, null);
		setAdapter(playlistPresenter);
	}

	private void openItemDetails(ItemDetails itemDetails) {
		getHatchApplication().getAccountService().showItemDetails(itemDetails);
	}

	/**
	 * Builds a fresh context per room; the only shared part is the rooms view model from the home
	 * view model.
	 */
	private RoomContext createRoomContext(Room room) {
		return new RoomContext(room, null, new HashMap<>(), null, 0, viewModel.getRoomsViewModel(), null);
	}

	/**
	 * Maps each RecommendationPresenter row class to an item adapter: featured rows use
	 * FeaturedItemViewHolder, grid rows GridItemViewHolder and multi rows WideItemViewHolder, and
	 * every holder opens item details on click. A new registry is built for every room.
	 */
	private ClassPresenterSelector createPresenterRegistry() {
		ClassPresenterSelector registry = new ClassPresenterSelector();
		registry.addClassPresenter(RecommendationPresenter.FeaturedRow.class, new ItemRowAdapter<>(subscriptions,
			(p, i) -> FeaturedItemViewHolder.inflate(p, i, this::openItemDetails)));
		registry.addClassPresenter(RecommendationPresenter.GridRow.class, new ItemRowAdapter<>(subscriptions,
			(p, i) -> GridItemViewHolder.create(p, i, this::openItemDetails)));
		registry.addClassPresenter(RecommendationPresenter.MultiRow.class, new ItemRowAdapter<>(subscriptions,
			(p, i) -> WideItemViewHolder.create(p, i, this::openItemDetails)));
		return registry;
	}

	private void bindSelectionListeners() {
		setOnItemViewClickedListener(this::onItemClick);
		setOnItemViewSelectedListener(this::onItemFocused);
	}

	/**
	 * Wires three streams. Rooms combined with the has-recents flag go to updateRooms on the main
	 * thread. View-model key events are replayed unless the host reports a bottom popup on its
	 * back stack. The TV-connected, trial and show-home flags rebuild the options row.
	 */
	private void bindViewModel() {
		// The refresh message is built but not written anywhere
		subscribeToAction(Observable.combineLatest(viewModel.hasRooms(), viewModel.getRooms(),
			RecommendationsFragment::combineRooms)
			.observeOn(AndroidSchedulers.mainThread())
			.doOnNext((pair) -> new StringBuilder("Triggered rooms refresh!!!! rooms.size=").append(pair.first.size())
				.append(" hasRecents=").append((Object) pair.second).toString()),
			pair -> updateRooms(pair.first, pair.second));

		subscribeToAction(viewModel.getKeyEvents()
			.filter(keyEvent -> {
				PlaybackControls playbackControls = getPlaybackControls();
				if (playbackControls != null) {
					return !playbackControls.isBuffering();
				}
				return true;
			}), this::handleKeyEvent);

		// Triple::of produces an ImmutableTriple, which is the type onRoomsChanged casts to.
		subscribeToAction(Observable.combineLatest(viewModel.observeTvConnected(), viewModel.observeIsTrial(), viewModel.observeShowHome(), Triple::of),
			this::onRoomsChanged);
	}

	/**
	 * Drops RECENT_ITEMS rooms when hasRecents is false and passes the list through otherwise; the
	 * flag rides along as the pair's second value, which updateRooms receives as isTrial. Example:
	 * [Recent, Games] with false gives [Games].
	 */
	public static Pair<List<Room>, Boolean> combineRooms(Boolean hasRecents, List<Room> rooms) {
		if (!hasRecents) {
			Stream roomStream = Stream.of(rooms);
			Iterator iterator = new ObjFilter<>(roomStream.iterator(), (Predicate<Room>) it -> it.getType() != Room.Type.RECENT_ITEMS);
			ArrayList filtered = new ArrayList<>();
			while (iterator.hasNext()) {
				filtered.add(iterator.next());
			}
			rooms = filtered;
		}
		return Pair.create(rooms, hasRecents);
	}

	/**
	 * Matches a row to a room when the header name equals the room name, so rooms sharing a name
	 * resolve to the first; returns null before any rooms arrive or for a row with no header.
	 */
	private Room findRoomForRow(Row row) {
		if (rooms == null || row == null || row.getHeaderItem() == null) {
			return null;
		}
		String name = row.getHeaderItem().getName();
		for (Room room : rooms) {
			if (name != null && name.equals(room.getName())) {
				return room;
			}
		}
		return null;
	}

	/**
	 * Returns the room names in list order, nulls included; updateRooms compares them with the
	 * adapter's item ids.
	 */
	private List<String> collectRoomIds(List<Room> rooms) {
		Stream roomStream = Stream.of(rooms);
		Iterator iterator = new ObjMap<>(roomStream.iterator(), (Function<Room, String>) Room::getName);
		Collector collector = Collectors.toList();
		Object collected = collector.supplier().get();
		while (iterator.hasNext()) {
			((List) collected).add(iterator.next());
		}
		Function finisher = collector.finisher();
		return (List) (finisher != null ? finisher.apply(collected) : collected);
	}

	/**
	 * Option holders run their own click action. Other holders handle the click, and when the row
	 * maps to a room an APP_SELECTGAME event is logged with the room id, the item id, FEATURED as
	 * the display block and ROOM as the context.
	 */
	private void onItemClick(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder oldSelection, Row row) {
		if (viewHolder instanceof TvOptionAdapter.TvOptionViewHolder) {
			((TvOptionAdapter.TvOptionViewHolder) viewHolder).dispatchClick();
		} else {
			if (viewHolder instanceof ItemViewHolder) {
				((ItemViewHolder) viewHolder).handleClick();
			}


			ItemDetails selectedItem = ((ItemViewHolder) viewHolder).getSelectedItem();
			Room clickedRoom = findRoomForRow(row);
			if (clickedRoom == null) {
				return;
			}
			Map<String, String> dataValues = ListUtil.mapOf("roomId", clickedRoom.getId(),
				"itemId", selectedItem.getItemId());
			dataValues.put("itemDisplayedIn", RoomBlock.Type.FEATURED.getAnalyticsName());
			dataValues.put("context", "ROOM");

			getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SELECTGAME", dataValues);
		}
	}

	/**
	 * When focus lands on anything other than an item, it clears the focus state and the browsed
	 * index. Otherwise it keeps the holder, resolves the row's room, and logs APP_BROWSE_ROOMS
	 * only when the row index changes, while APP_SCROLL_ROOM is logged on every item focus.
	 * Example: focusing two items in row 2 logs one browse and two scrolls.
	 */
	private void onItemFocused(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder oldSelection, Row row) {
		boolean itemSelected = item != null && viewHolder instanceof ItemViewHolder;
		if (!itemSelected) {
			focusedViewHolder = null;
			selectedRoomIndex = -1;
			return;
		} else {
			focusedViewHolder = (ItemViewHolder) viewHolder;
		}

		int rowIndex = playlistPresenter.indexOf(row);
		if (rowIndex < 0) {
			return;
		}

		Room rowRoom = findRoomForRow(row);
		if (rowRoom == null) {
			return;
		}
		focusedRoom = rowRoom;
		Map<String, String> dataValues = ListUtil.mapOf("roomId", focusedRoom.getId(),
			"roomIndex", String.valueOf(rowIndex));

		boolean roomChanged = rowIndex != selectedRoomIndex;
		if (roomChanged) {
			selectedRoomIndex = rowIndex;
			getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_BROWSE_ROOMS", dataValues);
		}

		// Marks the row's presenter visible and adds the item's position within that row, under
		// the rowIndex key, to the scroll event.
		if (row instanceof ContentRow) {
			((RecommendationPresenter) ((ContentRow) row).getAdapter()).setVisible(true);

			int itemIndex = ((RecommendationPresenter) ((ContentRow) row).getAdapter()).indexOf(item);

			dataValues.put("rowIndex", String.valueOf(itemIndex));
			getHatchApplication().getClientInfo().logStreamWithContext(LogStream.USER, "APP_SCROLL_ROOM", dataValues);
		}
	}

	/**
	 * Unpacks positionally: left is the TV-connected flag, middle is the trial flag passed as
	 * visible, so it decides the lock entry, and right is the show-home flag passed as isTrial.
	 */
	public void onRoomsChanged(Triple<Boolean, Boolean, Boolean> tvConnectedRoomsAvailable) {
		ImmutableTriple<Boolean, Boolean, Boolean> values = (ImmutableTriple<Boolean, Boolean, Boolean>) tvConnectedRoomsAvailable;
		showOptionsMenu(values.left, values.middle,
			values.right, optionsAdapter);
	}

	@Override
	public boolean usesErrorHandler() {
		return false;
	}

}
