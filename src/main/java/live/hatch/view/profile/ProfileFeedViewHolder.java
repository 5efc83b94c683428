/*
 * Base for the profile feed rows. It binds the parts every entry shares: a type icon, a timeline
 * segment and an elapsed-time label. Subclasses call super.bind before filling their own views.
 * The timeline segment is chosen from a ProfileFeedMetadata that gives the row's position in the
 * loaded list and whether the list has ended. The ProfileFeedListener is stored here so subclasses
 * can report clicks.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.profile.ProfileFeedType;
import live.hatch.view.component.ExtendedImageView;

import org.threeten.bp.ZonedDateTime;

import app.profile2.ProfileFeedListener;
import app.util.TimeUtil;
import q.a.i3.profilefeed.ProfileFeed;
import q.a.v3.paging.PagedViewHolder;

public abstract class ProfileFeedViewHolder extends PagedViewHolder {
    @BindView(R.id.user_progress_type_indicator_image)
    public ExtendedImageView typeIndicator;
    @BindView(R.id.profile_feed_timeline)
    public View timelineView;
    @BindView(R.id.profile_feed_time_indicator)
    public TextView timeIndicatorView;
    public ProfileFeedListener listener;

    public ProfileFeedViewHolder(View itemView,
            ProfileFeedListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    private void bindTimeIndicator(ProfileFeed feed) {
        // The time label can be absent from a layout, so a null view skips the text.
        if (timeIndicatorView == null) {
            return;
        }

        // Elapsed time runs from the feed's creation time to now, using the four plural resources
        // for months, days, hours and minutes.
        timeIndicatorView.setText(TimeUtil
                .formatElapsed(feed.getCreatedAt(), ZonedDateTime.now(),
                        timeIndicatorView.getResources(),
                        R.plurals.hatch_sent_x_months_ago,
                        R.plurals.hatch_sent_x_days_ago,
                        R.plurals.hatch_sent_x_hours_ago,
                        R.plurals.hatch_sent_x_minutes_ago));
    }

    private void bindTimeline(ProfileFeedMetadata metadata) {
        // The checks run in order, so the second can override the first. A single row in an ended
        // list (index 0, last index 0, ended) therefore gets the last drawable.
        int timelineResource = R.drawable.bg_user_progress_timeline_middle;

        if (ProfileFeedMetadata.isFirst(metadata)) {
            timelineResource = R.drawable.bg_user_progress_timeline_first;
        }
        if (ProfileFeedMetadata.isLast(metadata)) {
            timelineResource = R.drawable.bg_user_progress_timeline_last;
        }

        timelineView.setBackgroundResource(timelineResource);
    }

    /**
     * BECAME_FRIENDS gets the blue clock icon; every other type gets the purple one.
     */
    public int typeIconResource(ProfileFeedType type,
            ProfileFeedMetadata metadata) {
        if (type == ProfileFeedType.BECAME_FRIENDS) {
            return R.drawable.ic_event_clock_blue;
        } else {
            return R.drawable.ic_event_clock_purple;
        }
    }

    public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
        // A null feed skips all of the shared bindings.
        if (feed == null) {
            return;
        }

        typeIndicator.setBackgroundResource(typeIconResource(feed.getType(), metadata));
        bindTimeline(metadata);
        bindTimeIndicator(feed);
    }

    /**
     * Position info for one feed row: itemIndex is the row's index, lastIndex is the index
     * compared against it for the last check, and hasEnded must also be true for the row to count
     * as last.
     */
    public static class ProfileFeedMetadata {
        public int itemIndex;
        public int lastIndex;
        public boolean hasEnded;

        public ProfileFeedMetadata(int itemIndex, int lastIndex, boolean hasEnded) {
            this.itemIndex = itemIndex;
            this.lastIndex = lastIndex;
            this.hasEnded = hasEnded;
        }

        public static boolean isFirst(ProfileFeedMetadata metadata) {
            return metadata.checkFirst();
        }

        public static boolean isLast(ProfileFeedMetadata metadata) {
            return metadata.checkLast();
        }

        private boolean checkFirst() {
            return this.itemIndex == 0;
        }

        private boolean checkLast() {
            // Last needs both the matching index and hasEnded. Index 5 with last index 5 and
            // hasEnded false is not last, so it gets the middle drawable.
            return this.itemIndex == this.lastIndex && this.hasEnded;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder(
                    "ProfileFeedViewHolderMetadata{");
            sb.append("itemIndex=").append(itemIndex);
            sb.append(", lastIndex=").append(lastIndex);
            sb.append(", hasEnded=").append(hasEnded);
            sb.append('}');
            return sb.toString();
        }
    }
}
