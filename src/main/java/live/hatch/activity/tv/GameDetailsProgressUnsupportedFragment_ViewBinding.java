/*
 * Assigns the single list view of GameDetailsProgressUnsupportedFragment through a required lookup
 * and nulls it on unbind. Binding fails if the layout lacks that id or holds something other than
 * a RecyclerView there.
 */
package live.hatch.activity.tv;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameDetailsProgressUnsupportedFragment_ViewBinding implements Unbinder {
  public GameDetailsProgressUnsupportedFragment target;

  @UiThread
  public GameDetailsProgressUnsupportedFragment_ViewBinding(
      GameDetailsProgressUnsupportedFragment target, View source) {
    this.target = target;

    target.leaderboardPeopleView = Utils.findRequiredViewAsType(source, R.id.game_details_progress_unsupported_activity_people, "field 'leaderboardPeopleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailsProgressUnsupportedFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leaderboardPeopleView = null;
  }
}
