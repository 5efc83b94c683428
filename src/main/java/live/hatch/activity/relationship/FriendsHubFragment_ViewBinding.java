/*
 * Binds FriendsHubFragment's tab layout and pager fields from an inflated view and nulls them
 * again on unbind.
 */
package live.hatch.activity.relationship;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTabLayout;

public class FriendsHubFragment_ViewBinding implements Unbinder {
  public FriendsHubFragment target;

  /**
   * Both ids are required; a missing view or a wrong view type throws while binding.
   */
  public FriendsHubFragment_ViewBinding(FriendsHubFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.page_friends_hub_tabs, "field 'tabLayout'", ExtendedTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.page_friends_hub_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FriendsHubFragment target = this.target;
    // A second unbind throws; the target reference is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
