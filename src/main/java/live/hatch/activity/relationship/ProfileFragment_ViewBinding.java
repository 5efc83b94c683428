/*
 * Butter Knife binder for ProfileFragment. The constructor finds the six views of the profile page
 * under source (the root layout, floating header, background image, name area, refresh layout and
 * content list) and assigns them to the fragment's fields. unbind nulls all six fields and
 * detaches the fragment.
 */
package live.hatch.activity.relationship;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.profile.ProfileNameArea;

public class ProfileFragment_ViewBinding implements Unbinder {
  public ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    // The floating header is looked up without a type check because its field is a plain View; the
    // other lookups also check the view's class.
    target.floatingHeaderView = Utils.findRequiredView(source, R.id.activity_user_profile_floating_header, "field 'floatingHeaderView'");
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_floating_header_background_image, "field 'backgroundImageView'", ImageView.class);
    target.profileNameArea = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_name_area, "field 'profileNameArea'", ProfileNameArea.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.pageListView = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_hatches, "field 'pageListView'", ExtendedRecyclerView.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.floatingHeaderView = null;
    target.backgroundImageView = null;
    target.profileNameArea = null;
    target.swipeRefreshLayout = null;
    target.pageListView = null;
  }
}
