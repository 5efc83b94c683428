/*
 * Binds and clears imageView for the base row holder, and subclass bindings chain to it.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GroupSelectGameItemBaseViewHolder_ViewBinding implements Unbinder {
  public GroupSelectGameItemBaseViewHolder target;

  public GroupSelectGameItemBaseViewHolder_ViewBinding(GroupSelectGameItemBaseViewHolder target,
      View source) {
    this.target = target;

    // Required lookup: a layout without the image id throws on binding.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.recommended_item_wide_mp_select_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupSelectGameItemBaseViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is dropped before its field is cleared, so unbind can run once.
    this.target = null;

    target.imageView = null;
  }
}
