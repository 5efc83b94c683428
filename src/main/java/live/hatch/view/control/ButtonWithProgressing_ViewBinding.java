/*
 * Binds the icon, progress and text views of a ButtonWithProgressing by id once its layout is
 * inflated, and clears them on unbind.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class ButtonWithProgressing_ViewBinding implements Unbinder {
  public ButtonWithProgressing target;

  public ButtonWithProgressing_ViewBinding(ButtonWithProgressing target) {
    // Searches under the button itself, where the inflated layout's views sit.
    this(target, target);
  }

  public ButtonWithProgressing_ViewBinding(ButtonWithProgressing target, View source) {
    this.target = target;

    // The icon and progress views are required and ButterKnife throws if either is missing; the
    // progress view may be any view type, since it is only shown and hidden.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.button_with_progressing_image, "field 'iconView'", ImageView.class);
    target.progressView = Utils.findRequiredView(source, R.id.button_with_progressing_progress, "field 'progressView'");
    // The text view is optional in the inflated layout
    target.textView = Utils.castView(source.findViewById(R.id.button_with_progressing_text), R.id.button_with_progressing_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    ButtonWithProgressing target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.progressView = null;
    target.textView = null;
  }
}
