/*
 * Butter Knife binder for ProfileActivity. It finds the root layout and the profile content
 * container and assigns them to the activity's fields; unbind clears them and refuses a second
 * call.
 */
package live.hatch.activity.relationship;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  public ProfileActivity target;

  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.contentContainerView = Utils.findRequiredViewAsType(source, R.id.activity_user_profile_content_container, "field 'contentContainerView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.contentContainerView = null;
  }
}
