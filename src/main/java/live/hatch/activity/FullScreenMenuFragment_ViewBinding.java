/*
 * Fills the annotated view fields of a FullScreenMenuFragment from its inflated layout and clears
 * them on unbind. The constructor does every lookup immediately, so all fields are set once it
 * returns. unbind may be called only once, because a cleared target marks the binding as finished.
 */
package live.hatch.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.NewItemsIndicatorView;

public class FullScreenMenuFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, so a second unbind finds it null and throws.
     */
    public FullScreenMenuFragment target;

    public FullScreenMenuFragment_ViewBinding(FullScreenMenuFragment target, View source) {
        this.target = target;

        // A required lookup fails with an error naming the quoted field if the id is missing from
        // the source tree or, for typed lookups, if the view has another class.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.menu_item_root, "field 'rootView'", ViewGroup.class);
        target.notificationsView = Utils.findRequiredView(source, R.id.menu_item_notifications, "field 'notificationsView'");
        target.notificationsBadgeView = Utils.findRequiredViewAsType(source, R.id.menu_item_notifications_badge, "field 'notificationsBadgeView'", NewItemsIndicatorView.class);
        target.friendsView = Utils.findRequiredView(source, R.id.menu_item_friends, "field 'friendsView'");
        target.friendsBadgeView = Utils.findRequiredViewAsType(source, R.id.menu_item_friends_badge, "field 'friendsBadgeView'", NewItemsIndicatorView.class);
        target.settingsView = Utils.findRequiredViewAsType(source, R.id.menu_item_settings, "field 'settingsView'", TextView.class);
        target.hatchControllersView = Utils.findRequiredViewAsType(source, R.id.menu_item_hatch_controller, "field 'hatchControllersView'", TextView.class);
        target.premiumView = Utils.findRequiredViewAsType(source, R.id.menu_item_premium, "field 'premiumView'", TextView.class);
        target.helpView = Utils.findRequiredViewAsType(source, R.id.menu_item_help, "field 'helpView'", TextView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.menu_item_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        FullScreenMenuFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the check above rejects any later call.
        this.target = null;

        // Releasing the references keeps the fragment from holding a destroyed view tree.
        target.rootView = null;
        target.notificationsView = null;
        target.notificationsBadgeView = null;
        target.friendsView = null;
        target.friendsBadgeView = null;
        target.settingsView = null;
        target.hatchControllersView = null;
        target.premiumView = null;
        target.helpView = null;
        target.swipeRefreshLayout = null;
    }
}
