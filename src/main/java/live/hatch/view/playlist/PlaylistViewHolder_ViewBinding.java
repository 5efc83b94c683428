/*
 * Looks up the name text and loading indicator of a PlaylistViewHolder under the source view, and
 * clears both on unbind.
 */
package live.hatch.view.playlist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PlaylistViewHolder_ViewBinding implements Unbinder {
  public PlaylistViewHolder target;

  public PlaylistViewHolder_ViewBinding(PlaylistViewHolder target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.notification_pick_playlist_item_name, "field 'nameView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.notification_pick_playlist_item_loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    PlaylistViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.loadingView = null;
  }
}
