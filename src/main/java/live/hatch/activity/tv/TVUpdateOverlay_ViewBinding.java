/*
 * Copies five views of the update overlay layout into a TVUpdateOverlay's fields, and clears those
 * fields when unbound. The constructor looks up each view by id inside source and checks its
 * class. unbind first takes the target out of this binding and then nulls the same five fields.
 * Unbinding once more finds no target and throws.
 */
package live.hatch.activity.tv;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class TVUpdateOverlay_ViewBinding implements Unbinder {
  public TVUpdateOverlay target;

  public TVUpdateOverlay_ViewBinding(TVUpdateOverlay target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view has another
    // class. The quoted field name is only used in that error text.
    target.updateDescription = Utils.findRequiredViewAsType(source, R.id.overlay_tv_update_description, "field 'updateDescription'", ExtendedTextView.class);
    target.updateButton = Utils.findRequiredViewAsType(source, R.id.overlay_tv_update_update, "field 'updateButton'", ExtendedTextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.overlay_tv_update_dismiss, "field 'dismissButton'", ExtendedTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.overlay_tv_update_progress, "field 'progressBar'", ProgressBar.class);
    target.downloadingText = Utils.findRequiredViewAsType(source, R.id.overlay_tv_update_downloading_text, "field 'downloadingText'", ExtendedTextView.class);
  }

  @Override
  public void unbind() {
    TVUpdateOverlay target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateDescription = null;
    target.updateButton = null;
    target.dismissButton = null;
    target.progressBar = null;
    target.downloadingText = null;
  }
}
