/*
 * Binds ExistingContactsHubFragment's tab layout and pager fields from an inflated view and nulls
 * them again on unbind.
 */
package live.hatch.activity.relationship;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedTabLayout;

public class ExistingContactsHubFragment_ViewBinding implements Unbinder {
  public ExistingContactsHubFragment target;

  /**
   * Both views are required; a missing id or a wrong view type throws while binding.
   */
  public ExistingContactsHubFragment_ViewBinding(ExistingContactsHubFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.page_friends_hub_tabs, "field 'tabLayout'", ExtendedTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.page_friends_hub_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ExistingContactsHubFragment target = this.target;
    // Unbinding twice throws, and the target is detached before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
