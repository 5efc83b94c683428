/*
 * Binds one catalog item into a carousel cell: the list image goes into imageView, the name into
 * nameView, the optional loading indicator is hidden, and a tap goes to clickListener with the
 * bound position. bindEmpty is the placeholder state: it shows the indicator and drops the tap
 * handler. As an IntCallback, the holder ignores index changes and passes delay changes to
 * pageListener with the position recorded by the last bindItem.
 */
package live.hatch.view.recent;

import live.hatch.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.service.IImageLoadService;

import app.rx.IntCallback;
import app.catalog.model.ReferencedItem;
import app.timeline.recent.ItemViewHolder;

import rx.functions.Action2;
import rx.subscriptions.SerialSubscription;

/**
 * Item carousel item.
 */
public class ItemCarouselItemViewHolder extends ItemViewHolder implements IntCallback {

    /**
     * A single instance is handed to bindSerial with every image load, so all binds of this holder
     * share it.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    /**
     * This view can be absent from the layout because the binding looks it up without requiring
     * it, so both bind methods check it for null.
     */
    @BindView(R.id.recommended_item_loading)
    public View loadingView;
    @BindView(R.id.recommended_item_image)
    public ImageView imageView;
    @BindView(R.id.recommended_item_name)
    public TextView nameView;

    public final Action2<ReferencedItem, Integer> clickListener;
    public final Action2<Integer, Integer> pageListener;
    /**
     * Stays -1 until bindItem runs, so a delay change that arrives before the first bind is
     * reported with position -1.
     */
    public int position = -1;

    public ItemCarouselItemViewHolder(View itemView, Action2<ReferencedItem, Integer> itemTapped,
            Action2<Integer, Integer> durationChanged) {
        super(itemView);
        this.clickListener = itemTapped;
        this.pageListener = durationChanged;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bindItem(final ReferencedItem item, int position) {
        this.position = position;
        MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader().loadSourceBasic(
                imageView, item.getListImage(), IImageLoadService.Mode.FILL_CENTER), subscription);
        nameView.setText(item.getName());
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        // The lambda captures the parameter, not the field, so a tap reports the position given to
        // this bind.
        itemView.setOnClickListener((v) -> clickListener.call(item, position));
    }

    @Override
    public void bindEmpty() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        itemView.setOnClickListener(null);
    }

    @Override
    public void onIndexChanged(int delaySeconds) {
        // Ignore
    }

    @Override
    public void onDelayChanged(int newDelaySeconds) {
        pageListener.call(position, newDelaySeconds);
    }
}
