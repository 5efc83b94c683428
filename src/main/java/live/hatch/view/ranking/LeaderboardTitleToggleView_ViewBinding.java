package live.hatch.view.ranking;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.DoubleLabelToggleView_ViewBinding;

public class LeaderboardTitleToggleView_ViewBinding extends DoubleLabelToggleView_ViewBinding {
  public LeaderboardTitleToggleView target32;

  public LeaderboardTitleToggleView_ViewBinding(LeaderboardTitleToggleView target) {
    this(target, target);
  }

  public LeaderboardTitleToggleView_ViewBinding(LeaderboardTitleToggleView target, View source) {
    // The superclass binds its own fields before this class binds titleView.
    super(target, source);
    this.target32 = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.leaderboard_title_toggle_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderboardTitleToggleView target32 = this.target32;
    if (target32 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target32 = null;

    target32.titleView = null;

    // This class clears its own field first, then the superclass clears its fields and drops its
    // target.
    super.unbind();
  }
}
