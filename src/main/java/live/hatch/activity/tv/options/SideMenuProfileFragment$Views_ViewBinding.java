/*
 * Copies the six views of the side_menu_profile layout into a SideMenuProfileFragment.Views
 * holder, and clears them when unbound. Each field is found by id under source with a class check,
 * so a layout that lacks one of these ids, or has a view of another class there, fails inside this
 * constructor. unbind takes the target out first and then nulls every field it set. A second
 * unbind finds no target and throws.
 */
package live.hatch.activity.tv.options;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class SideMenuProfileFragment$Views_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled, not the fragment itself. It becomes null after unbind.
   */
  public SideMenuProfileFragment.Views target;

  public SideMenuProfileFragment$Views_ViewBinding(SideMenuProfileFragment.Views target,
      View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_item_name, "field 'nameView'", TextView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_image_view, "field 'profileImageView'", ImageView.class);
    target.friendsCountView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_friends_count, "field 'friendsCountView'", TextView.class);
    target.followersCountView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_followers_count, "field 'followersCountView'", TextView.class);
    target.followingCountView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_following_count, "field 'followingCountView'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.side_menu_profile_root, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SideMenuProfileFragment.Views target = this.target;
    // A null target means this binding has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.profileImageView = null;
    target.friendsCountView = null;
    target.followersCountView = null;
    target.followingCountView = null;
    target.rootView = null;
  }
}
