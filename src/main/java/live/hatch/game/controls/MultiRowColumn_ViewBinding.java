/*
 * Fills the four MultiRowColumn view fields from the source hierarchy by id. findRequiredView and
 * findRequiredViewAsType throw when an id is missing or, for the typed form, has the wrong type.
 * unbind nulls those fields and drops the target.
 */
package live.hatch.game.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class MultiRowColumn_ViewBinding implements Unbinder {
  public MultiRowColumn target;

  public MultiRowColumn_ViewBinding(MultiRowColumn target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.people_multi_row_item_content, "field 'contentView'");
    target.alternateContentView = Utils.findRequiredViewAsType(source, R.id.people_multi_row_item_alternate_content, "field 'alternateContentView'", ViewGroup.class);
    target.statusView = Utils.findRequiredViewAsType(source, R.id.people_multi_row_item_status, "field 'statusView'", ImageView.class);
    target.personView = Utils.findRequiredView(source, R.id.people_multi_row_item_person, "field 'personView'");
  }

  @Override
  public void unbind() {
    MultiRowColumn target = this.target;
    // Clearing target on the first unbind makes any second call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.alternateContentView = null;
    target.statusView = null;
    target.personView = null;
  }
}
