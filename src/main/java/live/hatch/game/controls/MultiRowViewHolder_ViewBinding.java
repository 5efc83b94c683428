/*
 * Collects the four column views into MultiRowViewHolder.columnViews in col1..col4 order, which
 * fixes the column indices. findRequiredView throws on a missing id, so the null filter leaves all
 * four in place.
 */
package live.hatch.game.controls;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class MultiRowViewHolder_ViewBinding implements Unbinder {
  public MultiRowViewHolder target;

  public MultiRowViewHolder_ViewBinding(MultiRowViewHolder target, View source) {
    this.target = target;

    target.columnViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.people_multi_row_col1, "field 'columnViews'"),
        Utils.findRequiredView(source, R.id.people_multi_row_col2, "field 'columnViews'"),
        Utils.findRequiredView(source, R.id.people_multi_row_col3, "field 'columnViews'"),
        Utils.findRequiredView(source, R.id.people_multi_row_col4, "field 'columnViews'"));
  }

  @Override
  public void unbind() {
    MultiRowViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.columnViews = null;
  }
}
