/*
 * Binds the cancelled page's six views by id into the fragment's fields, and unbind clears them
 * again.
 */
package live.hatch.activity.premium;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SubscriptionCancelledFragment_ViewBinding implements Unbinder {
  public SubscriptionCancelledFragment target;

  public SubscriptionCancelledFragment_ViewBinding(SubscriptionCancelledFragment target,
      View source) {
    // The stored target lets unbind clear these fields later.
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.page_subscription_cancelled_loading, "field 'loadingView'");
    target.contentView = Utils.findRequiredView(source, R.id.page_subscription_cancelled_content, "field 'contentView'");
    target.operatorIconView = Utils.findRequiredViewAsType(source, R.id.page_subscription_cancelled_operator_icon, "field 'operatorIconView'", ImageView.class);
    target.bulletsView = Utils.findRequiredViewAsType(source, R.id.page_subscription_cancelled_bullets, "field 'bulletsView'", RecyclerView.class);
    target.closeView = Utils.findRequiredView(source, R.id.page_subscription_cancelled_close, "field 'closeView'");
    target.closeSecondaryView = Utils.findRequiredView(source, R.id.page_subscription_cancelled_close_secondary, "field 'closeSecondaryView'");
  }

  @Override
  public void unbind() {
    SubscriptionCancelledFragment target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes it serve as the already-cleared marker.
    this.target = null;

    target.loadingView = null;
    target.contentView = null;
    target.operatorIconView = null;
    target.bulletsView = null;
    target.closeView = null;
    target.closeSecondaryView = null;
  }
}
