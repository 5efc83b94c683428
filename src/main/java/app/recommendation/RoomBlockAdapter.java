package app.recommendation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import g.c.a.b;
import g.c.a.b$b;
import g.c.a.c;
import g.c.a.f_2;
import g.c.a.g_2;
import g.c.a.h.e_2;
import g.c.a.j.a;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.RoomBlock;

import app.ui.recycler.BindableListHolder;
import app.ui.recycler.ImageListAdapter;

import rx.functions.Action2;

/**
 * Shows one RoomBlock as a list of rows: a spacer row at index 0, followed by one row per item.
 */
public class RoomBlockAdapter extends ImageListAdapter<RecyclerView.d0> {
    public final RecommendationDependencies source;
    public final Action2<Integer, Integer> rangeListener;
    public final RoomContext defaultStyle;
    public final RoomBlock block;
    public final RecommendedContentAdapter.BlockTypeData rowSource;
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
    public void K0(RecyclerView.d0 holder, int i) {
        final RecommendedContentAdapter.RowData itemData = rows.get(i);
        // Rows without their own subRoomContext fall back to defaultStyle.
        RoomContext perItemStyle = itemData.subRoomContext != null ? itemData.subRoomContext : defaultStyle;
        // The spacer holder is not a RecommendationGridRow, so it is left unbound.
        if (holder instanceof RecommendationGridRow) {
            ((RecommendationGridRow) holder).bindRow(itemData.items, perItemStyle, itemData.itemRowIndex, itemData.rowOffset);
        }
    }

    @Override
    public RecyclerView.d0 Q0(ViewGroup parent, int viewType) {
        // The footer type selects the spacer. Any other view type builds a grid row, whose
        // constructor receives viewType minus 100.
        if (viewType == RecommendedContentAdapter.FOOTER_TYPE_DATA.typeId) {
            return new RecommendationFooterWrapper((ViewGroup) inflater.inflate(R.layout.view_horizontal_list_spacer, parent, false));
        }

        BindableListHolder<ItemDetails, RoomContext> rowHolder = new RecommendationGridRow(inflater, viewType - 100, parent, source, rangeListener, compact);
        rowHolder.findViews();
        return rowHolder;
    }

    @Override
    public int z(int position) {
        return rows.get(position).typeData.viewType();
    }

    @Override
    public int t() {
        return rows.size();
    }

    /**
     * Rows are rebuilt from scratch on each call; the previous list is replaced, not merged.
     */
    public void setItems(List<ItemDetails> items, int itemRowIndex) {
        buildRows(block, rowSource, items, style, itemRowIndex);
        G();
    }

    public static RecommendedContentAdapter.RowData createRow(RoomBlock block, RecommendedContentAdapter.BlockTypeData rowSource, RoomContext style, int itemRowIndex, c t) {
        // Each row wraps a single-element list, so there is exactly one item per row.
        return new RecommendedContentAdapter.RowData(block, rowSource, Collections.singletonList(t.b), style, itemRowIndex, t.a_5);
    }

    private void buildRows(RoomBlock block, RecommendedContentAdapter.BlockTypeData rowSource, List<ItemDetails> itemsList, RoomContext roomContext, int itemRowIndex) {
        // Index each item and turn it into a row; a spacer row goes first.
        g_2 detailsIterable = g_2.t(itemsList);
        f_2 itemCountIncrementTrigger = new f_2(detailsIterable);
        g.c.a.k.g_2 itrWithIndex = new g.c.a.k.g_2<>(new a<>(0, 1, detailsIterable.d), itemCountIncrementTrigger);
        e_2 toRow = (e_2<c, RecommendedContentAdapter.RowData>) t -> createRow(block, rowSource, roomContext, itemRowIndex, t);
        Iterator rowIterator = new g.c.a.k.f_2<>(itrWithIndex, toRow);
        g.c.a.a collector = b.a();
        Object collected = ((b.c) collector).a.get();
        while (rowIterator.hasNext()) {
            Object row = rowIterator.next();
            if ((b$b) ((b.c) collector).b == null) {
                throw null;
            }
            ((List) collected).add(row);
        }
        e_2 finisher = ((b.c) collector).c;

        rows = (List) (finisher != null ? finisher.apply(collected) : collected);
        // Adding at index 0 needs a mutable list. An empty itemsList still leaves the spacer row,
        // and item rows always start at index 1.
        rows.add(0, new RecommendedContentAdapter.RowData(null, RecommendedContentAdapter.FOOTER_TYPE_DATA));
    }

}
