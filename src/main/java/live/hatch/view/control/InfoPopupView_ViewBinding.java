/*
 * Binds and unbinds the message TextView of an InfoPopupView; the one-argument constructor looks
 * the view up inside the popup view itself.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class InfoPopupView_ViewBinding implements Unbinder {
    public InfoPopupView target;

    public InfoPopupView_ViewBinding(InfoPopupView target) {
        this(target, target);
    }

    public InfoPopupView_ViewBinding(InfoPopupView target, View source) {
        this.target = target;

        // Fails if the id is missing or the view found is not a TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.popup_window_info_text, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        InfoPopupView target = this.target;
        // Throws on a second unbind, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
