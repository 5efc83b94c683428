/*
 * Binds the page fragment's image and text views by id from the given source view, failing at bind
 * time if either is missing, and nulls both on unbind.
 */
package live.hatch.view.marketing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class InAppMarketingPageFragment_ViewBinding implements Unbinder {
  public InAppMarketingPageFragment target;

  public InAppMarketingPageFragment_ViewBinding(InAppMarketingPageFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.in_app_marketing_page_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.in_app_marketing_page_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    InAppMarketingPageFragment target = this.target;
    // Guards against a second unbind after target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
