/*
 * Looks up the five child views of a ProfileNameArea by id, stores them in its fields, and clears
 * them again on unbind. Every lookup is required, so a layout missing any of these ids, or holding
 * a view of the wrong type, fails as soon as the binding is built.
 */
package live.hatch.view.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.control.RelationshipStatusView;

public class ProfileNameArea_ViewBinding implements Unbinder {
  public ProfileNameArea target;

  /**
   * With a single argument, the area itself is the root searched for its child views.
   */
  public ProfileNameArea_ViewBinding(ProfileNameArea target) {
    this(target, target);
  }

  public ProfileNameArea_ViewBinding(ProfileNameArea target, View source) {
    this.target = target;

    target.nickView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_nickname, "field 'nickView'", TextView.class);
    target.premiumStatusView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_premium_status, "field 'premiumStatusView'", TextView.class);
    target.premiumManageView = Utils.findRequiredView(source, R.id.user_profile_top_premium_manage, "field 'premiumManageView'");
    target.premiumManageTextView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_premium_manage_text, "field 'premiumManageTextView'", TextView.class);
    target.relationshipStatusView = Utils.findRequiredViewAsType(source, R.id.user_profile_top_relationship, "field 'relationshipStatusView'", RelationshipStatusView.class);
  }

  @Override
  public void unbind() {
    ProfileNameArea target = this.target;
    // A second unbind is rejected because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickView = null;
    target.premiumStatusView = null;
    target.premiumManageView = null;
    target.premiumManageTextView = null;
    target.relationshipStatusView = null;
  }
}
