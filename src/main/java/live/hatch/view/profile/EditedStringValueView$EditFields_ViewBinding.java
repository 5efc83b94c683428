/*
 * Binds the single edit field of an EditedStringValueView's EditFields holder from an inflated
 * view and clears it again on unbind. The constructor fails fast if the required edit view is
 * absent.
 */
package live.hatch.view.profile;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class EditedStringValueView$EditFields_ViewBinding implements Unbinder {
  public EditedStringValueView.EditFields target;

  public EditedStringValueView$EditFields_ViewBinding(EditedStringValueView.EditFields target, View source) {
    this.target = target;

    target.editValueView = Utils.findRequiredViewAsType(source, R.id.editable_detail_text_edit, "field 'editValueView'", ExtendedEditText.class);
  }

  @Override
  public void unbind() {
    EditedStringValueView.EditFields target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editValueView = null;
  }
}
