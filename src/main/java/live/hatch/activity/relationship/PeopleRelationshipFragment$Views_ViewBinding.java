/*
 * Butter Knife binder for PeopleRelationshipFragment.Views. The constructor finds the
 * relationships root container, the swipe-refresh layout and the preloading list under source and
 * assigns them to the holder; unbind nulls all three fields and detaches the holder.
 */
package live.hatch.activity.relationship;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PreloadingRecyclerView;

public class PeopleRelationshipFragment$Views_ViewBinding implements Unbinder {
  public PeopleRelationshipFragment.Views target;

  public PeopleRelationshipFragment$Views_ViewBinding(PeopleRelationshipFragment.Views target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another type, and the
    // message names the quoted field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.activity_content_relationships_root, "field 'rootView'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_content_friends_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.itemsView = Utils.findRequiredViewAsType(source, R.id.activity_content_friends_list, "field 'itemsView'", PreloadingRecyclerView.class);
  }

  @Override
  public void unbind() {
    PeopleRelationshipFragment.Views target = this.target;
    // Unbinding twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.swipeRefreshLayout = null;
    target.itemsView = null;
  }
}
