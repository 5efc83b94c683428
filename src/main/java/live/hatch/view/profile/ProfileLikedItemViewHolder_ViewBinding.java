/*
 * ButterKnife binding for the liked-item row: it requires the game item container and treats the
 * play button as optional. It implements Unbinder directly rather than extending a base binding,
 * so only these two fields are set and cleared. A second unbind throws IllegalStateException.
 */
package live.hatch.view.profile;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class ProfileLikedItemViewHolder_ViewBinding implements Unbinder {
    public ProfileLikedItemViewHolder target;

    public ProfileLikedItemViewHolder_ViewBinding(ProfileLikedItemViewHolder target, View source) {
        this.target = target;

        target.gameItemView = Utils.findRequiredViewAsType(source, R.id.recommended_grid_row_carousel_item, "field 'gameItemView'", ViewGroup.class);
        target.playButtonView = Utils
                .findOptionalViewAsType(source, R.id.liked_item_play_button, "field 'playButtonView'",
                        ButtonWithProgressing.class);
    }

    @Override
    public void unbind() {
        ProfileLikedItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes a repeated unbind fail at the null check.
            this.target = null;

            target.gameItemView = null;
            target.playButtonView = null;
        }
    }
}
