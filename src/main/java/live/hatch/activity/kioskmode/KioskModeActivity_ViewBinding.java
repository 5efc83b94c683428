/*
 * Binds the four KioskModeActivity view fields, either from the activity's window or from a given
 * root view, and nulls them on unbind. Every lookup is required, so a layout missing any of these
 * ids throws during binding.
 */
package live.hatch.activity.kioskmode;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class KioskModeActivity_ViewBinding implements Unbinder {

    public KioskModeActivity target;


    /**
     * Binds against the window's decor view, so ids anywhere in the activity's content are found.
     */
    public KioskModeActivity_ViewBinding(KioskModeActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }


    public KioskModeActivity_ViewBinding(KioskModeActivity target, View view) {
        this.target = target;

        // Required lookup: throws when root_view is not in the layout.
        target.rootView = Utils.findRequiredView(view, R.id.root_view, "field 'rootView'");
        target.progressView = Utils.findRequiredView(view, R.id.activity_kiosk_mode_progress, "field 'progressView'");
        target.statusView = Utils.findRequiredViewAsType(view, R.id.activity_kiosk_mode_status, "field 'statusView'", TextView.class);
        target.retryView = Utils.findRequiredView(view, R.id.activity_kiosk_mode_retry, "field 'retryView'");
    }


    @Override
    public void unbind() {
        KioskModeActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.progressView = null;
        target.statusView = null;
        target.retryView = null;
    }
}
