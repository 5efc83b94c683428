/*
 * Renders a profile feed entry as a dialog-style card, with two layouts. A friendship card shows
 * the friend's nick and avatar, and a joined card shows only a description on a different
 * background. bind first runs the base-class type icon, timeline and time text. It then restores
 * the default friends background and makes the title and image container visible again, installs a
 * click handler, and branches on the feed type. The restore step matters because holders are
 * reused: a joined card hides two views that a later friendship card needs. The avatar load is
 * held in a SerialSubscription, so each new bind replaces the previous load.
 */
package live.hatch.view.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.profile.ProfileFeedType;
import live.hatch.service.IImageLoadService;

import app.linking.token.UserProfile;
import app.util.UriUtil;
import app.profile2.ProfileFeedListener;
import q.a.i3.profilefeed.ProfileFeed;

import rx.subscriptions.SerialSubscription;

public class ProfileFeedDialogViewHolder extends ProfileFeedViewHolder {
    public static final String DIALOG_TAG = "ProfileFeedDialogVH";

    @BindView(R.id.profile_feed_title)
    public TextView title;
    @BindView(R.id.profile_feed_description)
    public TextView description;

    @BindView(R.id.profile_feed_image_container)
    public View imageContainerView;
    @BindView(R.id.profile_feed_image)
    public ImageView imageView;
    @BindView(R.id.profile_feed_content_background)
    public View contentBackgroundView;
    public final SerialSubscription subscription = new SerialSubscription();

    public ProfileFeedDialogViewHolder(ViewGroup parent, ProfileFeedListener listener) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_feed_dialog_item, parent, false), listener);
        ButterKnife.bind(this, itemView);
        // Clips the avatar to its view outline, so a shaped background also shapes the image.
        imageView.setClipToOutline(true);
    }

    private void bindBecameFriends(ProfileFeed feed) {
        // Returns early when the feed content is not available as a UserProfile; no text or image
        // is set in that case.
        UserProfile userProfile = feed.getContentAs(UserProfile.class);
        if (userProfile == null) {
            return;
        }

        title.setText(userProfile.getNick());
        description.setText(R.string.profile_feed_new_friend);

        String ownerProfileImage = userProfile.getImagePath();
        // Setting the serial subscription unsubscribes any load still pending from an earlier
        // bind, so a recycled holder does not receive a stale avatar. The no-op action ignores the
        // loaded result.
        subscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader().loadUriWithSize(imageView,
                UriUtil.parseUri(ownerProfileImage), IImageLoadService.Mode.FILL_CENTER,
                R.drawable.ic_profile_fill_32x32), app.util.RxUtils.noopAction1()));
    }

    private void bindJoinedHatch(ProfileFeed feed) {
        title.setText(R.string.profile_feed_joined_hatch_title);
        description.setText(R.string.profile_feed_joined_hatch_description);

        // Hiding the image container and title here is undone at the start of the next bind.
        imageContainerView.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        contentBackgroundView.setBackgroundResource(
                R.drawable.bg_user_progress_dialog);
    }

    @Override
    public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
        super.bind(feed, metadata);

        ProfileFeedType feedType = feed.getType();

        contentBackgroundView.setBackgroundResource(R.drawable.bg_profile_feed_dialog_friends);
        imageContainerView.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind, so a click reports the feed shown now and not
        // one from an earlier position. A null listener makes clicks do nothing.
        itemView.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onFeedItemSelected(feed);
            }
        });
        // Types other than these two cases keep only the reset styling and the base-class
        // bindings.
        switch (feedType) {
            case JOINED_HATCH:
                bindJoinedHatch(feed);
                break;
            case BECAME_FRIENDS:
                bindBecameFriends(feed);
                break;
        }
    }
}
