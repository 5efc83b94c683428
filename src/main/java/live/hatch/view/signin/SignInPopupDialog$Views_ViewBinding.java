/*
 * Fills SignInPopupDialog.Views with the sign-in list, the footer view and the terms text view.
 * All three lookups are required and throw if the layout lacks the ID or the view's type differs.
 * unbind nulls the three fields and throws if the bindings are already cleared.
 */
package live.hatch.view.signin;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class SignInPopupDialog$Views_ViewBinding implements Unbinder {

    public SignInPopupDialog.Views target;

    public SignInPopupDialog$Views_ViewBinding(SignInPopupDialog.Views target, View source) {
        this.target = target;
        // The list must be a RecyclerView and the terms view an ExtendedTextView, while the footer
        // may be any view.
        target.listView = Utils.findRequiredViewAsType(source, R.id.popup_sign_in_list, "field 'listView'", RecyclerView.class);
        target.docomoFooterView = Utils.findRequiredView(source, R.id.popup_sign_in_docomo_footer, "field 'docomoFooterView'");
        target.termsAndPrivacyView = Utils.findRequiredViewAsType(source, R.id.popup_sign_in_terms_footer, "field 'termsAndPrivacyView'", ExtendedTextView.class);
    }

    @Override
    public void unbind() {
        SignInPopupDialog.Views target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.docomoFooterView = null;
        target.termsAndPrivacyView = null;
    }
}
