/*
 * Links the name and status text fields of PeopleCategoryHeaderViewHolder to their views by id.
 * unbind clears both fields and works only once.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class PeopleCategoryHeaderViewHolder_ViewBinding implements Unbinder {
    public PeopleCategoryHeaderViewHolder target;

    public PeopleCategoryHeaderViewHolder_ViewBinding(PeopleCategoryHeaderViewHolder target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.people_category_header_text, "field 'nameView'", TextView.class);
        target.statusTextView = Utils.findRequiredViewAsType(source, R.id.people_category_header_status_text, "field 'statusTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PeopleCategoryHeaderViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.statusTextView = null;
    }
}
