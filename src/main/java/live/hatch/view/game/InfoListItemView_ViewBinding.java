/*
 * Binds the label and value TextViews of InfoListItemView by id, failing at once if either is
 * missing or has another type, and unbind nulls them again. ButterKnife.bind in initView creates
 * it after the row is inflated.
 */
package live.hatch.view.game;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InfoListItemView_ViewBinding implements Unbinder {
    public InfoListItemView target;

    public InfoListItemView_ViewBinding(InfoListItemView target) {
        this(target, target);
    }

    public InfoListItemView_ViewBinding(InfoListItemView target, View source) {
        this.target = target;

        target.labelView = Utils.findRequiredViewAsType(source, R.id.info_list_item_label, "field 'labelView'", TextView.class);
        target.valueView = Utils.findRequiredViewAsType(source, R.id.info_list_item_value, "field 'valueView'", TextView.class);
    }

    @Override
    public void unbind() {
        InfoListItemView target = this.target;
        // Guards against a second unbind on an already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelView = null;
        target.valueView = null;
    }
}
