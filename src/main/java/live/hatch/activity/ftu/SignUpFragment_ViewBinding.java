/*
 * Connects SignUpFragment's six view fields to its page: two logos, two text views, a sign-in
 * option list and a footer. Each one uses a required lookup that fails when the layout lacks its
 * id. unbind nulls the target before each field, so calling it twice throws IllegalStateException.
 */
package live.hatch.activity.ftu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class SignUpFragment_ViewBinding implements Unbinder {
    public SignUpFragment target;

    public SignUpFragment_ViewBinding(SignUpFragment target, View source) {
        this.target = target;

        target.logo5gView = Utils.findRequiredView(source, R.id.page_ftu_start_5g_logo, "field 'logo5gView'");
        target.hatchLogoView = Utils.findRequiredViewAsType(source, R.id.page_ftu_force_logo, "field 'hatchLogoView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.page_ftu_force_sign_in_title, "field 'titleView'", TextView.class);
        target.loginTitleView = Utils.findRequiredViewAsType(source, R.id.page_ftu_force_sign_in_description, "field 'loginTitleView'", TextView.class);
        // The view at this id must be a RecyclerView, because the lookup casts it to that type.
        target.signInOptionsView = Utils.findRequiredViewAsType(source, R.id.page_ftu_force_sign_in_list, "field 'signInOptionsView'", RecyclerView.class);
        target.footerView = Utils.findRequiredViewAsType(source, R.id.page_ftu_force_sign_in_footer, "field 'footerView'", ExtendedTextView.class);
    }

    @Override
    public void unbind() {
        SignUpFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.logo5gView = null;
        target.hatchLogoView = null;
        target.titleView = null;
        target.loginTitleView = null;
        target.signInOptionsView = null;
        target.footerView = null;
    }
}
