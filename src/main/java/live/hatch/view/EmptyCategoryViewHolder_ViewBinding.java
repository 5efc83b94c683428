/*
 * Looks up the required text view by id and stores it in the holder's textView field; unbind
 * clears that field and the target reference.
 */
package live.hatch.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Auto-created view binding for {@link EmptyCategoryViewHolder}.
 *
 * @see EmptyCategoryViewHolder
 */
public class EmptyCategoryViewHolder_ViewBinding implements Unbinder {

    public EmptyCategoryViewHolder target;

    public EmptyCategoryViewHolder_ViewBinding(EmptyCategoryViewHolder target, View source) {
        this.target = target;
        target.textView = Utils.findRequiredViewAsType(source, R.id.category_empty_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        EmptyCategoryViewHolder target = this.target;
        // A second unbind finds target null and throws, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
