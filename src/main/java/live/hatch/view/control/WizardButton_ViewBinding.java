/*
 * Finds a WizardButton's root and label views by id, assigns them to its fields and clears them on
 * unbind. unbind nulls target, so a second call throws IllegalStateException.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class WizardButton_ViewBinding
				implements Unbinder {

	public WizardButton target;


	public WizardButton_ViewBinding(
			WizardButton target) {

		this(target, target);
	}

	public WizardButton_ViewBinding(
			WizardButton target,
			View source) {

		this.target = target;

		target.rootView =
				Utils
						.findRequiredView(
								source,
								R.id.wizard_button_root,
								"field 'rootView'");

		// The type-checked lookup also requires that the found view is a TextView.
		target.labelView =
				Utils
						.findRequiredViewAsType(
								source,
								R.id.wizard_button_label,
								"field 'labelView'",
								TextView.class);
	}


	@Override
	public void unbind() {
		WizardButton target = this.target;

		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.rootView = null;
		target.labelView = null;
	}
}
