package app.ui.recycler;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.util.RxUtils;

import rx.Observable;

/**
 * Binds a list of data items to a fixed list of child views, pairing them index by index.
 */
public abstract class BindableListHolder<DataType, ContextType>
        extends LifecycleViewHolder {

    public final Iterable<Integer> viewIds;
    public final Iterable<Float> weights;
    public List<View> views;
    public List<DataType> data;

    /**
     * @param weights layout weights applied to each child view ({@link LinearLayout.LayoutParams#weight}),
     *                or null to leave them unchanged
     */
    public BindableListHolder(View itemView,
                              Iterable<Integer> viewIds,
                              Iterable<Float> weights) {
        super(itemView);
        this.viewIds = viewIds;
        this.weights = weights;
    }

    /**
     * Call this when inflating new views to make it easier to {@link #getViews()}
     */
    public void findViews() {
        // i follows the order of views and is passed to bindView as the view index.
        int i = 0;
        // The order of viewIds sets each view's index.
        views = RxUtils.collectBlocking(viewIds, v -> {
            Observable<View> observable = v.map(id -> itemView.findViewById(id));
            if (weights == null) {
                return observable;
            } else {
                // zipWith stops at the shorter sequence, so when there are fewer weights than ids,
                // the extra views never reach views. The cast throws unless the parent uses
                // LinearLayout params.
                return observable.zipWith(weights, (v1, weight) -> {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v1.getLayoutParams();
                    layoutParams.weight = weight;
                    return v1;
                });
            }
        });
        for (View view : views) {
            bindView(view, i);
            i++;
        }
    }

    /**
     * Called for each view found in {@link #findViews()}
     *
     * @param v         one of the view bound to this viewholder
     * @param viewIndex index of <code>v</code>
     */
    public abstract void bindView(View v, int viewIndex);

    /**
     * Bind data to the view
     *
     * @param data      data to bind to view
     * @param view      one of the views inflated
     * @param itemIndex index of the itemData in the data set
     * @param viewIndex index of <code>view</code> in {@link #views}
     * @param context   context object reference
     * @param stride    increment for each view by the same data item for each view. -1 by default
     */
    public abstract void bindItem(DataType data,
                                  View view,
                                  int itemIndex,
                                  int viewIndex,
                                  ContextType context,
                                  int stride);

    /**
     * Bind each view to a data item
     *
     * @param data      currently bound data
     * @param context   context reference used to bind data
     * @param itemIndex index of data set
     */
    public void bindData(List<DataType> data,
                         ContextType context, int itemIndex) {
        // Stride is -1 when binding through this method.
        bindAll(data, context, itemIndex, -1);
    }

    public void bindAll(List<DataType> data,
                        ContextType context,
                        int itemIndex,
                        int stride) {
        this.data = data;
        // findViews() must run first; before that, views is null.
        for (int viewIndex = 0; viewIndex < views.size(); viewIndex++) {
            // Views past the end of data get a null item, so bindItem must handle null. Data items
            // beyond the view count are never bound.
            DataType dataItem = viewIndex < data.size() ? data.get(viewIndex) : null;
            View view = views.get(viewIndex);
            bindItem(dataItem,
                    view,
                    itemIndex, viewIndex,
                    context,
                    stride);
        }
    }

    /**
     * Get all views bound to this viewholder
     * @return all views
     */
    public List<View> getViews() {
        return views;
    }

    public DataType getItem(int index) {
        // Returns null when no data is bound or when index is past the end. A negative index
        // throws.
        return data != null && index < data.size() ? data.get(index) : null;
    }
}
