/*
 * Binds and clears the title and list views of GroupSelectGameView, and it can use the view itself
 * as the lookup root.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GroupSelectGameView_ViewBinding implements Unbinder {
  public GroupSelectGameView target;

  public GroupSelectGameView_ViewBinding(GroupSelectGameView target) {
    // With one argument the view is both target and lookup source.
    this(target, target);
  }

  public GroupSelectGameView_ViewBinding(GroupSelectGameView target, View source) {
    this.target = target;

    target.selectGamesTitleView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_games_title, "field 'selectGamesTitleView'", TextView.class);
    // Both lookups are required, and the list must be a RecyclerView or the cast fails.
    target.selectGameGamesView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_expanded_games, "field 'selectGameGamesView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupSelectGameView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped before its fields are cleared, so a second unbind throws.
    this.target = null;

    target.selectGamesTitleView = null;
    target.selectGameGamesView = null;
  }
}
