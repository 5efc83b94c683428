/*
 * Row for a liked game. It embeds one recommendation grid row for the item and a play button. The
 * button either starts loading the item or, for items that require a subscription, calls
 * clearState on the presenter's item. Unlike the feed rows, it extends ItemViewHolder and receives
 * a ReferencedItem through bindItem. The grid row is built in the constructor after view binding,
 * because it takes the bound gameItemView, and it is not registered with a presenter here.
 */
package live.hatch.view.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.control.ButtonWithProgressing;

import app.catalog.model.ReferencedItem;
import app.profile2.ItemViewHolder;
import app.profile2.ListPresenter;
import app.recommendation.RecommendationDependencies;
import app.recommendation.RecommendationGridRow;
import app.recommendation.RoomContext;
import app.util.RxUtils;

/**
 * View holder for a liked item.
 */
public class ProfileLikedItemViewHolder extends ItemViewHolder {
    /**
     * Passed to the grid row on each bindItem.
     */
    public final RoomContext listener;

    public final ListPresenter actions;

    public final RecommendationGridRow adapter;

    @BindView(R.id.recommended_grid_row_carousel_item)
    public ViewGroup gameItemView;
    @BindView(R.id.liked_item_play_button)
    public ButtonWithProgressing playButtonView;

    public ProfileLikedItemViewHolder(ViewGroup parent,
            RecommendationDependencies dependencies,
            RoomContext listener, ListPresenter actions) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.profile_liked_item, parent, false));
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.actions = actions;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Built only after ButterKnife.bind, so gameItemView is already set.
        adapter = new RecommendationGridRow(inflater, 7,
                parent, dependencies, RxUtils.noopAction2(), false, gameItemView);
        adapter.findViews();
    }

    /**
     * Sets the same click behavior as bindPlayButton without changing the activated state.
     */
    private void bindClickListener(ReferencedItem item) {
        playButtonView.setOnClickListener(view -> {
            if (item.isSubscriptionRequired()) {
                actions.getItem().clearState();
            } else {
                playButtonView.setProcessing(true);
                actions.load(item, () -> playButtonView.setProcessing(false));
            }
        });
    }

    private void bindPlayButton(ReferencedItem item) {
        playButtonView.setOnClickListener(view -> {
            if (item.isSubscriptionRequired()) {
                actions.getItem().clearState();
            } else {
                // Progress shows until load runs its completion callback.
                playButtonView.setProcessing(true);
                actions.load(item, () -> playButtonView.setProcessing(false));
            }
        });
        // Activated is false for items that require a subscription and true otherwise.
        playButtonView.setActivated(!item.isSubscriptionRequired());
    }

    @Override
    public void bindItem(ReferencedItem item) {
        // A null item skips all binding.
        if (item == null) {
            return;
        }

        ItemDetails itemDetails = item.toItemDetails(ItemDetails.Type.GAME, "ITEM_WIDGET_WIDE");
        adapter.bindData(Collections.singletonList(itemDetails), listener, 0);
        bindPlayButton(item);
        bindClickListener(item);
    }
}
