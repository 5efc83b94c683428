/*
 * Fills the view holder's icon field from the inflated item view and clears it again on unbind;
 * the holder's constructor binds against itemView, so the lookup searches only that item layout.
 */
package live.hatch.view.multiplayer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class AddPeopleViewHolder_ViewBinding implements Unbinder {
  public AddPeopleViewHolder target;

  @UiThread
  public AddPeopleViewHolder_ViewBinding(AddPeopleViewHolder target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredView(source, R.id.people_carousel_item_chat_add_icon, "field 'iconView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPeopleViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
  }
}
