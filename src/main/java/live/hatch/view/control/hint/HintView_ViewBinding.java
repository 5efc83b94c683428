/*
 * Fills a HintView's text view and optional next button from a source view, and nulls both again
 * when unbound.
 */
package live.hatch.view.control.hint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class HintView_ViewBinding implements Unbinder {
  public HintView target;

  @UiThread
  public HintView_ViewBinding(HintView target) {
    this(target, target);
  }

  @UiThread
  public HintView_ViewBinding(HintView target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.popup_hint_text, "field 'textView'", TextView.class);
    // A plain lookup: layouts without a next button leave nextView null, which HintView checks
    // before each use.
    target.nextView = source.findViewById(R.id.popup_hint_next);
  }

  @Override
  @CallSuper
  public void unbind() {
    HintView target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.nextView = null;
  }
}
