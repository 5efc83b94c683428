/*
 * Assigns the overlay's root, people list and wait-start views by resource ID and nulls them on
 * unbind; the overlay binds itself as both target and source after inflating its content, which is
 * the case the single-argument constructor covers.
 */
package live.hatch.view.multiplayer;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CollapsedMultiplayerGroupOverlay_ViewBinding implements Unbinder {
  public CollapsedMultiplayerGroupOverlay target;

  @UiThread
  public CollapsedMultiplayerGroupOverlay_ViewBinding(CollapsedMultiplayerGroupOverlay target) {
    this(target, target);
  }

  @UiThread
  public CollapsedMultiplayerGroupOverlay_ViewBinding(CollapsedMultiplayerGroupOverlay target,
      View source) {
    this.target = target;

    // The lookup throws if the ID is absent under source or the view is not of the given class,
    // and the message names the field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.overlay_global_notification_content, "field 'rootView'", ConstraintLayout.class);
    target.peopleView = Utils.findRequiredViewAsType(source, R.id.overlay_multiplayer_group_collapsed_people, "field 'peopleView'", RecyclerView.class);
    target.waitStartView = Utils.findRequiredView(source, R.id.overlay_multiplayer_group_collapsed_wait_start_area, "field 'waitStartView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CollapsedMultiplayerGroupOverlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind throw above.
    this.target = null;

    target.rootView = null;
    target.peopleView = null;
    target.waitStartView = null;
  }
}
