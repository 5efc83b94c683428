/*
 * Fallback feed row that shows a fixed "???" title on top of the base-class type icon, timeline
 * and time text.
 */
package live.hatch.view.profile;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import q.a.i3.profilefeed.ProfileFeed;

public class ProfileFeedUnknownViewHolder extends ProfileFeedViewHolder {
    @BindView(R.id.user_progress_title)
    public TextView title;

    public ProfileFeedUnknownViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_feed_unknown_item, parent, false), null);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ProfileFeed feed, ProfileFeedMetadata metadata) {
        super.bind(feed, metadata);

        title.setText("???");
    }
}
