/*
 * Connects the view fields of MarketingNotificationViewHolder to the views with matching ids in
 * its row layout, then releases them. The constructor looks up each required view, casting to
 * TextView or ImageView where the field needs it. unbind nulls every field and may be called only
 * once.
 */
package live.hatch.view.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class MarketingNotificationViewHolder_ViewBinding implements Unbinder {
    public MarketingNotificationViewHolder target;

    public MarketingNotificationViewHolder_ViewBinding(MarketingNotificationViewHolder target, View source) {
        this.target = target;

        target.titleView = Utils.findRequiredViewAsType(source, R.id.marketing_notification_in_list_title, "field 'titleView'", TextView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.marketing_notification_in_list_text, "field 'textView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.marketing_notification_in_list_image, "field 'imageView'", ImageView.class);
        // The button area is declared as a plain View, so it is looked up without a type check.
        target.buttonAreaView = Utils.findRequiredView(source, R.id.marketing_notification_in_list_button_area, "field 'buttonAreaView'");
        target.buttonView = Utils.findRequiredViewAsType(source, R.id.marketing_notification_in_list_button, "field 'buttonView'", TextView.class);
    }

    @Override
    public void unbind() {
        MarketingNotificationViewHolder target = this.target;
        // target is nulled before the fields are, so a second unbind finds null and throws instead
        // of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.textView = null;
        target.imageView = null;
        target.buttonAreaView = null;
        target.buttonView= null;
    }
}
