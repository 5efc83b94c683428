/*
 * Binds EditedValueView's views from its inflated layout and clears them on unbind. Only the edit
 * container is required; every other view may be absent and is then left null, which the view's
 * methods check before use.
 */
package live.hatch.view.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class EditedValueView_ViewBinding implements Unbinder {
  public EditedValueView target;

  /**
   * Uses the view itself as the search root for its own children.
   */
  public EditedValueView_ViewBinding(EditedValueView target) {
    this(target, target);
  }

  public EditedValueView_ViewBinding(EditedValueView target, View source) {
    this.target = target;

    target.detailValueAreaView = source.findViewById(R.id.profile_detail_value_area);
    // The optional lookups return null when the id is missing. castView only checks the type of a
    // found view and passes null through.
    target.iconView = Utils.findOptionalViewAsType(source, R.id.profile_detail_icon, "field 'iconView'", ImageView.class);
    target.okIconView = Utils.castView(source.findViewById(R.id.profile_detail_ok_icon), R.id.profile_detail_ok_icon, "field 'okIconView'", ImageView.class);
    target.valueView = Utils.castView(source.findViewById(R.id.profile_detail_value), R.id.profile_detail_value, "field 'valueView'", TextView.class);
    // The edit container is required, and a missing one throws at bind time.
    target.editView = Utils.findRequiredViewAsType(source, R.id.profile_detail_value_edit, "field 'editView'", ViewGroup.class);
    target.nameWhenEditView = Utils.castView(source.findViewById(R.id.profile_detail_name_edit), R.id.profile_detail_name_edit, "field 'nameWhenEditView'", TextView.class);
    target.errorView = Utils.castView(source.findViewById(R.id.profile_detail_error), R.id.profile_detail_error, "field 'errorView'", TextView.class);
    target.progressView = source.findViewById(R.id.profile_detail_progress);
  }

  @Override
  public void unbind() {
    EditedValueView target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailValueAreaView = null;
    target.iconView = null;
    target.okIconView = null;
    target.valueView = null;
    target.editView = null;
    target.nameWhenEditView = null;
    target.errorView = null;
    target.progressView = null;
  }
}
