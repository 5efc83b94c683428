/*
 * Finds the label's text and icon views by id and stores them on AdSponsored, failing if either is
 * missing; unbind nulls them. The one-argument constructor searches the label itself.
 */
package live.hatch.view.ad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class AdSponsored_ViewBinding implements Unbinder {
  public AdSponsored target;

  public AdSponsored_ViewBinding(AdSponsored target) {
    this(target, target);
  }

  public AdSponsored_ViewBinding(AdSponsored target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.ad_sponsored_text, "field 'textView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.ad_sponsored_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdSponsored target = this.target;
    // A second unbind throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.iconView = null;
  }
}
