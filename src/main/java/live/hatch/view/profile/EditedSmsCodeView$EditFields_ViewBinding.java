/*
 * Connects the two child views of EditedSmsCodeView.EditFields to the views with matching ids
 * under a source view, and clears those references on unbind.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class EditedSmsCodeView$EditFields_ViewBinding implements Unbinder {
  public EditedSmsCodeView.EditFields target;

  public EditedSmsCodeView$EditFields_ViewBinding(EditedSmsCodeView.EditFields target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the quoted
    // field.
    target.editValueView = Utils.findRequiredViewAsType(source, R.id.editable_detail_sms_code, "field 'editValueView'", ExtendedEditText.class);
    target.editDetailDelete = Utils.findRequiredViewAsType(source, R.id.editable_detail_delete, "field 'editDetailDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    EditedSmsCodeView.EditFields target = this.target;
    // A second unbind throws, since the first clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editValueView = null;
    target.editDetailDelete = null;
  }
}
