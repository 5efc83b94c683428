/*
 * Looks up the five child views of the relationship status view by ID, stores them in its fields
 * and nulls the same fields on unbind. The three text children are also checked to be TextViews.
 * ButterKnife.bind selects this class by its name.
 */
package live.hatch.view.control;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RelationshipStatusView_ViewBinding implements Unbinder {
  public RelationshipStatusView target;

  public RelationshipStatusView_ViewBinding(RelationshipStatusView target) {
    // The view acts as its own search root.
    this(target, target);
  }

  public RelationshipStatusView_ViewBinding(RelationshipStatusView target, View source) {
    this.target = target;

    // Besides failing on a missing ID, the typed lookup fails when the view found is not a
    // TextView, for example if the layout turns this child into a plain View.
    target.followActionDarkThemeView = Utils.findRequiredViewAsType(source, R.id.relationship_status_follow_action_dark_theme, "field 'followActionDarkThemeView'", TextView.class);
    target.followActionLightThemeView = Utils.findRequiredViewAsType(source, R.id.relationship_status_follow_action_light_theme, "field 'followActionLightThemeView'", TextView.class);
    target.invitedView = Utils.findRequiredView(source, R.id.relationship_status_invited, "field 'invitedView'");
    target.contactedView = Utils.findRequiredViewAsType(source, R.id.relationship_status_contacted, "field 'contactedView'", TextView.class);
    target.friendView = Utils.findRequiredView(source, R.id.relationship_status_friend, "field 'friendView'");
  }

  @Override
  public void unbind() {
    RelationshipStatusView target = this.target;
    // Each binding can be unbound once. target is cleared before the fields so that a repeat call
    // is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound fields are cleared; the view's state and listeners stay as they were.
    target.followActionDarkThemeView = null;
    target.followActionLightThemeView = null;
    target.invitedView = null;
    target.contactedView = null;
    target.friendView = null;
  }
}
