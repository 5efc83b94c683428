/*
 * Looks up the six views a MenuItemViewHolder needs in its item view and assigns them to the
 * holder's fields; unbind clears all six and may run only once.
 */
package live.hatch.view.control.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.NewItemsIndicatorView;

public class MenuItemViewHolder_ViewBinding implements Unbinder {
  public MenuItemViewHolder target;

  @UiThread
  public MenuItemViewHolder_ViewBinding(MenuItemViewHolder target, View source) {
    this.target = target;

    // Each required lookup names its field, so a missing or wrongly typed view in the item layout
    // fails here with that label rather than later in bind.
    target.containerView = Utils.findRequiredViewAsType(source, R.id.popup_menu_item_container, "field 'containerView'", ViewGroup.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.popup_menu_item_icon, "field 'iconView'", ImageView.class);
    target.labelView = Utils.findRequiredViewAsType(source, R.id.popup_menu_item_label, "field 'labelView'", ExtendedTextView.class);
    target.newItemsIndicatorView = Utils.findRequiredViewAsType(source, R.id.popup_menu_item_new_items, "field 'newItemsIndicatorView'", NewItemsIndicatorView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.popup_menu_item_separator, "field 'separatorView'");
    // The chevron skips the required check, so it may be null; bind only tints it when present.
    target.chevronView = Utils.castView(source.findViewById(R.id.popup_menu_item_chevron), R.id.popup_menu_item_chevron, "field 'chevronView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    this.target = null;

    target.containerView = null;
    target.iconView = null;
    target.labelView = null;
    target.newItemsIndicatorView = null;
    target.separatorView = null;
    target.chevronView = null;
  }
}
