/*
 * Looks up the ten view fields of a ProfileTopViewHolder under the given source view when
 * constructed, and sets them back to null in unbind. The floating header views are left to their
 * own binding.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.profile.ProfileNameArea;

public class ProfileTopViewHolder_ViewBinding implements Unbinder {
  public ProfileTopViewHolder target;

  public ProfileTopViewHolder_ViewBinding(ProfileTopViewHolder target, View source) {
    this.target = target;

    // Every lookup is required: findRequiredView fails when the id is missing from the layout, and
    // the quoted field name appears in that error. The AsType variant also casts the view to the
    // given class.
    target.imageAreaView = Utils.findRequiredView(source, R.id.user_profile_top_image_area, "field 'imageAreaView'");
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_background_image, "field 'backgroundImageView'", ImageView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_profile_image, "field 'profileImageView'", ImageView.class);
    target.profileNameArea = Utils.findRequiredViewAsType(source, R.id.user_profile_top_name_area, "field 'profileNameArea'", ProfileNameArea.class);
    target.friendsView = Utils.findRequiredView(source, R.id.user_profile_top_friends, "field 'friendsView'");
    target.friendsCountView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_friends_count, "field 'friendsCountView'", TextView.class);
    target.followersView = Utils.findRequiredView(source, R.id.user_profile_top_followers, "field 'followersView'");
    target.followersCountView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_followers_count, "field 'followersCountView'", TextView.class);
    target.followingView = Utils.findRequiredView(source, R.id.user_profile_top_following, "field 'followingView'");
    target.followingCountView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_following_count, "field 'followingCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileTopViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw, rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views.
    target.imageAreaView = null;
    target.backgroundImageView = null;
    target.profileImageView = null;
    target.profileNameArea = null;
    target.friendsView = null;
    target.friendsCountView = null;
    target.followersView = null;
    target.followersCountView = null;
    target.followingView = null;
    target.followingCountView = null;
  }
}
