/*
 * Looks up the background image and the playlist list of a PickPlaylistView under a source view,
 * and clears both references on unbind.
 */
package live.hatch.view.playlist;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PickPlaylistView_ViewBinding implements Unbinder {
  public PickPlaylistView target;

  /**
   * The view is its own source, since the children it binds sit inside it.
   */
  public PickPlaylistView_ViewBinding(PickPlaylistView target) {
    this(target, target);
  }

  public PickPlaylistView_ViewBinding(PickPlaylistView target, View source) {
    this.target = target;

    // Both lookups are required and fail with the quoted field name if the id is missing from the
    // layout.
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.notification_pick_playlist_background, "field 'backgroundView'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.notification_pick_playlist_list, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PickPlaylistView target = this.target;
    // Throws on a second unbind because target is nulled first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.listView = null;
  }
}
