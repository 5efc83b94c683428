/*
 * Shows one recommendation block as a horizontal, snapping list inside a larger recycler. The
 * constructor inflates the row and sets up a horizontal LinearLayoutManager, a RoomBlockAdapter
 * registered with the holder's presenter, a divider decoration and an optional shared view pool.
 * bind then hands new items and the block index to that adapter.
 */
package live.hatch.view.recommended;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedRecyclerView;

import app.recommendation.RecommendationDependencies;
import app.recommendation.RecommendedContentAdapter;
import app.recommendation.RoomBlockAdapter;
import app.recommendation.RoomContext;
import app.ui.recycler.FlingSnapHelper;
import app.ui.recycler.LifecycleViewHolder;

import rx.functions.Action2;

public class RecommendedCarouselRow extends LifecycleViewHolder {

    public final RoomBlockAdapter adapter;

    @BindView(R.id.recommended_grid_row_carousel_list)
    public ExtendedRecyclerView listView;

    public RecommendedCarouselRow(LayoutInflater from, RecyclerView.RecycledViewPool recycledViewPool,
            ViewGroup parent, RecommendationDependencies dependencies,
            Action2<Integer, Integer> listener, RecommendedContentAdapter.BlockTypeData typeData,
            RoomContext roomContext, boolean dimRoomPageAdImages) {
        // Inflated without attaching to the parent, so the outer RecyclerView adds the row itself.
        super(inflateRow(from, R.layout.recommended_grid_row_carousel, parent));
        ButterKnife.bind(this, itemView);
        // The list view's context is used for the divider drawable and the decoration, while
        // from's context goes to the layout manager and the adapter.
        final Context context = listView.getContext();

        LinearLayoutManager layoutManager = new LinearLayoutManager(from.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        adapter = new RoomBlockAdapter(from.getContext(), dependencies, null, typeData, null, listener, roomContext, dimRoomPageAdImages);
        presenter.addListener(adapter);

        final DividerItemDecoration decoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        final FlingSnapHelper snapHelper = new FlingSnapHelper();
        snapHelper.setStepSize(1);
        snapHelper.attachToRecyclerView(listView);

        final Drawable divider = context.getDrawable(R.drawable.horizontal_list_item_divider);
        // A missing divider drawable stops construction with IllegalArgumentException, so the
        // decoration never falls back to its default divider.
        if (divider != null) {
            decoration.setDrawable(divider);
        } else {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }

        listView.addItemDecoration(decoration);
        // A null pool leaves the list with its own pool; a shared pool lets rows reuse each
        // other's item holders.
        if (recycledViewPool != null) {
            listView.setRecycledViewPool(recycledViewPool);
        }
        // The adapter is attached last, after the layout manager, the decoration and the pool are
        // in place.
        listView.setAdapter(adapter);
    }

    public static View inflateRow(LayoutInflater from, int layoutId, ViewGroup parent) {
        return from.inflate(layoutId, parent, false);
    }

    public void bind(List<ItemDetails> items, RoomContext roomContext, int blockIndex) {
        adapter.setItems(items, blockIndex);
    }
}
