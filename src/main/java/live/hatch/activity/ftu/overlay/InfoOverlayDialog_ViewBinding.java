/*
 * Fills the info overlay's title, description and cancel fields by looking up ids under a source
 * view; each lookup fails with an error naming the field when the id is missing or the view has a
 * different class. unbind clears all three fields, and a second call throws because target is
 * already null.
 */
package live.hatch.activity.ftu.overlay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InfoOverlayDialog_ViewBinding implements Unbinder {
  public InfoOverlayDialog target;

  public InfoOverlayDialog_ViewBinding(InfoOverlayDialog target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.info_dialog_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.info_dialog_description, "field 'descriptionView'", TextView.class);
    target.cancelView = Utils.findRequiredView(source, R.id.info_dialog_cancel, "field 'cancelView'");
  }

  @Override
  public void unbind() {
    InfoOverlayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.cancelView = null;
  }
}
