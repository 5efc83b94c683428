/*
 * Looks up the create-group popup's name field and its create and cancel views by their own IDs
 * inside the fragment's inflated view, assigns them to the fragment, and nulls them again on
 * unbind.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionCreateDeviceGroupFragment_ViewBinding implements Unbinder {
    public CompetitionCreateDeviceGroupFragment target;

    /**
     * Unlike an activity binding, this one needs the fragment's inflated view as the search root.
     */
    public CompetitionCreateDeviceGroupFragment_ViewBinding(CompetitionCreateDeviceGroupFragment target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.popup_create_device_group_name, "field 'nameView'", EditText.class);
        // findRequiredView fails when the ID is absent instead of leaving the field null.
        target.createView = Utils.findRequiredView(source, R.id.popup_create_device_group_create, "field 'createView'");
        target.cancelView = Utils.findRequiredView(source, R.id.popup_create_device_group_cancel, "field 'cancelView'");
    }

    @Override
    public void unbind() {
        CompetitionCreateDeviceGroupFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.createView = null;
        target.cancelView = null;
    }
}
