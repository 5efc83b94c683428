/*
 * Looks up the competition name text view when bound, and sets it back to null on unbind.
 */
package live.hatch.view.competition;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class OldCompetitionViewHolder_ViewBinding implements Unbinder {
  public OldCompetitionViewHolder target;

  public OldCompetitionViewHolder_ViewBinding(OldCompetitionViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view there is not a TextView.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.competition_select_game_competition_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    OldCompetitionViewHolder target = this.target;
    // The target is cleared before the field, so calling unbind twice throws rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
  }
}
