/*
 * Shows one person's profile image in a carousel row and forwards taps on the row to an optional
 * callback along with the item and its view. Each bindItem call replaces the previous image load
 * through a SerialSubscription, so a reused holder never ends up with an older image.
 */
package live.hatch.view.itemdetails;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import app.linking.token.UserProfile;
import app.util.RxUtils;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action2;
import rx.subscriptions.SerialSubscription;

public class PersonCarouselViewHolder<T> extends PagedViewHolder {

    @BindView(R.id.person_carousel_item_image)
    public ImageView imageView;

    public final SerialSubscription imageSubscription = new SerialSubscription();

    /**
     * May be null; bindItem then attaches no click listener.
     */
    public final Action2<T, View> clickListener;

    public PersonCarouselViewHolder(final View view, final Action2<T, View> clickListener) {
        super(view);

        this.clickListener = clickListener;

        ButterKnife.bind(this, view);
    }

    public void setImageTint(int color) {
        imageView.setColorFilter(color);
    }

    public void bindItem(final UserProfile userProfile, final T item) {

        // Setting the SerialSubscription cancels the previous load for this holder; the
        // placeholder drawable is passed to the sized loader with the image source.
        imageSubscription.set(presenter.getRegistry()
                .subscribeActionReturning(HatchApplication.getGlobalImageLoader()
                        .loadSourceSized(imageView, userProfile.getImage(), IImageLoadService.Mode.FILL_CENTER,
                                R.drawable.ic_profile_placeholder_40dp), RxUtils.noopAction1()));

        if (clickListener != null) {
            // The lambda captures this bind's item, so each rebind replaces the listener with one
            // for the new item.
            itemView.setOnClickListener(v -> clickListener.call(item, itemView));
        }
    }

    /**
     * Sets the placeholder image directly, without cancelling a load that may still be in flight.
     */
    public void showPlaceholder() {
        imageView.setImageResource(R.drawable.ic_profile_placeholder_40dp);
    }
}
