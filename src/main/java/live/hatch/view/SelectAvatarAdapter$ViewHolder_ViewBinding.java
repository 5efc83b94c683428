/*
 * Binds the avatar grid cell's image, selection mark and progress bar onto a
 * SelectAvatarAdapter.ViewHolder by resource id, failing at once if any is missing from the
 * inflated cell, and clears those fields again on unbind.
 */
package live.hatch.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SelectAvatarAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SelectAvatarAdapter.ViewHolder target;

  public SelectAvatarAdapter$ViewHolder_ViewBinding(SelectAvatarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_select_avatar_image, "field 'imageView'", ImageView.class);
    target.selectionMark = Utils.findRequiredView(source, R.id.item_select_avatar_selection_mark, "field 'selectionMark'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.item_select_avatar_progress, "field 'progressView'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectAvatarAdapter.ViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws here instead of clearing
    // the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.selectionMark = null;
    target.progressView = null;
  }
}
