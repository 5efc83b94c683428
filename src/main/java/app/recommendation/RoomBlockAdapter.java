/*
 * Builds a vertical list in which every ItemDetails gets its own row holding just that item and
 * its index, preceded by one spacer row at position 0. setItems rebuilds the row list through
 * buildRows and then refreshes the whole adapter, and the RecyclerView callbacks read that list by
 * position. The spacer row is inflated as a plain SimpleViewHolder and left unbound, while every
 * other view type becomes a RecommendationGridRow bound with the row's items, style, item row
 * index and offset. Until setItems is first called the row list is empty and nothing is shown.
 */
package app.recommendation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;
import com.annimon.stream.IntPair;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;

import app.ui.recycler.BindableListHolder;
import app.ui.recycler.ImageListAdapter;
import app.ui.recycler.SimpleViewHolder;

import rx.functions.Action2;
import com.annimon.stream.operator.ObjMap;

public class RoomBlockAdapter extends ImageListAdapter<RecyclerView.ViewHolder> {
    public final RecommendationDependencies source;
    public final Action2<Integer, Integer> rangeListener;
    public final RoomContext defaultStyle;
    public final RoomBlock block;
    public final RecommendedContentAdapter.BlockTypeData rowSource;
    /**
     * Replaced wholesale by buildRows, so this empty starting value only serves getItemCount
     * before the first setItems.
     */
    public List<RecommendedContentAdapter.RowData> rows = Collections.emptyList();
    public final RoomContext style;
    public final boolean compact;

    public RoomBlockAdapter(Context context, RecommendationDependencies source,
                            RoomBlock block, RecommendedContentAdapter.BlockTypeData rowSource,
                            RoomContext style, Action2<Integer, Integer> rangeListener,
                            RoomContext defaultStyle,
                            boolean compact) {
        super(context);
        this.source = source;
        this.rangeListener = rangeListener;
        this.defaultStyle = defaultStyle;
        this.block = block;
        this.rowSource = rowSource;
        this.style = style;
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final RecommendedContentAdapter.RowData itemData = rows.get(i);
        // A row's own subRoomContext wins, and rows without one fall back to defaultStyle.
        RoomContext perItemStyle = itemData.subRoomContext != null ? itemData.subRoomContext : defaultStyle;
        // The spacer row at index 0 gets a SimpleViewHolder, so this check skips binding it.
        if (holder instanceof RecommendationGridRow) {
            ((RecommendationGridRow) holder).bindAll(itemData.items, perItemStyle, itemData.itemRowIndex, itemData.rowOffset);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == RecommendedContentAdapter.FOOTER_TYPE_DATA.viewType()) {
            return new SimpleViewHolder((ViewGroup) inflater.inflate(R.layout.view_horizontal_list_spacer, parent, false));
        }

        // Grid-row view types carry an offset of 100, which is removed before the type reaches
        // RecommendationGridRow.
        BindableListHolder<ItemDetails, RoomContext> rowHolder = new RecommendationGridRow(inflater, viewType - 100, parent, source, rangeListener, compact);
        // findViews runs once per created holder, before any bind.
        rowHolder.findViews();
        return rowHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).typeData.viewType();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void setItems(List<ItemDetails> items, int itemRowIndex) {
        buildRows(block, rowSource, items, style, itemRowIndex);
        notifyDataSetChanged();
    }

    public static RecommendedContentAdapter.RowData createRow(RoomBlock block, RecommendedContentAdapter.BlockTypeData rowSource, RoomContext style, int itemRowIndex, IntPair<ItemDetails> t) {
        // The pair's first value is the item's index, used as the row offset, and the second is
        // the item, wrapped as a one-element list. For index 2 and item c the row holds [c] with
        // offset 2.
        return new RecommendedContentAdapter.RowData(block, rowSource, Collections.singletonList(t.getSecond()), style, itemRowIndex, t.getFirst());
    }

    private void buildRows(RoomBlock block, RecommendedContentAdapter.BlockTypeData rowSource, List<ItemDetails> itemsList, RoomContext roomContext, int itemRowIndex) {
        // Index each item and turn it into a row; a spacer row goes first.
        Stream detailsIterable = Stream.of(itemsList);
        // Indices start at 0 and step by 1, so they match positions in itemsList, not adapter
        // positions.
        Iterator itrWithIndex = detailsIterable.indexed(0, 1).iterator();
        Function toRow = (Function<IntPair<ItemDetails>, RecommendedContentAdapter.RowData>) t -> createRow(block, rowSource, roomContext, itemRowIndex, t);
        Iterator rowIterator = new ObjMap<>(itrWithIndex, toRow);
        Collector collector = Collectors.toList();
        Object collected = collector.supplier().get();
        while (rowIterator.hasNext()) {
            Object row = rowIterator.next();
            if (collector.accumulator() == null) {
                throw null;
            }
            ((List) collected).add(row);
        }
        Function finisher = collector.finisher();

        // When the collector has no finisher, the accumulated list itself becomes rows.
        rows = (List) (finisher != null ? finisher.apply(collected) : collected);
        // Inserting after collection shifts every item row down by one. Items [a, b] give rows
        // [spacer, a@0, b@1], so adapter position 2 shows item b with offset 1. An empty item list
        // still yields the single spacer row.
        rows.add(0, new RecommendedContentAdapter.RowData(null, RecommendedContentAdapter.FOOTER_TYPE_DATA));
    }

}
