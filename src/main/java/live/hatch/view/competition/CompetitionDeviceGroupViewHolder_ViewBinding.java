/*
 * Copies the name, code and delete views of a device-group row out of its inflated layout into the
 * holder, and nulls them on unbind.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CompetitionDeviceGroupViewHolder_ViewBinding implements Unbinder {
    public CompetitionDeviceGroupViewHolder target;

    public CompetitionDeviceGroupViewHolder_ViewBinding(CompetitionDeviceGroupViewHolder target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_editor_device_group_name, "field 'nameView'", TextView.class);
        target.codeView = Utils.findRequiredViewAsType(source, R.id.competition_editor_device_group_code, "field 'codeView'", TextView.class);
        // Delete is held only as a View, so any view type under that id binds.
        target.deleteView = Utils.findRequiredView(source, R.id.competition_editor_device_group_delete, "field 'deleteView'");
    }

    @Override
    public void unbind() {
        CompetitionDeviceGroupViewHolder target = this.target;
        // A second unbind throws, because the first one dropped the target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nameView = null;
        target.codeView = null;
        target.deleteView = null;
    }
}
