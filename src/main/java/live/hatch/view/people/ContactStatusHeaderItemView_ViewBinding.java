/*
 * Fills the text and new-items marker fields of ContactStatusHeaderItemView from its own layout
 * and clears them again on unbind. The one-argument constructor passes the view as both target and
 * search root.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ContactStatusHeaderItemView_ViewBinding implements Unbinder {
    public ContactStatusHeaderItemView target;

    public ContactStatusHeaderItemView_ViewBinding(ContactStatusHeaderItemView target) {
        this(target, target);
    }

    public ContactStatusHeaderItemView_ViewBinding(ContactStatusHeaderItemView target, View source) {
        this.target = target;
        target.textView = Utils.findRequiredViewAsType(source, R.id.contacts_status_header_item_text, "field 'textView'", TextView.class);
        target.newItemsIndicator = Utils.findRequiredView(source, R.id.contacts_status_header_new_items_indicator, "field 'newItemsIndicator'");
    }

    @Override
    public void unbind() {
        ContactStatusHeaderItemView target = this.target;
        // Nulling target first makes any second unbind throw rather than silently repeat.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.newItemsIndicator = null;
    }
}
