/*
 * Binds a MenuView's optional blur layer and required item container, from the menu itself when no
 * source is given, and clears both on unbind.
 */
package live.hatch.view.control.menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import eightbitlab.com.blurview.BlurView;

import butterknife.internal.Utils;

import live.hatch.R;

public class MenuView_ViewBinding implements Unbinder {
  public MenuView target;

  @UiThread
  public MenuView_ViewBinding(MenuView target) {
    this(target, target);
  }

  @UiThread
  public MenuView_ViewBinding(MenuView target, View source) {
    this.target = target;

    // Optional lookup: without a blur layer in the layout, blurView stays null and MenuView skips
    // both blurring and blur teardown.
    target.blurView = Utils.findOptionalViewAsType(source, R.id.popup_menu_blur, "field 'blurView'", BlurView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.popup_menu_list, "field 'listView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuView target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blurView = null;
    target.listView = null;
  }
}
