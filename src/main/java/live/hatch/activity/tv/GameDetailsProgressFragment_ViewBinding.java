/*
 * Assigns the four views of GameDetailsProgressFragment and nulls them on unbind. The title
 * toggle, list and toggle button use required lookups. toggleBorder comes from a plain
 * findViewById and stays null when the layout lacks it, which is why the fragment checks it before
 * use.
 */
package live.hatch.activity.tv;

import android.view.View;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.ranking.LeaderboardTitleToggleView;

public class GameDetailsProgressFragment_ViewBinding implements Unbinder {
  public GameDetailsProgressFragment target;

  @UiThread
  public GameDetailsProgressFragment_ViewBinding(GameDetailsProgressFragment target, View source) {
    this.target = target;

    target.leaderboardToggleView = Utils.findRequiredViewAsType(source, R.id.game_details_progress_leaderboard_toggle, "field 'leaderboardToggleView'", LeaderboardTitleToggleView.class);
    target.leaderboardPeopleView = Utils.findRequiredViewAsType(source, R.id.game_details_progress_leaderboard_people, "field 'leaderboardPeopleView'", RecyclerView.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.double_label_toggle_toggle, "field 'toggleButton'", ToggleButton.class);
    target.toggleBorder = source.findViewById(R.id.double_label_toggle_border);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailsProgressFragment target = this.target;
    // A second unbind throws, since the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaderboardToggleView = null;
    target.leaderboardPeopleView = null;
    target.toggleButton = null;
    // Clearing every field, toggleBorder included, releases the fragment's hold on the old views.
    target.toggleBorder = null;
  }
}
