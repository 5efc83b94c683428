/*
 * Connects DeactivateParentalLockFragment's annotated fields to views in the inflated layout and
 * disconnects them again. The constructor looks up each view by id in the source view and assigns
 * it to the fragment. Views looked up as required cause an exception with the field name when
 * missing; the close icon is looked up directly and may stay null. unbind nulls every field and
 * drops its own reference, so it can run only once per binding.
 */
package live.hatch.activity.parentallock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.component.NumberInputView;

public class DeactivateParentalLockFragment_ViewBinding implements Unbinder {
  public DeactivateParentalLockFragment fragment;

  public DeactivateParentalLockFragment_ViewBinding(DeactivateParentalLockFragment fragment,
      View source) {
    this.fragment = fragment;
    fragment.mainView = Utils.findRequiredView(source, R.id.overlay_deactivate_kids_main_layout, "field 'mainView'");
    fragment.descriptionView = Utils.findRequiredViewAsType(source, R.id.overlay_deactivate_kids_mode_description, "field 'descriptionView'", TextView.class);
    fragment.numberInputView = Utils.findRequiredViewAsType(source, R.id.overlay_deactivate_kids_mode_number_input_view, "field 'numberInputView'", NumberInputView.class);
    fragment.deleteView = Utils.findRequiredView(source, R.id.overlay_deactivate_kids_mode_delete, "field 'deleteView'");
    fragment.valueEntryView = Utils.findRequiredViewAsType(source, R.id.overlay_deactivate_kids_mode_value_entry, "field 'valueEntryView'", ExtendedEditText.class);
    fragment.inputNumber5 = Utils.findRequiredView(source, R.id.input_number_5, "field 'inputNumber5'");
    fragment.inputLayout = Utils.findRequiredViewAsType(source, R.id.overlay_deactivate_kids_mode_value_entry_layout, "field 'inputLayout'", LinearLayout.class);
    // Optional lookup, which is why the fragment checks closeIcon for null before using it.
    fragment.closeIcon = source.findViewById(R.id.overlay_close_parental);
  }

  @Override
  public void unbind() {
    DeactivateParentalLockFragment fragment = this.fragment;
    // A second unbind finds the reference already cleared and throws instead of silently doing
    // nothing.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mainView = null;
    fragment.descriptionView = null;
    fragment.numberInputView = null;
    fragment.deleteView = null;
    fragment.valueEntryView = null;
    fragment.inputNumber5 = null;
    fragment.inputLayout = null;
    fragment.closeIcon = null;
  }
}
