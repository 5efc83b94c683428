package live.hatch.view.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Assigns OverlayButton's five view fields from fixed ids under a source view and nulls them on
 * unbind; a lookup of an absent id fails with an error naming the quoted field, and typed lookups
 * also cast the found view.
 */
public class OverlayButton_ViewBinding implements Unbinder {
  public OverlayButton target;

  public OverlayButton_ViewBinding(OverlayButton target) {
    // The single-argument form searches the button's own view hierarchy.
    this(target, target);
  }

  public OverlayButton_ViewBinding(OverlayButton target, View source) {
    this.target = target;

    // If the root id belongs to the button itself, rootView becomes the button, the case
    // OverlayButton.setChildrenEnabled checks for.
    target.rootView = Utils.findRequiredView(source, R.id.button_game_menu_root, "field 'rootView'");
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.button_game_menu_background, "field 'backgroundView'", ImageView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.button_game_menu_icon, "field 'iconView'", ImageView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.button_game_menu_label, "field 'labelView'", TextView.class);
    target.signInRequiredView = Utils.findRequiredViewAsType(source, R.id.button_game_menu_sign_in_required, "field 'signInRequiredView'", TextView.class);
  }

  @Override
  public void unbind() {
    OverlayButton target = this.target;
    // Because target is nulled right after this check, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backgroundView = null;
    target.iconView = null;
    target.labelView = null;
    target.signInRequiredView = null;
  }
}
