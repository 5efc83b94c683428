/*
 * Binds the icon and count fields of an ActionWithCountView to their views by id and clears them
 * on unbind.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ActionWithCountView_ViewBinding implements Unbinder {
  public ActionWithCountView target;

  public ActionWithCountView_ViewBinding(ActionWithCountView target) {
    // Looks the ids up under the view itself.
    this(target, target);
  }

  public ActionWithCountView_ViewBinding(ActionWithCountView target, View source) {
    this.target = target;

    // Both views are required; ButterKnife throws if either id is missing or has another type.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.action_with_count_icon, "field 'iconView'", ImageView.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.action_with_count_count, "field 'countView'", TextView.class);
  }

  @Override
  public void unbind() {
    ActionWithCountView target = this.target;
    // Clearing target first makes any later unbind fail instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.countView = null;
  }
}
