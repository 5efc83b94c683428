package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import f.c.b;

import live.hatch.R;

public class DismissableErrorDialog_ViewBinding implements Unbinder {

    public DismissableErrorDialog target;

    /**
     * Looks up all five views in the given view, which must be the inflated
     * dialog_dismissable_error layout.
     */
    public DismissableErrorDialog_ViewBinding(DismissableErrorDialog target, View view) {
        this.target = target;

        target.rootView = b.c(view, R.id.dialog_dismissable_error_root, "field 'rootView'");
        target.iconView = b.d(view, R.id.dialog_dismissable_error_icon, "field 'iconView'", ImageView.class);
        target.titleView = b.d(view, R.id.dialog_dismissable_error_title, "field 'titleView'", TextView.class);
        target.messageView = b.d(view, R.id.dialog_dismissable_error_message, "field 'messageView'", TextView.class);
        target.closeView = b.c(view, R.id.dialog_dismissable_error_close, "field 'closeView'");
    }

    @Override
    public void unbind() {
        DismissableErrorDialog target = this.target;
        // A second unbind throws. The target reference is dropped before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.iconView = null;
        target.titleView = null;
        target.messageView = null;
        target.closeView = null;
    }
}
