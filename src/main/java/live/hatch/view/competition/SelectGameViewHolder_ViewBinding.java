/*
 * Fills in the name, player count and progress views of a game search row, and nulls all three on
 * unbind.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SelectGameViewHolder_ViewBinding implements Unbinder {
  public SelectGameViewHolder target;

  public SelectGameViewHolder_ViewBinding(SelectGameViewHolder target, View source) {
    this.target = target;

    // The two text fields are checked as TextView, and a view of another type makes binding throw.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_search_item_name, "field 'nameView'", TextView.class);
    target.playerCountView = Utils.findRequiredViewAsType(source, R.id.competition_search_item_player_count, "field 'playerCountView'", TextView.class);
    // The progress view is only shown and hidden, so it is bound as a plain View with no type
    // check.
    target.progressView = Utils.findRequiredView(source, R.id.competition_search_item_player_progress, "field 'progressView'");
  }

  @Override
  public void unbind() {
    SelectGameViewHolder target = this.target;
    // Clearing the target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.playerCountView = null;
    target.progressView = null;
  }
}
