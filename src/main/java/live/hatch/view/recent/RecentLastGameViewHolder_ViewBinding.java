/*
 * Sets RecentLastGameViewHolder's six view fields from the inflated item view and sets them back
 * to null on unbind. Every lookup is required and typed, so a missing id or a view of the wrong
 * class fails at bind time, and the message names the field. The first unbind clears target; a
 * second call throws IllegalStateException.
 */
package live.hatch.view.recent;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.ButtonWithProgressing;

public class RecentLastGameViewHolder_ViewBinding implements Unbinder {
  public RecentLastGameViewHolder target;

  public RecentLastGameViewHolder_ViewBinding(RecentLastGameViewHolder target, View source) {
    this.target = target;
    // The holder's constructor hands this surface to the player right after binding, so the
    // surface must exist by then.
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_surface, "field 'surfaceView'", SurfaceView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_title, "field 'titleView'", TextView.class);
    target.teaserView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_teaser, "field 'teaserView'", TextView.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_play, "field 'playView'", ButtonWithProgressing.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.recent_items_last_game_empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    RecentLastGameViewHolder holder = this.target;
    if (holder != null) {
      this.target = null;
      holder.surfaceView = null;
      holder.imageView = null;
      holder.titleView = null;
      holder.teaserView = null;
      holder.playView = null;
      holder.emptyView = null;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
