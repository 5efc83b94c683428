/*
 * Binds the three views of a sign-in option row, each of them optional. A missing ID leaves its
 * field null, so one holder can serve layouts with or without a separate label, description or
 * button. unbind nulls the fields and throws on a second call.
 */
package live.hatch.view.signin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SignInOptionViewHolder_ViewBinding implements Unbinder {

    public SignInOptionViewHolder target;

    public SignInOptionViewHolder_ViewBinding(SignInOptionViewHolder target, View source) {
        this.target = target;
        target.textView = Utils.findOptionalViewAsType(source, R.id.popup_sign_in_option_text, "field 'textView'", TextView.class);
        // castView passes a null through but throws if the found view is not a TextView.
        target.descriptionView = Utils.castView(source.findViewById(R.id.popup_sign_in_option_description), R.id.popup_sign_in_option_description, "field 'descriptionView'", TextView.class);
        target.buttonView = source.findViewById(R.id.popup_sign_in_option_button);
    }

    @Override
    public void unbind() {
        SignInOptionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
        target.descriptionView = null;
        target.buttonView = null;
    }
}
