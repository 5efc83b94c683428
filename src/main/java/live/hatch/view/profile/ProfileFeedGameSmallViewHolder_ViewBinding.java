/*
 * ButterKnife binding for the small game holder. It calls the base binding first for the shared
 * timeline views, then requires the title and game item container and treats description as
 * optional. unbind clears these three fields, then the base fields, and throws
 * IllegalStateException on a second call.
 */
package live.hatch.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class ProfileFeedGameSmallViewHolder_ViewBinding extends ProfileFeedViewHolder_ViewBinding {
    public ProfileFeedGameSmallViewHolder target;

    public ProfileFeedGameSmallViewHolder_ViewBinding(ProfileFeedGameSmallViewHolder target,
            View source) {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.profile_feed_title, "field 'title'", TextView.class);
        target.description = Utils
                .findOptionalViewAsType(source, R.id.profile_feed_description, "field 'description'",
                        TextView.class);
        target.gameItemView = Utils.findRequiredViewAsType(source, R.id.recommended_grid_row_carousel_item, "field 'gameItemView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ProfileFeedGameSmallViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target first guards against unbinding twice.
            this.target = null;

            target.title = null;
            target.description = null;
            target.gameItemView = null;

            super.unbind();
        }
    }
}
