/*
 * Finds the image, name, rank, score, progress-bar and create-profile views of a
 * PlayerGameProgressView by id, and clears them on unbind. The first five lookups are required and
 * fail on a missing id or a wrong type. The create-profile view uses a plain findViewById, so it
 * is null when the layout lacks it, which the view checks before use.
 */
package live.hatch.view.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PlayerGameProgressView_ViewBinding implements Unbinder {
  public PlayerGameProgressView target;

  public PlayerGameProgressView_ViewBinding(PlayerGameProgressView target) {
    this(target, target);
  }

  public PlayerGameProgressView_ViewBinding(PlayerGameProgressView target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_image, "field 'imageView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_name, "field 'nameView'", TextView.class);
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_rank_text, "field 'rankTextView'", TextView.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_score, "field 'scoreView'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.player_game_progress_progress, "field 'progressView'", ProgressBar.class);
    // Optional, unlike the other lookups: null when this layout has no such view.
    target.createProfileView = source.findViewById(R.id.player_game_progress_create_profile);
  }

  @Override
  public void unbind() {
    PlayerGameProgressView target = this.target;
    // Unbinding again throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.nameView = null;
    target.rankTextView = null;
    target.scoreView = null;
    target.progressView = null;
    target.createProfileView = null;
  }
}
