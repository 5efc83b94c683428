/*
 * Binds the progress view shared by all share target items and releases it on unbind; subclass
 * bindings call this constructor first and this unbind last.
 */
package live.hatch.game.share;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ExternalShareTarget_ViewBinding implements Unbinder {
  public ExternalShareTarget target;

  public ExternalShareTarget_ViewBinding(ExternalShareTarget target, View source) {
    this.target = target;

    target.progressView = Utils.findRequiredView(source, R.id.sharing_external_item_app_progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    ExternalShareTarget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeated unbind throw.
    this.target = null;

    target.progressView = null;
  }
}
