/*
 * Connects the selection view and Next button that SelectionFragment subclasses rely on, both
 * through required lookups, and clears them on unbind. The class works with the raw
 * SelectionFragment type, so the generic selection view is assigned without a type argument. A
 * second unbind throws IllegalStateException because the first one nulls the target.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.profile.EditedMultiSelectionView;

public class SelectionFragment_ViewBinding implements Unbinder {
    public SelectionFragment target;

    public SelectionFragment_ViewBinding(SelectionFragment target, View source) {
        this.target = target;

        target.selectionView = Utils.findRequiredViewAsType(source, R.id.page_ftu_multiselect_edit, "field 'selectionView'", EditedMultiSelectionView.class);
        target.nextView = Utils.findRequiredView(source, R.id.activity_ftu_next, "field 'nextView'");
    }

    @Override
    public void unbind() {
        SelectionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectionView = null;
        target.nextView = null;
    }
}
