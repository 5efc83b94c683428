/*
 * Binds and releases the two views of the close prompt dialog for ButterKnife. The constructor
 * looks both up by id in the inflated view and fails if either is missing or of another type, and
 * unbind clears them.
 */
package live.hatch.view.playroom;

import android.view.View;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

public class BaseCloseScreenPromptDialog_ViewBinding implements Unbinder {
	public BaseCloseScreenPromptDialog target;

	public BaseCloseScreenPromptDialog_ViewBinding(BaseCloseScreenPromptDialog target, View source) {
		this.target = target;

		target.blurView = Utils.findRequiredViewAsType(source, R.id.overlay_close_tv_controller_prompt_blur, "field 'blurView'", BlurView.class);
		target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_close_tv_controller_prompt_dialog, "field 'dialogView'", DoubleButtonOverlayDialog.class);
	}

	@Override
	public void unbind() {
		BaseCloseScreenPromptDialog target = this.target;
		// A second unbind call throws, since the first one already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.blurView = null;
		target.dialogView = null;
	}
}
