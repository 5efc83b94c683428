/*
 * Binds the remote's buttons, profile views and root view into TVRemoteControllerActivity on top
 * of its superclass FullscreenActivity_ViewBinding, whose constructor runs first. Every lookup is
 * required and type-checked, so a missing or mistyped view throws IllegalStateException naming the
 * field.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.RadialButton;
import live.hatch.view.component.ExtendedTextView;

public class TVRemoteControllerActivity_ViewBinding extends FullscreenActivity_ViewBinding {
  public TVRemoteControllerActivity target;

  public TVRemoteControllerActivity_ViewBinding(TVRemoteControllerActivity target) {
    // Without an explicit source the activity's window decor view is searched, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public TVRemoteControllerActivity_ViewBinding(TVRemoteControllerActivity target, View source) {
    super(target, source);
    this.target = target;

    target.tvBackButton = Utils.findRequiredViewAsType(source, R.id.tv_back_button, "field 'tvBackButton'", FloatingActionButton.class);
    target.tvOKButton = Utils.findRequiredViewAsType(source, R.id.tv_ok_button, "field 'tvOKButton'", FloatingActionButton.class);
    target.tvRadialButton = Utils.findRequiredViewAsType(source, R.id.tv_radial_button, "field 'tvRadialButton'", RadialButton.class);
    target.profileNick = Utils.findRequiredViewAsType(source, R.id.tv_profile_nick, "field 'profileNick'", ExtendedTextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.tv_profile_image, "field 'profileImage'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // This class keeps its own target, so a second unbind() throws here; its fields are cleared
    // before super.unbind() clears those of the superclass.
    TVRemoteControllerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBackButton = null;
    target.tvOKButton = null;
    target.tvRadialButton = null;
    target.profileNick = null;
    target.profileImage = null;
    target.rootView = null;

    super.unbind();
  }
}
