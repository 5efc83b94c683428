/*
 * Binds PersonCarouselViewHolder's single required image view from the item view and nulls it on
 * unbind; a missing view fails at lookup with the field name.
 */
package live.hatch.view.itemdetails;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class PersonCarouselViewHolder_ViewBinding implements Unbinder {
  public PersonCarouselViewHolder target;

  @UiThread
  public PersonCarouselViewHolder_ViewBinding(PersonCarouselViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.person_carousel_item_image, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonCarouselViewHolder target = this.target;
    // A repeat unbind fails here because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
