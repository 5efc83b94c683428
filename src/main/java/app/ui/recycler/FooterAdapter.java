/*
 * Extends ImageListAdapter with an optional trailing footer row. Subclasses supply the data rows
 * through dataCount, itemType, createItemHolder and bindItemHolder, and the adapter reserves
 * position dataCount for the footer. getItemViewType, onBindViewHolder and getItemCount all call
 * dataCount, so it must report the same value throughout a layout pass.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterAdapter<ViewHolderType extends RecyclerView.ViewHolder>
        extends ImageListAdapter<RecyclerView.ViewHolder> {

    /**
     * View type used for the footer row; subclass itemType values must differ from it, or
     * onCreateViewHolder would inflate the footer layout for those rows.
     */
    public static final int FOOTER_TYPE = 999999;
    public final int footerLayoutId;
    public final View footerView;
    public final Exception creationTrace;


    public FooterAdapter(Context context,
                         View footerView,
                         int footerLayoutId) {
        super(context);
        this.footerView = footerView;
        this.footerLayoutId = footerLayoutId;
        // Records the stack at construction time as an Exception object; it is stored, not thrown.
        this.creationTrace = new Exception("created from");
    }

    public abstract int itemType(int position);

    public abstract int dataCount();

    /**
     * Only notifies RecyclerView; the caller must already have added the item so that dataCount
     * includes it.
     */
    public void insertItem(int position) {
        notifyItemInserted(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == dataCount()) {
            return FOOTER_TYPE;
        } else {
            return itemType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are always created as StickyViewHolder in onCreateViewHolder, so that
        // cast holds; data rows are cast unchecked to the subclass holder type.
        if (position == dataCount()) {
            ((StickyViewHolder) holder).clearSticky(footerView);
        } else {
            bindItemHolder((ViewHolderType) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // With footerLayoutId 0 no extra row is counted, so position dataCount is never requested
        // and the footer branches are not reached. With a footer and dataCount 5 there are 6 rows:
        // positions 0 to 4 are data and 5 is the footer.
        return dataCount() + (footerLayoutId == 0 ? 0 : 1);
    }


    /**
     * Bind the data item to the view holder for the respective view type
     */
    public abstract void bindItemHolder(ViewHolderType holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // FOOTER_TYPE is for footer
        if (viewType == FOOTER_TYPE) {
            View v = inflater.inflate(footerLayoutId, parent, false);
            return new StickyViewHolder(v);
        } else {
            return createItemHolder(parent, viewType);
        }
    }


    public abstract ViewHolderType createItemHolder(ViewGroup parent, int viewType);
}
