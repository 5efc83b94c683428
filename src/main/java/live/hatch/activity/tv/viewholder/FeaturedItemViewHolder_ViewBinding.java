/*
 * Fills the FeaturedItemViewHolder fields from its view, and unbind clears them again. A second
 * unbind call throws IllegalStateException.
 */
package live.hatch.activity.tv.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.HighlightableFrameLayout;

public class FeaturedItemViewHolder_ViewBinding implements Unbinder {
    public FeaturedItemViewHolder target;

    public FeaturedItemViewHolder_ViewBinding(FeaturedItemViewHolder target, View source) {
        this.target = target;

        target.viewItem = Utils.findRequiredView(source, R.id.recommended_grid_row_col1, "field 'viewItem'");
        target.container = Utils.findRequiredViewAsType(source, R.id.recommended_grid_container_top, "field 'container'", HighlightableFrameLayout.class);
        // Unlike the two required lookups, this one does no presence check. When the layout lacks
        // the coming-soon view, the field is left null instead of throwing.
        target.comingSoonView = Utils.castView(source.findViewById(R.id.recommended_item_coming_soon), R.id.recommended_item_coming_soon, "field 'comingSoonView'", TextView.class);
    }

    @Override
    public void unbind() {
        FeaturedItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewItem = null;
        target.container = null;
        target.comingSoonView = null;
    }
}
