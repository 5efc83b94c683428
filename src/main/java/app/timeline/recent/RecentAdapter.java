/*
 * Extends the recommendation list with one extra row at position 0 that shows the last game from
 * RecentItemsViewModel. Every other position, and the total count, is shifted by headerCount()
 * before it reaches RecommendedContentAdapter. Position 0 reports TYPE_LAST_GAME, so
 * createItemHolder builds a RecentLastGameViewHolder for it. That holder's player is enabled when
 * its view attaches to the window and disabled when it detaches.
 */
package app.timeline.recent;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.hatch.data.item.Room;
import live.hatch.view.recent.RecentLastGameViewHolder;

import app.catalog.model.ReferencedItem;
import app.catalog.model.RoomSection;
import app.ui.scroll.PlaybackLocator;
import app.recommendation.RecommendedContentAdapter;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RoomContext;
import app.feature.recommendations.RecentItemsViewModel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class RecentAdapter extends RecommendedContentAdapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_LAST_GAME = 1001;

    public ReferencedItem lastGame = null;
    public final RecentItemsViewModel repository;

    public RecentAdapter(Context context, RecyclerView.RecycledViewPool viewPool,
                         Observable<List<RoomSection>> sections,
                         RecommendationDependencies source,
                         RoomContext roomContext,
                         Action1<Room> roomClickAction,
                         Action2<Integer, Integer> rangeListener,
                         RecentItemsViewModel repository,
                         Observable<Boolean> userVisibleHint,
                         PlaybackLocator playbackLocator) {
        // Progress for each room comes from repository.observeProgress, keyed by the room's item
        // id, and the other arguments are passed as fixed values.
        super(context, viewPool, sections, source, roomContext, false, null, roomClickAction,
                rangeListener, roomData -> repository.observeProgress(roomData.getItemId()),
                Observable.just(null), userVisibleHint, playbackLocator, true);
        this.repository = repository;

        // Each emission replaces lastGame and calls notifyDataSetChanged(). Until the first emission, position 0 is
        // bound with null.
        lifecycleDispatcher.subscribeAction(repository.observeFirstItem(), item -> {
            lastGame = item;
            notifyDataSetChanged();
        });
    }

    @Override
    public void bindItemHolder(RecyclerView.ViewHolder adapterViewHolder, int i) {
        // Position 0 is compared against TYPE_HEADER, and any other position i is bound as the
        // base adapter's position i - 1, so adapter position 3 shows the base adapter's entry 2.
        if (i != TYPE_HEADER) {
            super.bindItemHolder(adapterViewHolder, i - headerCount());
            return;
        }
        ((RecentLastGameViewHolder) adapterViewHolder).bindItem(lastGame);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_LAST_GAME:
                return new RecentLastGameViewHolder(parent, inflater, repository);
            default:
                // Types other than TYPE_LAST_GAME are created by the base adapter.
                return super.createItemHolder(parent, type);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Only the last-game holder has a player to toggle, and the base adapter's handling runs
        // first for every holder.
        if (holder instanceof RecentLastGameViewHolder) {
            ((RecentLastGameViewHolder) holder).enablePlayer(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof RecentLastGameViewHolder) {
            ((RecentLastGameViewHolder) holder).enablePlayer(false);
        }
    }

    @Override
    public int dataCount() {
        // The count is one more than the base count, for the leading last-game row.
        return super.dataCount() + headerCount();
    }

    @Override
    public int itemType(int position) {
        if (position != TYPE_HEADER) {
            // This is the same shift as in bindItemHolder, which keeps view types and bindings
            // aligned.
            return super.itemType(position - headerCount());
        }

        return TYPE_LAST_GAME;
    }

    private int headerCount() {
        // The header is fixed at one row, and bindItemHolder, dataCount and itemType all rely on
        // this value.
        return 1;
    }
}
