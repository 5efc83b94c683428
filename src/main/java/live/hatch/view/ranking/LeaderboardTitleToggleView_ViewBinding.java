/*
 * Binds titleView for the leaderboard toggle on top of the base toggle's bindings. In the
 * constructor the base binding runs first. Unbind clears the title field before handing off to the
 * base, which then clears its own fields.
 */
package live.hatch.view.ranking;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.DoubleLabelToggleView_ViewBinding;

public class LeaderboardTitleToggleView_ViewBinding extends DoubleLabelToggleView_ViewBinding {
  public LeaderboardTitleToggleView target;

  public LeaderboardTitleToggleView_ViewBinding(LeaderboardTitleToggleView target) {
    this(target, target);
  }

  public LeaderboardTitleToggleView_ViewBinding(LeaderboardTitleToggleView target, View source) {
    super(target, source);
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.leaderboard_title_toggle_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderboardTitleToggleView target = this.target;
    // Unbinding twice throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;

    super.unbind();
  }
}
