/*
 * Butter Knife binding that fills FtuActivity's five view fields from a root view and sets them
 * back to null in unbind. The one-argument constructor uses the activity window's decor view as
 * the root.
 */
package live.hatch.activity.ftu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.FragmentNavigator;

public class FtuActivity_ViewBinding implements Unbinder {
  public FtuActivity target;

  /**
   * Looks the views up in the whole window, so they only have to exist once the content view is
   * set.
   */
  public FtuActivity_ViewBinding(FtuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FtuActivity_ViewBinding(FtuActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing, naming the field in the message; the typed
    // lookups also check the view's class.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.activity_ftu_background, "field 'backgroundImageView'", ImageView.class);
    target.dimView = Utils.findRequiredView(source, R.id.activity_ftu_popup_dim, "field 'dimView'");
    target.contentView = Utils.findRequiredViewAsType(source, R.id.activity_ftu_start_content, "field 'contentView'", FragmentNavigator.class);
    target.loadingView = Utils.findRequiredView(source, R.id.activity_ftu_loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    FtuActivity target = this.target;
    // Unbinding a second time throws, because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backgroundImageView = null;
    target.dimView = null;
    target.contentView = null;
    target.loadingView = null;
  }
}
