/*
 * Sets ItemCarouselItemViewHolder's view fields from its item view and clears them on unbind. The
 * image and name views are required, typed lookups, while the loading view comes from a plain
 * findViewById and may be null. unbind works once; a second call finds target null and throws
 * IllegalStateException.
 */
package live.hatch.view.recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ItemCarouselItemViewHolder_ViewBinding implements Unbinder {
  public ItemCarouselItemViewHolder target;

  public ItemCarouselItemViewHolder_ViewBinding(ItemCarouselItemViewHolder viewHolder, View view) {
    this.target = viewHolder;
    viewHolder.imageView = Utils.findRequiredViewAsType(view, R.id.recommended_item_image, "field 'imageView'", ImageView.class);
    viewHolder.nameView = Utils.findRequiredViewAsType(view, R.id.recommended_item_name, "field 'nameView'", TextView.class);
    viewHolder.loadingView = view.findViewById(R.id.recommended_item_loading);
  }

  @Override
  public void unbind() {
    ItemCarouselItemViewHolder viewHolder = this.target;
    if (viewHolder != null) {
      this.target = null;
      viewHolder.imageView = null;
      viewHolder.nameView = null;
      viewHolder.loadingView = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
