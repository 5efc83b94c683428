/*
 * Binds the overlay's row view; inflateContent passes the freshly inflated matchmaking layout as
 * source, before that layout is added to the content area, so the lookup searches only that
 * layout.
 */
package live.hatch.view.multiplayer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CollapsedWaitStartOverlay_ViewBinding implements Unbinder {
  public CollapsedWaitStartOverlay target;

  @UiThread
  public CollapsedWaitStartOverlay_ViewBinding(CollapsedWaitStartOverlay target) {
    this(target, target);
  }

  @UiThread
  public CollapsedWaitStartOverlay_ViewBinding(CollapsedWaitStartOverlay target, View source) {
    this.target = target;

    // The click listener set in bindController relies on this field, which the required lookup
    // leaves non-null or else throws.
    target.rootView = Utils.findRequiredView(source, R.id.status_multiplayer_matchmaking_root, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollapsedWaitStartOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
