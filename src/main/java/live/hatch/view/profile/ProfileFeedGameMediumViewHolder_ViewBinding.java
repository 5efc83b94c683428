/*
 * ButterKnife binding for the medium game holder. After the base binding fills the shared views,
 * it requires the title and the game item container and looks up the play button as optional, so
 * playView may be null for a layout without it. unbind clears the three fields, then hands over to
 * the base unbind, and throws if called twice.
 */
package live.hatch.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class ProfileFeedGameMediumViewHolder_ViewBinding extends ProfileFeedViewHolder_ViewBinding {
    public ProfileFeedGameMediumViewHolder target;

    public ProfileFeedGameMediumViewHolder_ViewBinding(ProfileFeedGameMediumViewHolder target,
            View source) {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.user_progress_title, "field 'title'", TextView.class);
        target.gameItemView = Utils.findRequiredViewAsType(source, R.id.recommended_grid_row_carousel_item, "field 'gameItemView'", ViewGroup.class);
        target.playView = Utils
                .findOptionalViewAsType(source, R.id.user_progress_play, "field 'playView'",
                        ButtonWithProgressing.class);
    }

    @Override
    public void unbind() {
        ProfileFeedGameMediumViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the fields makes any repeated unbind hit the null check
            // above.
            this.target = null;

            target.title = null;
            target.gameItemView = null;
            target.playView = null;

            super.unbind();
        }
    }
}
