/*
 * Wires the fragment's view fields to views in an inflated page_ftu_start hierarchy and clears
 * them again on unbind. Required views are looked up with Butter Knife's findRequired helpers,
 * which throw if a view is missing. The two optional fields may end up null. Each binding instance
 * can be unbound once.
 */
package live.hatch.activity.ftu;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class StartFragment_ViewBinding implements Unbinder {
    public StartFragment target;

    @UiThread
    public StartFragment_ViewBinding(StartFragment target, View source) {
        this.target = target;

        target.logo5gView = Utils.findRequiredView(source, R.id.page_ftu_start_5g_logo, "field 'logo5gView'");
        target.logoHatchView = Utils.findRequiredView(source, R.id.page_ftu_start_logo, "field 'logoHatchView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.page_ftu_start_title, "field 'titleView'", TextView.class);
        // Optional view: findViewById may return null, and castView checks the type when the view
        // is present.
        target.loginTitleView = Utils.castView(source.findViewById(R.id.page_ftu_force_sign_in_description), R.id.page_ftu_force_sign_in_description, "field 'loginTitleView'", TextView.class);
        target.signInView = Utils.findRequiredView(source, R.id.page_ftu_start_sign_in, "field 'signInView'");
        target.signInTextView = Utils.findRequiredViewAsType(source, R.id.page_ftu_start_sign_in_text, "field 'signInTextView'", TextView.class);
        target.continueView = Utils.findRequiredView(source, R.id.page_ftu_start_continue, "field 'continueView'");
        // Optional and untyped, so the raw lookup result is stored, possibly null.
        target.playAsGuestView = source.findViewById(R.id.page_ftu_start_play_as_guest);
        target.docomoSignUpView = Utils.findRequiredView(source, R.id.page_ftu_start_docomo_sign_up, "field 'docomoSignUpView'");
        target.termsAndPrivacyView = Utils.findRequiredViewAsType(source, R.id.page_ftu_start_terms_and_privacy, "field 'termsAndPrivacyView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StartFragment target = this.target;
        // A second unbind throws, because target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Detaching before nulling the fields makes any later unbind fail the guard above.
        this.target = null;

        target.logo5gView = null;
        target.logoHatchView = null;
        target.titleView = null;
        target.loginTitleView = null;
        target.signInView = null;
        target.signInTextView = null;
        target.continueView = null;
        target.playAsGuestView = null;
        target.docomoSignUpView = null;
        target.termsAndPrivacyView = null;
    }
}
