/*
 * Connects the three child views of EditedPhoneView.EditFields to the views with matching ids
 * under a source view, and clears those references again on unbind.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.hbb20.ExtendedCountryCodePicker;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class EditedPhoneView$EditFields_ViewBinding implements Unbinder {
  public EditedPhoneView.EditFields target;

  public EditedPhoneView$EditFields_ViewBinding(EditedPhoneView.EditFields target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type; the quoted field name
    // is what that error message reports.
    target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.editable_detail_phone_country_code, "field 'countryCodePicker'", ExtendedCountryCodePicker.class);
    target.editValueView = Utils.findRequiredViewAsType(source, R.id.editable_detail_phone_number, "field 'editValueView'", ExtendedEditText.class);
    target.editDetailDelete = Utils.findRequiredViewAsType(source, R.id.editable_detail_delete, "field 'editDetailDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditedPhoneView.EditFields target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodePicker = null;
    target.editValueView = null;
    target.editDetailDelete = null;
  }
}
