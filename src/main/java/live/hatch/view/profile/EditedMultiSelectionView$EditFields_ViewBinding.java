/*
 * Binds the display text view of EditedMultiSelectionView's EditFields holder for ButterKnife. The
 * lookup fails if the id is missing or the view is not a TextView, and unbind nulls the field and
 * throws if it is called twice.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class EditedMultiSelectionView$EditFields_ViewBinding implements Unbinder {
  public EditedMultiSelectionView.EditFields target;

  public EditedMultiSelectionView$EditFields_ViewBinding(EditedMultiSelectionView.EditFields target, View source) {
    this.target = target;

    target.displayView = Utils.findRequiredViewAsType(source, R.id.editable_detail_year_display, "field 'displayView'", TextView.class);
  }

  @Override
  public void unbind() {
    EditedMultiSelectionView.EditFields target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.displayView = null;
  }
}
