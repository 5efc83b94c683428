/*
 * Connects PhoneNumberEntryFragment's nine view fields to its inflated page and clears them on
 * unbind. Six ids are required lookups, which fail when the id is missing. The back button,
 * country selector and icon use plain findViewById and can stay null in layouts that lack them,
 * which matches the fragment's null checks on backView and selectCountryCodeView and its
 * setVisibilityIfPresent call for iconView.
 */
package live.hatch.activity.ftu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.NumberInputView;
import live.hatch.view.profile.EditedPhoneView;

public class PhoneNumberEntryFragment_ViewBinding implements Unbinder {
    public PhoneNumberEntryFragment target;

    public PhoneNumberEntryFragment_ViewBinding(PhoneNumberEntryFragment target, View source) {
        this.target = target;

        target.phoneView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_number_number, "field 'phoneView'", EditedPhoneView.class);
        target.backView = source.findViewById(R.id.page_ftu_phone_number_back);
        target.formCompletedFocusView = Utils.findRequiredView(source, R.id.form_completed, "field 'formCompletedFocusView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_number_title, "field 'titleView'", TextView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_number_description, "field 'descriptionView'", TextView.class);
        target.numberInputView = Utils.findRequiredViewAsType(source, R.id.page_ftu_phone_number_input, "field 'numberInputView'", NumberInputView.class);
        target.keypadCentralView = Utils.findRequiredView(source, R.id.input_number_5, "field 'keypadCentralView'");
        target.selectCountryCodeView = source.findViewById(R.id.page_ftu_phone_number_change_country);
        // The icon is looked up without requiring it first, and only then is it cast to ImageView
        // with its field name used for error messages.
        View iconViewId = source.findViewById(R.id.page_ftu_phone_number_icon);
        target.iconView = Utils.castView(iconViewId, R.id.page_ftu_phone_number_icon, "field 'iconView'", ImageView.class);
    }

    @Override
    public void unbind() {
        PhoneNumberEntryFragment target = this.target;
        // target serves as the bound flag: unbind sets it to null before clearing the fields, so a
        // repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneView = null;
        target.backView = null;
        target.formCompletedFocusView = null;
        target.titleView = null;
        target.descriptionView = null;
        target.numberInputView = null;
        target.keypadCentralView = null;
        target.selectCountryCodeView = null;
        target.iconView = null;
    }
}
