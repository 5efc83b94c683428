/*
 * Renders a paged list of mixed competition-manager rows (games, device groups, create-group
 * entries and leaderboard entries) from a PartialList2 that may have unloaded slots. Each emission
 * replaces the whole list and refreshes every row, and the given listener is handed to the paged
 * base adapter, which receives PAGE_SIZE. getItemViewType maps each item's
 * CompetitionManagerDetailsListItemType to a view type, shows unloaded slots as loading rows and a
 * completely empty list as one no-games row. onBindViewHolder then casts each holder to the class
 * onCreateViewHolder built for that type.
 */
package app.competition.list;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.data.competition.CompetitionManagerDetailsListItemType;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.competition.CompetitionDeviceGroupViewHolder;
import live.hatch.view.competition.CompetitionGameViewHolder;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.competition.data.StageDeviceGroup;
import app.ui.recycler.SimpleViewHolder;
import q.a.v3.paging.PagedViewAdapter;
import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.functions.Action1;

public class CompetitionManagerAdapter extends PagedViewAdapter<PagedViewHolder> {

    public static final String LOG_TAG = "CompGamesDevGroupA";

    public static final int PAGE_SIZE = 20;
    public static final int INITIAL_PAGE_SIZE = 20;

    /**
     * Starts as an incomplete list rather than null, so the count and type methods can run before
     * the first emission.
     */
    public PartialList2<Pair<CompetitionManagerDetailsListItemType, Object>> items = PartialList2.createIncomplete();
    
    public final Action1<StageDeviceGroup> onDeviceGroupClick;
    public final Action1<ItemDetails> onCreateGroupClick;
    public final Action1<ItemDetails> onLeaderboardClick;

    public CompetitionManagerAdapter(
            Context c,
            Observable<PartialList2<Pair<CompetitionManagerDetailsListItemType, Object>>> items,
            PartialList<Pair<CompetitionManagerDetailsListItemType, Object>> listener,
            Action1<StageDeviceGroup> onDeviceGroupClick,
            Action1<ItemDetails> onCreateGroupClick,
            Action1<ItemDetails> onLeaderboardClick
    ) {
        super(c, PAGE_SIZE);
        this.onLeaderboardClick = onLeaderboardClick;
        setListener(listener);
        this.onDeviceGroupClick = onDeviceGroupClick;
        this.onCreateGroupClick = onCreateGroupClick;
        lifecycleDispatcher.subscribeAction(items, m -> {
            this.items = m;
            notifyDataSetChanged();
        });
    }
    
    public static final int VIEW_TYPE_GAME = 1;
    public static final int VIEW_TYPE_NO_GAMES = 2;
    public static final int VIEW_TYPE_DEVICE_GROUP = 3;
    public static final int VIEW_TYPE_CREATE_DEVICE_GROUP = 4;
    public static final int VIEW_TYPE_ITEM_LEADERBOARD = 5;
    public static final int VIEW_TYPE_LOADING = 6;

    @Override
    public void onBindViewHolder(PagedViewHolder holder, int position) {
        // The bound position is recorded before the null check, so loading rows also carry their
        // position.
        holder.setBoundPosition(position);
        final Pair<CompetitionManagerDetailsListItemType, Object> item = items.get(position);
        // not loaded yet
        if (item == null)
            return;
        // Each case must cast to the holder class that onCreateViewHolder builds for the view type
        // getItemViewType gives this item type, e.g. DEVICE_GROUP to VIEW_TYPE_DEVICE_GROUP to
        // CompetitionDeviceGroupViewHolder; changing one mapping without the others causes a
        // ClassCastException.
        switch (item.first) {
            case VIEW_ITEM_LEADERBOARD:
                ((LeaderboardItemViewHolder)holder).bindItem((ItemDetails)item.second);
                break;
            case ITEM_DETAILS:
                ((CompetitionGameViewHolder)holder).bind((ItemDetails)item.second);
                break;
            case DEVICE_GROUP:
                ((CompetitionDeviceGroupViewHolder)holder).bind((StageDeviceGroup)item.second);
                break;
            case CREATE_DEVICE_GROUP:
                ((DeviceGroupCreateViewHolder)holder).bindItem((ItemDetails)item.second);
                break;
        }
    }

    @Override
    public PagedViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case VIEW_TYPE_GAME:
                // Game rows in this list are created without a click action.
                return new CompetitionGameViewHolder(inflater, parent, null);
            case VIEW_TYPE_CREATE_DEVICE_GROUP:
                return new DeviceGroupCreateViewHolder(inflater, parent, onCreateGroupClick);
            case VIEW_TYPE_DEVICE_GROUP:
                return new CompetitionDeviceGroupViewHolder(inflater, parent, onDeviceGroupClick);
            case VIEW_TYPE_ITEM_LEADERBOARD:
                return new LeaderboardItemViewHolder(inflater, parent, onLeaderboardClick);
            case VIEW_TYPE_LOADING:
                return new SimpleViewHolder(inflater.inflate(R.layout.category_loading, parent, false));
            case VIEW_TYPE_NO_GAMES:
                return new SimpleViewHolder(inflater.inflate(R.layout.competition_editor_no_games, parent, false));
            // Fails fast on a type outside the six constants; getItemViewType returns only those
            // six.
            default:
                throw new RuntimeException("unknown item view type: " + type);
        }
    }

    /**
     * When the partial list reports no rows, the one row kept here is the one getItemViewType
     * returns as VIEW_TYPE_NO_GAMES if the list is completely empty.
     */
    @Override
    public int getItemCount() {
        // at least one row, for the "no games" placeholder
        return Math.max(1, items.getEndFor(PAGE_SIZE));
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before the lookup, so the placeholder row never reaches items.get.
        if (items.isCompletelyEmpty())
            return VIEW_TYPE_NO_GAMES;
        final Pair<CompetitionManagerDetailsListItemType, Object> item = items.get(position);
        // A null slot is a page not yet loaded; it shows as a loading row, and onBindViewHolder
        // leaves it unbound.
        if (item == null)
            return VIEW_TYPE_LOADING;
        switch (item.first) {
            case VIEW_ITEM_LEADERBOARD:
                return VIEW_TYPE_ITEM_LEADERBOARD;
            case ITEM_DETAILS:
                return VIEW_TYPE_GAME;
            case DEVICE_GROUP:
                return VIEW_TYPE_DEVICE_GROUP;
            case CREATE_DEVICE_GROUP:
                return VIEW_TYPE_CREATE_DEVICE_GROUP;
            // An unexpected item type is logged and shown as a loading row instead of throwing,
            // and onBindViewHolder has no case for it, so it stays unbound.
            default:
                Log.e(LOG_TAG, "Unknown item type: " + item.first);
                return VIEW_TYPE_LOADING;
        }
    }
}
