/*
 * Fills the expand holder's icon field from itemView, whichever of the collapsed or expanded
 * layouts getLayoutId chose, so both layouts must contain this icon ID.
 */
package live.hatch.view.multiplayer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ExpandGroupViewHolder_ViewBinding implements Unbinder {
  public ExpandGroupViewHolder target;

  @UiThread
  public ExpandGroupViewHolder_ViewBinding(ExpandGroupViewHolder target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredView(source, R.id.people_carousel_item_chat_minified_expand_icon, "field 'iconView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandGroupViewHolder target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
  }
}
