/*
 * Binds the five DismissableErrorDialog view fields from the inflated dialog layout and nulls them
 * on unbind. All lookups are required, so a layout missing any id throws while binding instead of
 * leaving a null field.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DismissableErrorDialog_ViewBinding implements Unbinder {

    public DismissableErrorDialog target;

    public DismissableErrorDialog_ViewBinding(DismissableErrorDialog target, View view) {
        this.target = target;

        // Required lookup: an absent dialog_dismissable_error_root throws, naming rootView in the
        // message.
        target.rootView = Utils.findRequiredView(view, R.id.dialog_dismissable_error_root, "field 'rootView'");
        target.iconView = Utils.findRequiredViewAsType(view, R.id.dialog_dismissable_error_icon, "field 'iconView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(view, R.id.dialog_dismissable_error_title, "field 'titleView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(view, R.id.dialog_dismissable_error_message, "field 'messageView'", TextView.class);
        target.closeView = Utils.findRequiredView(view, R.id.dialog_dismissable_error_close, "field 'closeView'");
    }

    @Override
    public void unbind() {
        DismissableErrorDialog target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.iconView = null;
        target.titleView = null;
        target.messageView = null;
        target.closeView = null;
    }
}
