/*
 * Binds SignInHeaderViewHolder's header TextView by ID and throws if the layout lacks it or the
 * view is not a TextView; unbind nulls the field and throws on a second call.
 */
package live.hatch.view.signin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SignInHeaderViewHolder_ViewBinding implements Unbinder {

    public SignInHeaderViewHolder target;

    public SignInHeaderViewHolder_ViewBinding(SignInHeaderViewHolder target, View source) {
        this.target = target;
        target.headerView = Utils.findRequiredViewAsType(source, R.id.popup_sign_in_header_text, "field 'headerView'", TextView.class);
    }

    @Override
    public void unbind() {
        SignInHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
    }
}
