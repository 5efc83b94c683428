/*
 * Base fragment for a room screen. Room data is written into the arguments by withRoom or
 * putRoomArguments and read back by getters that fall back to null, false or -1. Scroll analytics
 * are queued in subscriptions2, which is registered on subscriptions at first start and flushed in
 * onVisible. The recycler view's vertical scroll offset is saved with the instance state and
 * restored once the view is created. Other helpers open a room in whichever main activity hosts
 * the fragment, or fetch the host's recommendations view model.
 */
package app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.activity.MainActivity;
import live.hatch.data.LogStream;
import live.hatch.data.item.Room;
import live.hatch.view.component.ExtendedRecyclerView;

import app.AnalyticsParams;
import app.model.ArgbColor;
import app.util.DeferredActions;
import app.viewmodel.BaseViewModel;
import app.feature.recommendations.RecommendationsViewModel;

public abstract class RoomFragment<VMType extends BaseViewModel> extends BaseFragment<VMType> {
	public static final String KEY_DISPLAY_ROOM_ID = "display-room-id";
	public static final String KEY_AD_CONTEXT = "ad-context";
	public static final String KEY_OVERLAY_COLOR = "content-overlay-color";
	public static final String KEY_SIGN_IN_REQUIRED = "sign-in-required";
	public static final String KEY_ROOM_INDEX = "room-index";
	public static final String KEY_ROOM_NAME = "room-name";
	public static final String KEY_IS_HIDDEN_ROOM = "is-hidden-room";
	public static final String KEY_ROOM_SCROLL = "room-scroll";
	
	/**
	 * Holds the scroll-logging actions queued by trackRoomScroll and trackSubRoomScroll. onVisible
	 * calls its flushPending.
	 */
	public final DeferredActions subscriptions2 = new DeferredActions();

	/**
	 * Replaces any existing arguments with a fresh bundle, and returns the same fragment so calls
	 * can be chained.
	 */
	public static <T extends RoomFragment<?>> T withRoom(T fragment, Room room, int roomIndex) {
		Bundle args = new Bundle();
		putRoomArguments(args, room, roomIndex);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * The overlay key is written only when the room has a color. buildRoom tests for the key with
	 * containsKey.
	 */
	public static void putRoomArguments(Bundle args, Room room, int roomIndex) {
		args.putString(KEY_DISPLAY_ROOM_ID, room.getId());
		args.putString(KEY_AD_CONTEXT, room.getAdContext());
		args.putBoolean(KEY_SIGN_IN_REQUIRED, room.isSignInRequired());
		args.putInt(KEY_ROOM_INDEX, roomIndex);
		args.putBoolean(KEY_IS_HIDDEN_ROOM, room.isHidden());
		args.putString(KEY_ROOM_NAME, room.getName());
		ArgbColor overlayColor = room.getContentOverlayColor();
		if(overlayColor != null) {
			args.putInt(KEY_OVERLAY_COLOR, overlayColor.getColorValue());
		}
	}

	@Override
	public void onFirstStart() {
		// Hooks the room-specific queue into the base subscriptions on the first start.
		subscriptions.addListener(subscriptions2);
	}

	public abstract ExtendedRecyclerView getRoomRecyclerView();

	public void trackSubRoomScroll(Room room, Room subRoom) {
		// Passes the current visibility, keyed by the sub-room id.
		subscriptions2.runOnceByKeyWhenReady(isVisibleToUser(), subRoom.getId(), () -> logSubRoomScroll(room, subRoom));
	}

	private void logSubRoomScroll(Room parentRoom, Room childRoom) {
		// Returns without logging when no application object is available.
		HatchApplication HatchApplication = getHatchApplicationOrNull();

		if (HatchApplication == null) {
			return;
		}

		Map<String, String> params = AnalyticsParams.forRoom(parentRoom, getRoomIndex());

		params.put("subRoomId", childRoom.getId());

		HatchApplication.getClientInfo().logStreamWithContext(LogStream.USER, "APP_SCROLL_SUBROOM", params);
	}

	public String getRoomId() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(KEY_DISPLAY_ROOM_ID);
	}

	public String getAdContext() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(KEY_AD_CONTEXT);
	}

	/**
	 * Rebuilds a Room from the stored id, the sign-in flag and the optional overlay color. It
	 * expects arguments to be present, as withRoom sets them.
	 */
	public Room buildRoom() {
		Room room = new Room(getRoomId(), isSignInRequired());
		Bundle args = getArguments();
		if(args.containsKey(KEY_OVERLAY_COLOR)) {
			room.setContentOverlayColor(new ArgbColor(args.getInt(KEY_OVERLAY_COLOR)));
		}

		return room;
	}

	@Override
	public void onVisible() {
		super.onVisible();

		// Now that the fragment is visible, runs the actions queued while it was hidden.
		subscriptions2.flushPending();
	}

	/**
	 * Chooses the call by the type of the host activity. The main variant also passes the index,
	 * the kids variant only the id, and any other activity does nothing.
	 */
	public void openRoomInMain(String roomId, int index) {
		FragmentActivity activity = getActivity();

		if(activity instanceof MainActivity) {
			((MainActivity) activity).openGameFromRoomLink(roomId, index);
		}
		else if(activity instanceof live.hatch.kids.activity.MainActivity) {
			((live.hatch.kids.activity.MainActivity) activity).openRoomLink(roomId);
		}
	}

	/**
	 * Casts the host to BaseActivity. Returns its view model only when it is a
	 * RecommendationsViewModel, otherwise null.
	 */
	public RecommendationsViewModel getContentPresenter() {
		BaseActivity baseActivity = (BaseActivity) getActivity();
		if(baseActivity.getViewModel() instanceof RecommendationsViewModel) {
			return (RecommendationsViewModel) baseActivity.getViewModel();
		}

		return null;
	}

	public boolean isHiddenRoom() {
		Bundle args = getArguments();
		return args != null && args.getBoolean(KEY_IS_HIDDEN_ROOM);
	}

	public boolean isSignInRequired() {
		Bundle args = getArguments();
		return args != null && args.getBoolean(KEY_SIGN_IN_REQUIRED);
	}

	public int getRoomIndex() {
		Bundle args = getArguments();
		// -1 means no arguments or no index was stored.
		return args != null ? args.getInt(KEY_ROOM_INDEX, -1) : -1;
	}

	public String getRoomName() {
		Bundle args = getArguments();
		return args == null ? null : args.getString(KEY_ROOM_NAME);
	}

	public void trackRoomScroll(Room room, int position, int totalRows) {
		// Keyed by row position.
		subscriptions2.runOnceByIdWhenReady(isVisibleToUser(), position, () -> logRoomScroll(room, position, totalRows));
	}

	private void logRoomScroll(Room room, int position, int totalRows) {
		HatchApplication HatchApplication = getHatchApplicationOrNull();

		if (HatchApplication == null) {
			return;
		}

		Map<String, String> trackingParams = AnalyticsParams.forRoom(room, getRoomIndex());

		trackingParams.put("rowIndex", String.valueOf(position));

		HatchApplication.getClientInfo().logStreamWithContext(LogStream.USER, "APP_SCROLL_ROOM", trackingParams);

		// The last row also logs a bottom event. With totalRows 10, position 9 logs both the row
		// and the bottom events, while position 8 logs only the row.
		if (position >= totalRows - 1) {
			logRoomBottomScroll(room);
		}
	}

	private void logRoomBottomScroll(Room room) {
		HatchApplication HatchApplication = getHatchApplicationOrNull();
		if (HatchApplication == null) {
			return;
		}

		//send event
		Map<String, String> trackingParams = AnalyticsParams.forRoom(room, getRoomIndex());
		HatchApplication.getClientInfo().logStreamWithContext(LogStream.USER, "APP_SCROLL_ROOMBOTTOM", trackingParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts hidden, so scroll events queue until onVisible.
		setUserVisibleHint(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		ExtendedRecyclerView roomRecyclerView = getRoomRecyclerView();
		if (roomRecyclerView != null) {
			// Saved only while a recycler view exists. onViewCreated reads it back.
			int scroll = roomRecyclerView.getCurrentScroll();
			outState.putInt(KEY_ROOM_SCROLL, scroll);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView roomRecyclerView = getRoomRecyclerView();
		if (savedInstanceState != null && roomRecyclerView != null) {
			//horrible passing of vertical scroll to recyclerview
			int rowsScroll = savedInstanceState.getInt(KEY_ROOM_SCROLL, 0);
			if (rowsScroll > 0) {
				// Posted so it runs after layout, and scrolls by the gap between the saved and
				// current offsets. For example, saved 600 and current 0 scroll by 600. A zero or
				// missing value skips the restore.
				roomRecyclerView.post(() -> roomRecyclerView.scrollBy(0, rowsScroll - roomRecyclerView.computeVerticalScrollOffset()));
			}
		}
	}

}
