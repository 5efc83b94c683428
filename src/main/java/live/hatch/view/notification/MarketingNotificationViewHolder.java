/*
 * Binds one marketing notification into a list row. The row is marked activated when the
 * notification arrived after the last viewed time. The whole row and its button area pass the
 * launch URL to a link callback, and the row shows the message. The image is shown only when a URL
 * is given, and the title and button text fall back to string resources. The image load is held in
 * a SerialSubscription, so a newer load replaces the one started by an earlier binding of this
 * reused row.
 */
package live.hatch.view.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;

import org.threeten.bp.ZonedDateTime;

import app.notification.data.ExternalNotification;
import q.a.v3.paging.PagedViewHolder;
import app.util.UriUtil;

import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;

public class MarketingNotificationViewHolder extends PagedViewHolder {
    @BindView(R.id.marketing_notification_in_list_title)
    public TextView titleView;
    @BindView(R.id.marketing_notification_in_list_text)
    public TextView textView;
    @BindView(R.id.marketing_notification_in_list_image)
    public ImageView imageView;
    @BindView(R.id.marketing_notification_in_list_button_area)
    public View buttonAreaView;
    @BindView(R.id.marketing_notification_in_list_button)
    public TextView buttonView;

    /**
     * Holds the running image load; set() unsubscribes whatever it held before, so a recycled row
     * stops the previous notification's load when a new image is requested.
     */
    public final SerialSubscription imageSubscription = new SerialSubscription();
    /**
     * Receives the launch URL when the row or its button area is tapped; never called for a
     * notification whose launch URL is null.
     */
    public final Action1<String> linkListener;

    public MarketingNotificationViewHolder(LayoutInflater inflater, ViewGroup parent, Action1<String> linkListener) {
        super(inflater.inflate(R.layout.marketing_notification_in_list, parent, false));
        // Fields can be bound only after super has inflated the row, because itemView is that
        // inflated layout.
        ButterKnife.bind(this, itemView);
        this.linkListener = linkListener;
    }

    public void bindNotification(ExternalNotification notification, ZonedDateTime lastViewed) {
        // Activated only when a last viewed time exists and the send time is strictly after it:
        // viewed 10:00, sent 10:05 gives activated; sent exactly 10:00 does not; a null lastViewed
        // leaves the row inactive.
        itemView.setActivated(lastViewed != null && lastViewed.isBefore(notification.getSendTime()));

        String url = notification.getLaunchUrl();
        // Both listeners are cleared because the row is reused; without this a tap could still
        // open the URL of the notification bound before.
        if (url == null) {
            this.itemView.setOnClickListener(null);
            this.buttonAreaView.setOnClickListener(null);
        } else {
            this.itemView.setOnClickListener(view -> this.linkListener.call(url));
            this.buttonAreaView.setOnClickListener(view -> this.linkListener.call(url));
        }
        this.textView.setText(notification.getMessage());

        String imageUrl = notification.getImageUrl();
        if (imageUrl == null) {
            this.imageView.setVisibility(View.GONE);
        } else {
            this.imageView.setVisibility(View.VISIBLE);
            // The loader draws into imageView with FILL_CENTER; the emitted result is discarded by
            // a no-op action.
            imageSubscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadUri(imageView, UriUtil.parseUri(imageUrl), IImageLoadService.Mode.FILL_CENTER), app.util.RxUtils.noopAction1()));
        }

        // Only null falls back to the default resources; an empty title or button text is shown as
        // an empty string.
        if(notification.getTitle() == null) {
            this.titleView.setText(R.string.notification_marketing_title_default);
        } else {
            this .titleView.setText(notification.getTitle());
        }

        if(notification.getButtonText() == null) {
            this.buttonView.setText(R.string.notification_marketing_button_default);
        } else {
            this.buttonView.setText(notification.getButtonText());
        }
    }
}
