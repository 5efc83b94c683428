/*
 * ButterKnife binding for the shared feed-row views. The type indicator is looked up as optional,
 * and the timeline and time label use plain findViewById, with the label then cast to TextView.
 * findViewById returns null for an absent id, which is why bindTimeIndicator checks the label for
 * null. unbind clears all three fields and throws if called twice.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedImageView;

public class ProfileFeedViewHolder_ViewBinding implements Unbinder {
    public ProfileFeedViewHolder target;

    public ProfileFeedViewHolder_ViewBinding(ProfileFeedViewHolder target, View source) {
        this.target = target;

        target.typeIndicator = Utils.findOptionalViewAsType(source, R.id.user_progress_type_indicator_image, "field 'typeIndicator'", ExtendedImageView.class);
        target.timelineView = source.findViewById(R.id.profile_feed_timeline);
        target.timeIndicatorView = Utils.castView(source
                .findViewById(R.id.profile_feed_time_indicator), R.id.profile_feed_time_indicator, "field 'timeIndicatorView'", TextView.class);
    }

    @Override
    public void unbind() {
        ProfileFeedViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes a second unbind throw rather than run again.
            this.target = null;

            target.typeIndicator = null;
            target.timelineView = null;
            target.timeIndicatorView = null;
        }
    }
}
