/*
 * Fills the overlay's four view fields from a given root view, and nulls them again on unbind. The
 * constructor looks up each view by id and fails if one is missing or has the wrong type. unbind
 * may run only once.
 */
package live.hatch.activity.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ConnectionLostOverlay_ViewBinding implements Unbinder {
  public ConnectionLostOverlay target;

  public ConnectionLostOverlay_ViewBinding(ConnectionLostOverlay target, View source) {
    this.target = target;

    // continueView is fetched as a plain View. The other three lookups are also checked as
    // TextView.
    target.continueView = Utils.findRequiredView(source, R.id.overlay_single_button_action, "field 'continueView'");
    target.continueTextView = Utils.findRequiredViewAsType(source, R.id.overlay_single_button_action_label, "field 'continueTextView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.overlay_single_button_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.overlay_single_button_description, "field 'descriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectionLostOverlay target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.continueView = null;
    target.continueTextView = null;
    target.titleView = null;
    target.descriptionView = null;
  }
}
