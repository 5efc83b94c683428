/*
 * Fills the view fields of a DoubleButtonNotification from a view hierarchy and clears them again
 * on unbind. The one-argument constructor uses the notification itself as the hierarchy, which
 * matches how inflateContent binds. Required fields throw if their id is missing or has the wrong
 * type. imageHolderView and imageView are looked up plainly and may stay null.
 */
package live.hatch.view.component.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class DoubleButtonNotification_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes any later unbind throw.
   */
  public DoubleButtonNotification target;

  public DoubleButtonNotification_ViewBinding(DoubleButtonNotification target) {
    this(target, target);
  }

  public DoubleButtonNotification_ViewBinding(DoubleButtonNotification target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.overlay_notification_double_button_root, "field 'rootView'");
    target.typeView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_type, "field 'typeView'", TextView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_background, "field 'backgroundView'", ImageView.class);
    target.staticBackgroundView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_static_background, "field 'staticBackgroundView'", ImageView.class);
    // Optional lookups: a missing id leaves the field null, and castView only checks the type of a
    // view that was actually found.
    target.imageHolderView = source.findViewById(R.id.overlay_notification_double_button_image_holder);
    target.imageView = Utils.castView(source.findViewById(R.id.overlay_notification_double_button_image), R.id.overlay_notification_double_button_image, "field 'imageView'", ImageView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_content, "field 'contentView'", ViewGroup.class);
    target.positiveView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_positive, "field 'positiveView'", TextView.class);
    target.neutralView = Utils.findRequiredViewAsType(source, R.id.overlay_notification_double_button_neutral, "field 'neutralView'", TextView.class);
  }

  @Override
  public void unbind() {
    DoubleButtonNotification target = this.target;
    // A second unbind fails at once instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the notification's view fields are all null, so any show or background call would
    // fail; unbind has to come after the notification's last use.
    target.rootView = null;
    target.typeView = null;
    target.backgroundView = null;
    target.staticBackgroundView = null;
    target.imageHolderView = null;
    target.imageView = null;
    target.contentView = null;
    target.positiveView = null;
    target.neutralView = null;
  }
}
