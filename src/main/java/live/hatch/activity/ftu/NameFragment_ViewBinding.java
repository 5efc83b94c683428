/*
 * Connects NameFragment's three view fields to an inflated page and clears them again. The
 * constructor finds each id with a required lookup, which fails when the layout lacks that id.
 * unbind nulls its own target first and then the fields, so a second call throws
 * IllegalStateException.
 */
package live.hatch.activity.ftu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.profile.EditedTextView;

public class NameFragment_ViewBinding implements Unbinder {
    public NameFragment target;

    public NameFragment_ViewBinding(NameFragment target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.activity_ftu_name_edit, "field 'nameView'", EditedTextView.class);
        target.nextView = Utils.findRequiredView(source, R.id.activity_ftu_next, "field 'nextView'");
        target.formCompletedFocusView = Utils.findRequiredView(source, R.id.form_completed, "field 'formCompletedFocusView'");
    }

    @Override
    public void unbind() {
        NameFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.nextView = null;
        target.formCompletedFocusView = null;
    }
}
