/*
 * ButterKnife binding that first lets the base binding fill the shared timeline views, then looks
 * up this holder's title, description, image container, image and background views in the inflated
 * item. The description is looked up as optional and may stay null. The other four must exist, or
 * the lookup throws. unbind nulls these fields before the base fields and refuses a second call.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class ProfileFeedDialogViewHolder_ViewBinding extends ProfileFeedViewHolder_ViewBinding {
    public ProfileFeedDialogViewHolder target;

    public ProfileFeedDialogViewHolder_ViewBinding(ProfileFeedDialogViewHolder target,
            View source) {
        super(target, source);

        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.profile_feed_title, "field 'title'", TextView.class);
        target.description = Utils
                .findOptionalViewAsType(source, R.id.profile_feed_description, "field 'description'",
                        TextView.class);
        target.imageContainerView = Utils
                .findRequiredView(source, R.id.profile_feed_image_container, "field 'imageContainerView'");
        target.imageView = Utils.findRequiredViewAsType(source, R.id.profile_feed_image, "field 'imageView'",
                ImageView.class);
        target.contentBackgroundView = Utils
                .findRequiredView(source, R.id.profile_feed_content_background, "field 'contentBackgroundView'");
    }

    @Override
    public void unbind() {
        // Copying and then clearing target means a second unbind finds null and throws instead of
        // clearing twice.
        ProfileFeedDialogViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.title = null;
            target.description = null;
            target.imageContainerView = null;
            target.imageView = null;
            target.contentBackgroundView = null;

            // Base fields are cleared last, after this class's own fields.
            super.unbind();
        }
    }
}
