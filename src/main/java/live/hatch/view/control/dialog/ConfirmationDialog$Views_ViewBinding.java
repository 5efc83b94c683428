/*
 * Binds the confirm view of a ConfirmationDialog.Views holder by id, requires it to be a
 * ConfirmView, and nulls it on unbind. A second unbind throws IllegalStateException.
 */
package live.hatch.view.control.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ConfirmView;

public class ConfirmationDialog$Views_ViewBinding
				implements Unbinder {

	public ConfirmationDialog.Views target;


	public ConfirmationDialog$Views_ViewBinding(
			ConfirmationDialog.Views target,
			View source) {

		this.target = target;

		target.confirmView =
						Utils
										.findRequiredViewAsType(
														source,
														R.id.confirm_popup_confirm,
														"field 'confirmView'",
														ConfirmView.class);
	}


	@Override
	public void unbind() {
		ConfirmationDialog.Views target = this.target;

		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.confirmView = null;
	}
}
