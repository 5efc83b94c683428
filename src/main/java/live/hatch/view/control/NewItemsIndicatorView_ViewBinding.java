/*
 * Binds the count TextView of a NewItemsIndicatorView. The one-argument constructor searches the
 * indicator itself, and unbind clears both the target and the field.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class NewItemsIndicatorView_ViewBinding implements Unbinder {
    public NewItemsIndicatorView target;

    public NewItemsIndicatorView_ViewBinding(NewItemsIndicatorView target) {
        this(target, target);
    }

    public NewItemsIndicatorView_ViewBinding(NewItemsIndicatorView target, View source) {
        this.target = target;
        // Fails if indicator_new_items_count is absent or is not a TextView.
        target.newCountView = Utils.findRequiredViewAsType(source, R.id.indicator_new_items_count, "field 'newCountView'", TextView.class);
    }

    @Override
    public void unbind() {
        NewItemsIndicatorView target = this.target;
        // A second unbind throws here, because the first one already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.newCountView = null;
    }
}
