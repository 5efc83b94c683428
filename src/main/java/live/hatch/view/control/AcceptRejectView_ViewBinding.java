/*
 * Binds the two icon fields of an AcceptRejectView to the views with matching ids and releases
 * them again on unbind.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class AcceptRejectView_ViewBinding implements Unbinder {
  public AcceptRejectView target;

  public AcceptRejectView_ViewBinding(AcceptRejectView target) {
    // Looks the ids up under the view itself.
    this(target, target);
  }

  public AcceptRejectView_ViewBinding(AcceptRejectView target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes ButterKnife throw here rather than leave the field
    // null.
    target.acceptView = Utils.findRequiredViewAsType(source, R.id.select_accept_reject_accept, "field 'acceptView'", ImageView.class);
    target.rejectView = Utils.findRequiredViewAsType(source, R.id.select_accept_reject_reject, "field 'rejectView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AcceptRejectView target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptView = null;
    target.rejectView = null;
  }
}
