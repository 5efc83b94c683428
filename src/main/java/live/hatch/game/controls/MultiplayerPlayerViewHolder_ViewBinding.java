/*
 * Looks up the six base row views by id and assigns them to the target fields, covering the
 * avatar, rank, name, progress bar, score text and score group. The required-view lookups throw
 * when an id is missing or has the wrong type. The two subclass bindings call this constructor
 * first and call this unbind last. This unbind nulls all six fields and drops the target
 * reference.
 */
package live.hatch.game.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class MultiplayerPlayerViewHolder_ViewBinding implements Unbinder {
  public MultiplayerPlayerViewHolder target;

  public MultiplayerPlayerViewHolder_ViewBinding(MultiplayerPlayerViewHolder target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_avatar, "field 'avatarView'", ImageView.class);
    target.rankView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_rank, "field 'rankView'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_name, "field 'nameView'", TextView.class);
    target.scoreProgressView = Utils.findRequiredViewAsType(source, R.id.group_member_game_menu_score_progress, "field 'scoreProgressView'", ProgressBar.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.ranking_list_person_score, "field 'scoreView'", TextView.class);
    target.scoreViewsGroup = Utils.findRequiredView(source, R.id.group_member_game_menu_score_views, "field 'scoreViewsGroup'");
  }

  @Override
  public void unbind() {
    MultiplayerPlayerViewHolder target = this.target;
    // Clearing target makes unbind a one-time call, and a repeat throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.rankView = null;
    target.nameView = null;
    target.scoreProgressView = null;
    target.scoreView = null;
    target.scoreViewsGroup = null;
  }
}
