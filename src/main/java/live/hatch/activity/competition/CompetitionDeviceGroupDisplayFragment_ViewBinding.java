/*
 * Finds the popup's name, code and close views in the given root and stores them into the display
 * fragment's fields; unbind nulls them, and a second call throws IllegalStateException.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Binds views for device-group display.
 */
public class CompetitionDeviceGroupDisplayFragment_ViewBinding implements Unbinder {

    public CompetitionDeviceGroupDisplayFragment target;

    public CompetitionDeviceGroupDisplayFragment_ViewBinding(CompetitionDeviceGroupDisplayFragment target, View view) {
        this.target = target;


        // Each lookup throws, naming the quoted field, when the id is missing or the view has the
        // wrong class; closeView only has to exist.
        target.nameView = Utils.findRequiredViewAsType(view, R.id.popup_device_group_display_name, "field 'nameView'", TextView.class);
        target.codeView = Utils.findRequiredViewAsType(view, R.id.popup_device_group_display_code, "field 'codeView'", TextView.class);
        target.closeView = Utils.findRequiredView(view, R.id.popup_device_group_display_close, "field 'closeView'");
    }

    @Override
    public void unbind() {
        CompetitionDeviceGroupDisplayFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.nameView = null;
        target.codeView = null;
        target.closeView = null;
    }
}
