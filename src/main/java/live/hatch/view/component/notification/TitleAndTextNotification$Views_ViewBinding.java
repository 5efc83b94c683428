/*
 * Binds the title and text views of a TitleAndTextNotification.Views holder from the content view
 * they were inflated into, and clears them on unbind. Both views are required, so a content layout
 * that lacks either id fails at bind time. A second unbind throws IllegalStateException.
 */
package live.hatch.view.component.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class TitleAndTextNotification$Views_ViewBinding implements Unbinder {
  public TitleAndTextNotification.Views target;

  public TitleAndTextNotification$Views_ViewBinding(TitleAndTextNotification.Views target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_title, "field 'titleView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleAndTextNotification.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.textView = null;
  }
}
