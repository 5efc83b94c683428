/*
 * Fills the two public fields of a ProfileTopViewHolder.FloatingHeaderViews with the floating
 * header's content view and background image, found under a given root view. The constructor does
 * both lookups and unbind clears them again.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ProfileTopViewHolder$FloatingHeaderViews_ViewBinding implements Unbinder {
  public ProfileTopViewHolder.FloatingHeaderViews target;

  public ProfileTopViewHolder$FloatingHeaderViews_ViewBinding(ProfileTopViewHolder.FloatingHeaderViews target,
      View source) {
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.activity_user_profile_floating_header_content, "field 'contentView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_floating_header_background_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProfileTopViewHolder.FloatingHeaderViews target = this.target;
    // A second unbind fails here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.imageView = null;
  }
}
