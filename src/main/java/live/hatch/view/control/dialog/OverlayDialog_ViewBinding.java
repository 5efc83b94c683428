/*
 * Binds OverlayDialog's five view fields from a view tree and clears them on unbind. Only
 * buttonsView is required. Title, description, icon and background may be absent and are then left
 * null, which is why OverlayDialog null-checks them.
 */
package live.hatch.view.control.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.CroppedBackgroundView;

public class OverlayDialog_ViewBinding implements Unbinder {
  public OverlayDialog target;

  /**
   * The one-argument form uses the target as its own source view.
   */
  public OverlayDialog_ViewBinding(OverlayDialog target) {
    this(target, target);
  }

  public OverlayDialog_ViewBinding(OverlayDialog target, View source) {
    this.target = target;

    target.titleView = Utils.findOptionalViewAsType(source, R.id.overlay_dialog_title, "field 'titleView'", TextView.class);
    // castView passes a null lookup result through as null, but it still throws if a view is found
    // with the wrong type.
    target.descriptionView = Utils.castView(source.findViewById(R.id.overlay_dialog_description), R.id.overlay_dialog_description, "field 'descriptionView'", TextView.class);
    target.buttonsView = Utils.findRequiredViewAsType(source, R.id.overlay_dialog_buttons, "field 'buttonsView'", ViewGroup.class);
    target.iconView = Utils.castView(source.findViewById(R.id.overlay_dialog_icon), R.id.overlay_dialog_icon, "field 'iconView'", ImageView.class);
    target.backgroundView = Utils.castView(source.findViewById(R.id.overlay_dialog_background), R.id.overlay_dialog_background, "field 'backgroundView'", CroppedBackgroundView.class);
  }

  @Override
  public void unbind() {
    OverlayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.buttonsView = null;
    target.iconView = null;
    target.backgroundView = null;
  }
}
