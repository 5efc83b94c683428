/*
 * Finds the header page's image view and loading indicator by id and stores them in a
 * HeaderPageHolder. Both lookups are required, so a missing id throws. unbind nulls both fields,
 * and a second unbind throws.
 */
package live.hatch.view.itemdetails;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class HeaderPageHolder_ViewBinding implements Unbinder {
  public HeaderPageHolder target;

  public HeaderPageHolder_ViewBinding(HeaderPageHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_details_header_page_image_container, "field 'imageView'", ImageView.class);
    target.loadingIndicator = Utils.findRequiredView(source, R.id.item_details_header_page_image_loading_indicator, "field 'loadingIndicator'");
  }

  @Override
  public void unbind() {
    HeaderPageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.loadingIndicator = null;
  }
}
