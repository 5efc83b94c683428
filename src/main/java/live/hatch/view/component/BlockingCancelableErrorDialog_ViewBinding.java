/*
 * Connects a BlockingCancelableErrorDialog to its root view and two-button dialog by id. The
 * one-argument constructor searches inside the dialog itself, and unbind() clears both fields.
 */
package live.hatch.view.component;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

public class BlockingCancelableErrorDialog_ViewBinding implements Unbinder {
    public BlockingCancelableErrorDialog target;

    public BlockingCancelableErrorDialog_ViewBinding(BlockingCancelableErrorDialog target) {
        this(target, target);
    }

    public BlockingCancelableErrorDialog_ViewBinding(BlockingCancelableErrorDialog target, View source) {
        this.target = target;

        // The root is found as a plain View, and only the dialog is checked against its type.
        target.rootView = Utils.findRequiredView(source, R.id.overlay_error_blocking_cancelable_root, "field 'rootView'");
        target.dialogView = Utils.findRequiredViewAsType(source, R.id.overlay_error_blocking_cancelable_dialog, "field 'dialogView'", DoubleButtonOverlayDialog.class);
    }

    @Override
    public void unbind() {
        BlockingCancelableErrorDialog target = this.target;
        // A second unbind() throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.dialogView = null;
    }
}
