/*
 * Row holder for a linked catalog item that shows the item's list image and name and sends clicks
 * on the name to the supplied action. Each bind starts an image load through the global image
 * loader. It hands that load and the holder's own serial subscription to
 * MessageBuilder.bindSerial, so the load is tied to this row's single subscription slot.
 */
package live.hatch.view.control.tags;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import shared.support.rx.util.MessageBuilder;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.service.IImageLoadService;

import app.catalog.model.ReferencedItem;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class ItemLinkViewHolder extends PagedViewHolder {
    public final Action1<ReferencedItem> clickAction;
    /**
     * One slot per holder; under RxJava's SerialSubscription contract, putting a new subscription
     * in it unsubscribes the one it held before.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    @BindView(R.id.game_list_row_image) public ImageView imageView;
    @BindView(R.id.game_list_row_name) public TextView textView;

    public ItemLinkViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<ReferencedItem> clickAction) {
        super(inflater.inflate(R.layout.game_list_row, parent, false));
        this.clickAction = clickAction;
        ButterKnife.bind(this, itemView);
    }

    public void bind(ReferencedItem item) {
        // A null item is allowed: the image reference and the name both become null, and a click
        // then calls the action with null.
        ContentReference coverImage = item == null ? null : item.getListImage();
        MessageBuilder.bindSerial(presenter,
                HatchApplication.getGlobalImageLoader()
                        .loadSourceSized(imageView, coverImage, IImageLoadService.Mode.FILL_CENTER,
                                R.drawable.ic_crop_original_placeholder_25dp),
                subscription);

        textView.setText(item != null ? item.getName() : null);
        textView.setOnClickListener(v -> clickAction.call(item));
    }
}
