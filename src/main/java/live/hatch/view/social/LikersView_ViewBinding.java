/*
 * Binds a LikersView to its likers_text TextView, failing at bind time if that view is missing or
 * of another type; unbind nulls the field, and a second call throws.
 */
package live.hatch.view.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class LikersView_ViewBinding implements Unbinder {
  public LikersView target;

  public LikersView_ViewBinding(LikersView target) {
    // A LikersView inflates its own content, so the view itself is the source searched.
    this(target, target);
  }

  public LikersView_ViewBinding(LikersView target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.likers_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    LikersView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
