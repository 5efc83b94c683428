/*
 * Assigns the text, accept and Wi-Fi views of a DataUsageWarningDialogView by id and nulls them on
 * unbind. The text view uses an optional lookup that returns null when the layout lacks that id,
 * which is why bind checks for null. The other two lookups are required. unbind clears target, so
 * a second call throws IllegalStateException.
 */
package live.hatch.view.control.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class DataUsageWarningDialogView_ViewBinding
				implements Unbinder {

	public DataUsageWarningDialogView target;


	public DataUsageWarningDialogView_ViewBinding(
			DataUsageWarningDialogView target) {

		this(target, target);
	}

	public DataUsageWarningDialogView_ViewBinding(
			DataUsageWarningDialogView target,
			View source) {

		this.target = target;

		target.textView =
						Utils
										.findOptionalViewAsType(
														source,
														R.id.dialog_data_usage_warning_text,
														"field 'textView'",
														TextView.class);

		target.acceptView =
						Utils
										.findRequiredView(
														source,
														R.id.dialog_5g_warning_accept,
														"field 'acceptView'");

		target.switchToWifiView =
						Utils
										.findRequiredView(
														source,
														R.id.dialog_5g_warning_switch_to_wifi,
														"field 'switchToWifiView'");
	}


	@Override
	public void unbind() {
		DataUsageWarningDialogView target = this.target;

		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}

		this.target = null;

		target.textView = null;
		target.acceptView = null;
		target.switchToWifiView = null;
	}
}
