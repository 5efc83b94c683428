/*
 * Fills the BaseGridViewHolder fields from the inflated grid row, and unbind clears them again.
 * Both containers and both columns are required lookups that throw if absent. unbind throws if it
 * has already been called.
 */
package live.hatch.activity.tv.viewholder;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.HighlightableFrameLayout;

public class BaseGridViewHolder_ViewBinding implements Unbinder {
    public BaseGridViewHolder target;

    public BaseGridViewHolder_ViewBinding(BaseGridViewHolder target, View source) {
        this.target = target;

        target.containerTop = Utils.findRequiredViewAsType(source, R.id.recommended_grid_container_top, "field 'containerTop'", HighlightableFrameLayout.class);
        target.containerBottom = Utils.findRequiredViewAsType(source, R.id.recommended_grid_container_bottom, "field 'containerBottom'", HighlightableFrameLayout.class);
        // The list is built in col1, col2 order, so index 0 is the top column that the rest of the
        // holder relies on.
        target.viewItems = Utils.listFilteringNull(new View[]{Utils.findRequiredView(source, R.id.recommended_grid_row_col1, "field 'viewItems'"), Utils.findRequiredView(source, R.id.recommended_grid_row_col2, "field 'viewItems'")});
    }

    @Override
    public void unbind() {
        BaseGridViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerTop = null;
        target.containerBottom = null;
        target.viewItems = null;
    }
}
