/*
 * Binds the required item image and overlay views of an Item1x1Visualizer from its layout and
 * nulls them on unbind. A second unbind throws IllegalStateException, so a cleared binding cannot
 * be reused.
 */
package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class Item1x1Visualizer_ViewBinding implements Unbinder {
  public Item1x1Visualizer target;

  public Item1x1Visualizer_ViewBinding(Item1x1Visualizer target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.promotion_item_image, "field 'imageView'", ImageView.class);
    target.overlayView = Utils.findRequiredViewAsType(source, R.id.recommended_item_overlay, "field 'overlayView'", ImageView.class);
  }

  @Override
  public void unbind() {
    Item1x1Visualizer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.overlayView = null;
  }
}
