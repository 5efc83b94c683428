/*
 * Binds the first-name and last-name edit fields of EditedNameView's EditFields holder for
 * ButterKnife. Each lookup fails if the id is missing or the view is not an ExtendedEditText.
 * Unbind nulls both fields and throws if it is called twice.
 */
package live.hatch.view.profile;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class EditedNameView$EditFields_ViewBinding implements Unbinder {
  public EditedNameView.EditFields target;

  public EditedNameView$EditFields_ViewBinding(EditedNameView.EditFields target, View source) {
    this.target = target;

    target.firstNameView = Utils.findRequiredViewAsType(source, R.id.editable_detail_name_first_edit, "field 'firstNameView'", ExtendedEditText.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.editable_detail_name_last_edit, "field 'lastNameView'", ExtendedEditText.class);
  }

  @Override
  public void unbind() {
    EditedNameView.EditFields target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstNameView = null;
    target.lastNameView = null;
  }
}
