/*
 * Fills the holder's image and name view fields from the given root view and clears them on
 * unbind. Both lookups are required, so a row layout that lacks either id, or uses another view
 * type, fails at construction. unbind clears the target first, so a second call throws.
 */
package live.hatch.view.control.tags;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ItemLinkViewHolder_ViewBinding implements Unbinder {
  public ItemLinkViewHolder target;

  public ItemLinkViewHolder_ViewBinding(ItemLinkViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.game_list_row_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.game_list_row_name, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemLinkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
