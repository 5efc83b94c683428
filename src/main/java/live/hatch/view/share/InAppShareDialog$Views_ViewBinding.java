/*
 * Fills InAppShareDialog.Views from the dialog layout: the root view, and the two share-grid rows
 * in top-to-bottom list order, which the dialog's grid cursor indexes by row. unbind nulls both
 * fields and throws if it is called twice.
 */
package live.hatch.view.share;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InAppShareDialog$Views_ViewBinding implements Unbinder {

    public InAppShareDialog.Views target;

    public InAppShareDialog$Views_ViewBinding(InAppShareDialog.Views target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredView(source, R.id.dialog_bottom_share_root, "field 'rootView'");
        // Both rows are required lookups, so neither can be null and the list always has 2
        // entries, which gives the dialog 2 × 4 = 8 cells.
        target.shareGridRowViews = Utils.listFilteringNull(new LinearLayout[] {
                Utils.findRequiredViewAsType(source, R.id.dialog_bottom_share_row1, "field 'shareGridRowViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.dialog_bottom_share_row2, "field 'shareGridRowViews'", LinearLayout.class),
                }
        );
    }

    @Override
    public void unbind() {
        InAppShareDialog.Views target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.shareGridRowViews = null;
    }
}
