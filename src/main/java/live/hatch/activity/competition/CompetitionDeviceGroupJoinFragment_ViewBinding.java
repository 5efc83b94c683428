/*
 * Finds the join popup's code field, progress view, two role toggles, and join and cancel buttons
 * in the given root, and stores them into the join fragment's fields. unbind nulls all six and
 * throws IllegalStateException if called again. After unbind, the fragment's posted and layout
 * callbacks find these fields null, and they check for that before using them.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Binds views for device-group joining.
 */
public class CompetitionDeviceGroupJoinFragment_ViewBinding implements Unbinder {

    public CompetitionDeviceGroupJoinFragment target;

    public CompetitionDeviceGroupJoinFragment_ViewBinding(CompetitionDeviceGroupJoinFragment target, View view) {
        this.target = target;


        // Only the code field is cast to a specific class, EditText; the other views need only
        // exist under their ids, and any missing id throws with the quoted field name.
        target.codeView = Utils.findRequiredViewAsType(view, R.id.popup_device_group_join_code, "field 'codeView'", EditText.class);
        target.progressView = Utils.findRequiredView(view, R.id.popup_device_group_join_progress, "field 'progressView'");

        target.playerView = Utils.findRequiredView(view, R.id.popup_device_group_join_player, "field 'playerView'");
        target.spectatorView = Utils.findRequiredView(view, R.id.popup_device_group_join_spectator, "field 'spectatorView'");

        target.joinView = Utils.findRequiredView(view, R.id.popup_device_group_join_join, "field 'joinView'");
        target.cancelView = Utils.findRequiredView(view, R.id.popup_device_group_join_cancel, "field 'cancelView'");
    }

    @Override
    public void unbind() {
        CompetitionDeviceGroupJoinFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.codeView = null;
        target.progressView = null;

        target.playerView = null;
        target.spectatorView = null;

        target.joinView = null;
        target.cancelView = null;
    }
}
