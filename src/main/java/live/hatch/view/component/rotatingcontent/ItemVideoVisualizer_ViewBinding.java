/*
 * Binds the root and overlay views of an ItemVideoVisualizer after the VideoVisualizer binding has
 * bound the inherited fields; both views are required. unbind clears these two fields first and
 * then delegates to the superclass. A second call throws before it reaches the superclass.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;

public class ItemVideoVisualizer_ViewBinding extends VideoVisualizer_ViewBinding {
  public ItemVideoVisualizer target;

  public ItemVideoVisualizer_ViewBinding(ItemVideoVisualizer target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.recommended_item_promotion_main_content, "field 'rootView'");
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.recommended_item_overlay, "field 'overlayView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemVideoVisualizer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.overlayView = null;

    super.unbind();
  }
}
