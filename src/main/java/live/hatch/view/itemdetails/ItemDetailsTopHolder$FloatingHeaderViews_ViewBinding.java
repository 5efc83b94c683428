/*
 * Binds the floating header's views from a source view into a FloatingHeaderViews target and
 * clears them again on unbind. Only the content view is a required lookup; the image and shadow
 * views are looked up optionally and may stay null, matching their @Nullable fields.
 */
package live.hatch.view.itemdetails;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ItemDetailsTopHolder$FloatingHeaderViews_ViewBinding implements Unbinder {
  public ItemDetailsTopHolder.FloatingHeaderViews target;

  @UiThread
  public ItemDetailsTopHolder$FloatingHeaderViews_ViewBinding(ItemDetailsTopHolder.FloatingHeaderViews target,
      View source) {
    // Kept so unbind knows which target to clear; it is nulled there to mark the binding as spent.
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.activity_item_details_floating_header_content, "field 'contentView'");
    target.imageView = Utils.castView(source.findViewById(R.id.activity_item_details_floating_header_image), R.id.activity_item_details_floating_header_image, "field 'imageView'", ImageView.class);
    // A plain lookup with no cast or check, so a layout without the shadow view leaves this field
    // null.
    target.headerShadowView = source.findViewById(R.id.activity_item_details_floating_header_shadow);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDetailsTopHolder.FloatingHeaderViews target = this.target;
    // A second unbind finds the target already nulled and fails here rather than silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.imageView = null;
    target.headerShadowView = null;
  }
}
