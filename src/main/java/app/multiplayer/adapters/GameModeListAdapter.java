/*
 * Builds and displays a list of game modes for an item: multiplayer rows come first, then a
 * divider, then single-player rows. The constructor subscribes to two streams. Each game-modes
 * emission rebuilds the whole row list through buildItems and refreshes everything. Each
 * selected-mode emission only stores the mode and rebinds the existing rows. Row kinds travel as
 * view-type ints inside ListItem wrappers, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the three constants.
 */
package app.multiplayer.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.multiplayer.GameModeDividerViewHolder;
import live.hatch.view.multiplayer.GameModeViewHolder;

import app.multiplayer.group.GameModesDisplay;
import app.multiplayer.group.ItemWithVersion;
import app.ui.scroll.ListItem;
import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class GameModeListAdapter extends BaseRecyclerViewAdapter<RecyclerView.ViewHolder> {

	public final static int VIEW_TYPE_MULTIPLAYER = 1;
	public final static int VIEW_TYPE_SINGLE_PLAYER = 2;
	public final static int VIEW_TYPE_DIVIDER = 3;

	public final Action1<ItemDetails> onItemSelected;
	/**
	 * Starts empty, so the list has no rows until the first game-modes emission replaces it with a
	 * freshly built list.
	 */
	public List<ListItem> items = Collections.emptyList();
	public final boolean showPlayerCount;
	/**
	 * The selected mode is handed to every game-mode row when it is bound; it stays 1 until the
	 * selected-mode stream emits.
	 */
	public int gameMode = 1;

	public GameModeListAdapter(
			final Context context,
			final Observable<GameModesDisplay> gameModeListDetails,
			final Observable<Integer> selectedGameMode,
			final Action1<ItemDetails> onItemSelected,
			final boolean showPlayerCount
	) {
		super(context);
		this.onItemSelected = onItemSelected;
		this.showPlayerCount = showPlayerCount;

		lifecycleDispatcher.subscribeAction(gameModeListDetails, gameModesDisplay -> {
			buildItems(gameModesDisplay);
			notifyDataSetChanged();
		});

		lifecycleDispatcher.subscribeAction(selectedGameMode, gameMode -> {
			this.gameMode = gameMode;
			// A selection change only affects how rows are bound, so rows are rebound in place
			// rather than rebuilt.
			notifyItemRangeChanged(0, getItemCount());
		});
	}

	private void buildItems(final GameModesDisplay gameModesDisplay) {
		final List<ItemDetails> gameModes = gameModesDisplay.getGameModes();
		// Capacity leaves one extra slot because the divider may be appended to this list.
		final List<ListItem> multiplayerItems = new ArrayList<>(gameModes.size() + 1);
		final List<ListItem> singlePlayerItems = new ArrayList<>(gameModes.size() + 1);
		final String mainItemName = gameModesDisplay.getItemDetails().getName();

		for (final ItemDetails itemDetails : gameModes) {
			String gameModeName = itemDetails.getGameModeName();
			if (gameModeName == null) {
				gameModeName = itemDetails.getName();
			}
			// A mode with one or fewer own content entries counts as single-player. For example,
			// counts 3, 1 and 0 put the first mode under multiplayer and the other two under
			// single-player.
			final boolean isSinglePlayerContent = itemDetails.getOwnContentCount() <= 1;
			if (isSinglePlayerContent) {
				// Inside a user group, or when the mode has the main item's name, the row shows
				// the generic single-player label instead of the mode name.
				final boolean singlePlayerCopy = gameModesDisplay.isInUserGroup()
						|| Objects.equals(mainItemName, gameModeName);
				final String displayName = singlePlayerCopy
						? context.getString(R.string.game_mode_select_play_single_player)
						: gameModeName;
				final ItemWithVersion itemWithVersion = new ItemWithVersion(itemDetails, displayName);
				singlePlayerItems.add(new ListItem(VIEW_TYPE_SINGLE_PLAYER, itemWithVersion));
			} else {
				multiplayerItems.add(new ListItem(VIEW_TYPE_MULTIPLAYER, new ItemWithVersion(itemDetails, gameModeName)));
			}
		}

		// The divider and single-player rows are appended after all multiplayer rows, so the
		// example above yields multiplayer, divider, single, single. With no single-player modes
		// no divider is added; with no multiplayer modes the divider leads the list with its line
		// hidden.
		if (!singlePlayerItems.isEmpty()) {
			final String dividerText = context.getString(R.string.sign_in_options_sign_in_separator);
			final boolean hideLine = multiplayerItems.isEmpty();
			multiplayerItems.add(new ListItem(VIEW_TYPE_DIVIDER, new GameModeDividerViewHolder.DividerItem(dividerText, hideLine)));
			multiplayerItems.addAll(singlePlayerItems);
		}

		items = multiplayerItems;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ListItem listItem = items.get(position);
		switch (listItem.getViewType()) {
			case VIEW_TYPE_MULTIPLAYER:
			case VIEW_TYPE_SINGLE_PLAYER:
				final GameModeViewHolder gameModeViewHolder = (GameModeViewHolder) holder;
				final boolean isAbove = ListItem.isSameTypeAsPrevious(items, position);
				final boolean isBelow = ListItem.isSameTypeAsNext(items, position);
				gameModeViewHolder.bind((ItemWithVersion) listItem.getData(), isAbove, isBelow, gameMode);
				break;
			case VIEW_TYPE_DIVIDER:
				final GameModeDividerViewHolder gameModeDividerViewHolder = (GameModeDividerViewHolder) holder;
				final GameModeDividerViewHolder.DividerItem dividerItem = (GameModeDividerViewHolder.DividerItem) listItem.getData();
				gameModeDividerViewHolder.bind(dividerItem);
				break;
			default:
				throw new RuntimeException("unknown view type: " + listItem.getViewType());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case VIEW_TYPE_MULTIPLAYER:
				// Both game-mode kinds share one holder class, and the boolean separates
				// multiplayer (true) from single-player (false).
				return new GameModeViewHolder(inflater, parent, true, showPlayerCount, onItemSelected);
			case VIEW_TYPE_SINGLE_PLAYER:
				return new GameModeViewHolder(inflater, parent, false, showPlayerCount, onItemSelected);
			case VIEW_TYPE_DIVIDER:
				return new GameModeDividerViewHolder(inflater, parent);
			default:
				throw new RuntimeException("unknown view type: " + viewType);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

}
