/*
 * Base row holder for game selection. It binds its views in the constructor, and on each bind it
 * sets the game's name and loads the list image into imageView. Image loads go through one
 * SerialSubscription per holder, so a rebind replaces the previous item's load.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.catalog.model.ReferencedItem;
import app.timeline.recent.ItemViewHolder;

import rx.subscriptions.SerialSubscription;

public class GroupSelectGameItemBaseViewHolder extends ItemViewHolder {

    // bindings
    @BindView(R.id.recommended_item_wide_mp_select_image)
    public ImageView imageView;

    /**
     * Setting a new subscription unsubscribes the one it held, which cancels a stale load when the
     * holder is recycled.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();


    // ---- constructors -----------------

    public GroupSelectGameItemBaseViewHolder(View itemView) {
        super(itemView);

        // ButterKnife picks the binding for the runtime class, so subclass fields are bound here,
        // before a subclass constructor body runs.
        ButterKnife.bind(this, itemView);
    }


    // ---- view holder implementations ----------

    @Override
    public void bindItem(ReferencedItem item, int position) {
        // The game's name beside its art (placeholder art carries no title).
        ((TextView) itemView.findViewById(R.id.recommended_item_name)).setText(item.getName());
        // Loads the item's list image scaled to fill and centered, with a placeholder drawable,
        // and keeps the load in imageSubscription.
        MessageBuilder.bindSerial(presenter, HatchApplication.getGlobalImageLoader()
                .loadSourceSized(imageView, item.getListImage(), IImageLoadService.Mode.FILL_CENTER,
                        R.drawable.ic_crop_original_placeholder_55dp), imageSubscription);
    }

}
