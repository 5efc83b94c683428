/*
 * Shows two recommendation items stacked as a top and a bottom cell, and moves a highlight between
 * them on up and down keys. The two columns, binders and subscriptions are parallel lists, and
 * index 0 (top) and index 1 (bottom) mean the same cell in each of them. bindItem resets the focus
 * and sends each item, by content type, to bindDefault or bindVideo. onKeyEvent, onPositionFocused
 * and onFocusLost share focusedContainer to track which cell is highlighted.
 */
package live.hatch.activity.tv.viewholder;

import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.rx.DestructionContext;
import app.recommend.RecommendationPresenter;
import tv.recommended.items.ItemViewHolder;
import app.recommendation.ItemDisplayBinder;
import app.recommendation.RoomContext;
import app.util.StaffPicks;

import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.HighlightableFrameLayout;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class BaseGridViewHolder extends ItemViewHolder {
    /**
     * Category key passed to every binder and used to find staff-pick content.
     */
    public final String category;
    public final List<ItemDisplayBinder> itemBinders = new ArrayList<>(2);
    public final List<SerialSubscription> subscriptions = new ArrayList<>(2);
    @BindViews({R.id.recommended_grid_row_col1, R.id.recommended_grid_row_col2})
    public List<View> viewItems;
    /**
     * The highlighted cell. It is either containerTop or containerBottom, or null after bindItem
     * until a position gets focus.
     */
    public HighlightableFrameLayout focusedContainer;
    @BindView(R.id.recommended_grid_container_top)
    public HighlightableFrameLayout containerTop;
    @BindView(R.id.recommended_grid_container_bottom)
    public HighlightableFrameLayout containerBottom;
    /**
     * Filled in bindViews in the same order as viewItems. An entry can be null when a column has
     * no coming-soon view.
     */
    public List<TextView> comingSoonViews = new ArrayList<>(2);

    public BaseGridViewHolder(DestructionContext destructionCtx, String category,
                              View container, Action1<ItemDetails> clickListener) {
        super(container, clickListener);
        // The views must be bound first, because comingSoonViews is filled from viewItems.
        bindViews();
        this.category = category;
        // Exactly two binders and two subscriptions are created, one per column, so a row can hold
        // at most two items.
        this.itemBinders.add(new ItemDisplayBinder(destructionCtx, null));
        this.itemBinders.add(new ItemDisplayBinder(destructionCtx, null));
        subscriptions.add(new SerialSubscription());
        subscriptions.add(new SerialSubscription());
    }

    private void bindViews() {
        ButterKnife.bind(this, view);

        for (View v : viewItems) {
            // The lookup is relative to each column, so the two columns can reuse the same child
            // id.
            comingSoonViews.add(v.findViewById(R.id.recommended_item_coming_soon));
        }
    }

    /**
     * Returns null when no matching image reference exists.
     */
    public static String getImageUrl(ItemDetails details, String category, String resourceId) {
        ContentReference contentRef = StaffPicks.findContent(
                details, category, ContentReference.MediaType.IMAGE, resourceId);
        return contentRef == null ? null : contentRef.getUrl();
    }

    /**
     * Hides the alternative-content holder if the layout has one, then lets the binder draw the
     * item with no extra key and with the category.
     */
    private void bindDefault(ItemDetails details, View containerView, RoomContext factory,
                             ViewGroup viewAlternative, TextView comingSoonView,
                             SerialSubscription subscription, ItemDisplayBinder binder) {
        if (viewAlternative != null) {
            viewAlternative.setVisibility(View.GONE);
        }
        binder.bind(details, containerView, factory, comingSoonView, subscription, null, category);
    }

    private void bindVideo(ItemDetails details, View containerView, RoomContext factory,
                           ViewGroup viewAlternative, TextView comingSoonView,
                           SerialSubscription subscription, ItemDisplayBinder binder) {
        // The shared path runs with null details. The preview image and the video below are then
        // loaded from this item's own references.
        bindDefault(null, containerView, factory, viewAlternative,
                comingSoonView, subscription, binder);
        ImageView image = containerView.findViewById(R.id.recommended_item_image);
        // preview video
        ContentReference previewRef = StaffPicks.findContent(
                details, this.category, ContentReference.MediaType.VIDEO, null);
        String previewId = previewRef == null ? null : previewRef.getId();
        String defaultImage;
        // The image choice depends on the video preview. With no preview, the category image is
        // used. With a preview whose id is "p1", the image whose resource id is "p1" under the
        // VIDEO_PREVIEW category is used.
        if (previewId == null) {
            defaultImage = getImageUrl(details, category, null);
        } else {
            defaultImage = getImageUrl(details, "VIDEO_PREVIEW", previewId);
        }
        binder.loadImageUrl(image, defaultImage, subscription);
        String url = previewRef == null ? null : previewRef.getUrl();
        // Playback starts only when the preview has a URL and the cell has a video surface.
        // Otherwise only the image is shown.
        if (url != null) {
            TextureView video = containerView.findViewById(R.id.recommended_item_video_surface);
            if (video != null) {
                binder.startVideo(video, image, url);
            }
        }
    }

    @Override
    public void onFocusLost() {
        containerTop.setHighlighted(false);
        containerTop.refreshDrawableState();
        containerBottom.setHighlighted(false);
        containerBottom.refreshDrawableState();
    }

    @Override
    public ItemDisplayBinder getRowPresenter(int position) {
        // The position must be 0 or 1. Any other value throws IndexOutOfBoundsException.
        return itemBinders.get(position);
    }

    @Override
    public View getRowView(int position) {
        return viewItems.get(position);
    }

    @Override
    public boolean onKeyEvent(int keycode, KeyEvent event) {
        // The highlight is cleared first and set again by onPositionFocused at the end, so every
        // key event leaves exactly one cell highlighted.
        onFocusLost();

        boolean handled = false;
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            // Key code 1 is handled the same way as DPAD_UP.
            case 1:
                if (focusedContainer == containerBottom) {
                    focusedContainer = containerTop;
                    setSelectedPosition(0);
                    handled = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            // Key code 0 is handled the same way as DPAD_DOWN.
            case 0:
                if (focusedContainer == containerTop) {
                    focusedContainer = containerBottom;
                    setSelectedPosition(1);
                    handled = true;
                }
                break;
        }
        // This runs whether or not the key was handled. For example, pressing DOWN while on the
        // bottom cell returns false but still leaves the bottom cell highlighted.
        onPositionFocused(getSelectedPosition());
        return handled;
    }

    @Override
    public void onPositionFocused(int position) {
        // Any position other than 1 maps to the top cell.
        focusedContainer = (position == 1 ? containerBottom : containerTop);
        focusedContainer.setHighlighted(true);
        focusedContainer.refreshDrawableState();
    }

    @Override
    public void bindItem(RecommendationPresenter.RecommendationRow presData) {
        // Clears the focus left over from a previous item, so a key press before the next focus
        // call changes nothing.
        focusedContainer = null;
        final List<ItemDetails> items = presData.getItems();
        setItems(items);

        // The item count must not exceed two, to match the parallel lists.
        for (int i = 0; i < items.size(); i++) {
            ItemDetails item = items.get(i);
            ItemDetails.Type vhType = item == null ? null : item.getContentType();
            SerialSubscription subscription = subscriptions.get(i);
            ViewGroup viewAlternative = getRowView(i).findViewById(R.id.recommended_item_alternative_content_holder);
            ItemDisplayBinder binder = this.itemBinders.get(i);
            // an absent item hides the whole row
            if (vhType == null) {
                view.setVisibility(View.INVISIBLE);
                return;
            }
            // Content types other than GAME and MEDIA leave the cell unbound.
            switch (vhType) {
                case GAME:
                    bindDefault(item, getRowView(i), presData.getFactory(), viewAlternative,
                            comingSoonViews.get(i), subscription, binder);
                    break;
                case MEDIA:
                    bindVideo(item, getRowView(i), presData.getFactory(), viewAlternative,
                            comingSoonViews.get(i), subscription, binder);
                    break;
            }
        }
        onFocusLost();
    }
}
