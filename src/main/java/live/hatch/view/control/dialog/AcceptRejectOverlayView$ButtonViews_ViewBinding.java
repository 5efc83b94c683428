/*
 * Fills the accept and deny fields of an AcceptRejectOverlayView.ButtonViews holder with views
 * found by id under source, and nulls them on unbind. Both lookups are required. unbind clears
 * target, so a second call throws IllegalStateException.
 */
package live.hatch.view.control.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class AcceptRejectOverlayView$ButtonViews_ViewBinding
				implements Unbinder {

	public AcceptRejectOverlayView.ButtonViews target;


	public AcceptRejectOverlayView$ButtonViews_ViewBinding(
			AcceptRejectOverlayView.ButtonViews target,
			View source) {

		this.target = target;

		target.acceptView =
						Utils
										.findRequiredView(
														source,
														R.id.overlay_dialog_yes_no_buttons_accept,
														"field 'acceptView'");

		target.denyView =
						Utils
										.findRequiredView(
														source,
														R.id.overlay_dialog_yes_no_buttons_deny,
														"field 'denyView'");
	}


	@Override
	public void unbind() {
		AcceptRejectOverlayView.ButtonViews target = this.target;

		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.acceptView = null;
		target.denyView = null;
	}
}
