/*
 * Shows one featured recommendation in a single cell with one binder and one subscription.
 * bindItem draws only the first item using the featured keys. Every position maps to that same
 * view and binder, and focus only toggles the one container's highlight.
 */
package live.hatch.activity.tv.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import app.rx.DestructionContext;
import app.recommend.RecommendationPresenter;
import tv.recommended.items.ItemViewHolder;
import app.recommendation.ItemDisplayBinder;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.HighlightableFrameLayout;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class FeaturedItemViewHolder extends ItemViewHolder {
    public final SerialSubscription subscription = new SerialSubscription();
    @BindView(R.id.recommended_grid_row_col1)
    public View viewItem;
    @BindView(R.id.recommended_grid_container_top)
    public HighlightableFrameLayout container;
    public final ItemDisplayBinder itemBinder;
    /**
     * This binding is optional, so the field is null when the layout has no coming-soon view.
     */
    @BindView(R.id.recommended_item_coming_soon)
    public TextView comingSoonView;

    public FeaturedItemViewHolder(DestructionContext destructionCtx, View v, Action1<ItemDetails> clickListener) {
        super(v, clickListener);
        ButterKnife.bind(this, v);
        itemBinder = new ItemDisplayBinder(destructionCtx, null);
    }

    /** View holder factory method */
    public static FeaturedItemViewHolder inflate(ViewGroup parent, DestructionContext destructionContext, Action1<ItemDetails> clickListener) {
        // The view is inflated with recommended_grid_row_single, and attachToRoot is false so the
        // caller adds it to the parent.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.recommended_grid_row_single, parent, false);
        return new FeaturedItemViewHolder(destructionContext, v, clickListener);
    }

    @Override
    public void onFocusLost() {
        container.setHighlighted(false);
        container.refreshDrawableState();
    }

    @Override
    public ItemDetails getSelectedItem() {
        // An empty item list throws IndexOutOfBoundsException here.
        return getItems().get(0);
    }

    @Override
    public ItemDisplayBinder getRowPresenter(int position) {
        // The position is ignored, because every position maps to the single binder.
        return itemBinder;
    }

    @Override
    public View getRowView(int position) {
        return viewItem;
    }

    @Override
    public void onPositionFocused(int position) {
        container.setHighlighted(true);
        container.refreshDrawableState();
    }

    @Override
    public void bindItem(RecommendationPresenter.RecommendationRow presData) {
        List<ItemDetails> items = presData.getItems();
        setItems(items);
        // At least one item is required, and any items after the first are not drawn.
        ItemDetails featured = items.get(0);
        // The two featured string keys go where the grid holder passes null and its category.
        itemBinder.bind(featured, viewItem, presData.getFactory(),
                comingSoonView, subscription,
                "ITEM_WIDGET_FEATURED",
                "ITEM_FEATURED");
    }
}
