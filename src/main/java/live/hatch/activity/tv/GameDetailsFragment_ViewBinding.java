/*
 * Assigns the five views of GameDetailsFragment from the given source view and nulls them on
 * unbind. Every lookup uses the required-view variant, so binding fails if the layout lacks any of
 * these ids or holds a view of another type under one of them.
 */
package live.hatch.activity.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.ranking.PlayerGameProgressView;

public class GameDetailsFragment_ViewBinding implements Unbinder {
  public GameDetailsFragment target;

  @UiThread
  public GameDetailsFragment_ViewBinding(GameDetailsFragment target, View source) {
    this.target = target;

    target.teaserView = Utils.findRequiredViewAsType(source, R.id.game_details_teaser, "field 'teaserView'", TextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.game_details_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.game_details_description, "field 'descriptionView'", TextView.class);
    target.supportedControllersContainer = Utils.findRequiredViewAsType(source, R.id.game_details_supported_controllers_container, "field 'supportedControllersContainer'", ViewGroup.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.game_details_player_progress_view, "field 'progressView'", PlayerGameProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameDetailsFragment target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its references to the old view hierarchy.
    target.teaserView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.supportedControllersContainer = null;
    target.progressView = null;
  }
}
