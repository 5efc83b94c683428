/*
 * Looks up nameView by id in source and stores it in the category header holder. unbind nulls it
 * and throws if called a second time.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InviteToGroupCategoryViewHolder_ViewBinding implements Unbinder {

    public InviteToGroupCategoryViewHolder target;

    public InviteToGroupCategoryViewHolder_ViewBinding(InviteToGroupCategoryViewHolder target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.people_list_row_multiplayer_invite_category_name, "field 'nameView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling target first is what makes a repeated unbind throw "Bindings already cleared."
        InviteToGroupCategoryViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nameView = null;
    }

}
