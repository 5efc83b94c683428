/*
 * Binds the content view of a GlobalNotificationOverlay.Views holder. The constructor looks up the
 * required view by id in source and stores it on the target, and unbind drops both the target and
 * that field.
 */
package live.hatch.view.control;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GlobalNotificationOverlay$Views_ViewBinding implements Unbinder {
    public GlobalNotificationOverlay.Views target;

    public GlobalNotificationOverlay$Views_ViewBinding(GlobalNotificationOverlay.Views target,
                                                       View source) {
        this.target = target;

        target.contentView = Utils.findRequiredViewAsType(source, R.id.overlay_global_notification_content, "field 'contentView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        GlobalNotificationOverlay.Views target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.contentView = null;
    }
}
