package live.hatch.view.component.rotatingcontent;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import live.hatch.R;

/**
 * Binds the item's own fields after the superclass binding has bound the video fields.
 */
public class ItemVideoVisualizer_ViewBinding extends VideoVisualizer_ViewBinding {
  public ItemVideoVisualizer target23;

  public ItemVideoVisualizer_ViewBinding(ItemVideoVisualizer target23, View source) {
    super(target23, source);

    // Kept apart from the superclass's own target field.
    this.target23 = target23;

    target23.rootView = Utils.findRequiredView(source, R.id.recommended_item_promotion_main_content, "field 'rootView'");
    target23.overlayView = Utils.findRequiredViewAsType(source, R.id.recommended_item_overlay, "field 'overlayView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemVideoVisualizer target23 = this.target23;
    // Clears this class's fields first, then super.unbind clears the video fields. A second call
    // throws here.
    if (target23 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target23 = null;

    target23.rootView = null;
    target23.overlayView = null;

    super.unbind();
  }
}
