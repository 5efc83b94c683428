/*
 * Butter Knife binder for NotificationCenterFragment.Views. The constructor looks up the
 * swipe-refresh layout and the notification list under the given root view and stores them in the
 * holder, and unbind clears both fields.
 */
package live.hatch.activity.relationship;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedRecyclerView;

public class NotificationCenterFragment$Views_ViewBinding implements Unbinder {
  public NotificationCenterFragment.Views target;

  public NotificationCenterFragment$Views_ViewBinding(NotificationCenterFragment.Views target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // naming the field in its message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_content_notifications_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.itemsView = Utils.findRequiredViewAsType(source, R.id.activity_content_notifications_list, "field 'itemsView'", ExtendedRecyclerView.class);
  }

  @Override
  public void unbind() {
    NotificationCenterFragment.Views target = this.target;
    // A second unbind call fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.itemsView = null;
  }
}
