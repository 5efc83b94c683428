/*
 * Binds the error notification's text view by id from a source view and clears it on unbind;
 * unbinding twice throws.
 */
package live.hatch.view.component;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ErrorNotification_ViewBinding implements Unbinder {

  public ErrorNotification target;

  public ErrorNotification_ViewBinding(ErrorNotification target) {
    this(target, target);
  }

  public ErrorNotification_ViewBinding(ErrorNotification target, View source) {
    this.target = target;

    // Fails if popup_error_text is missing or is not a TextView.
    target.textView =
        Utils.findRequiredViewAsType(
            source, R.id.popup_error_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ErrorNotification target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first so a repeated unbind throws instead of clearing again.
    this.target = null;

    target.textView = null;
  }
}
