/*
 * Connects the two button fields of the confirm/deny view to their views by ID and clears them
 * again on unbind. ButterKnife.bind picks this class by its name.
 */
package live.hatch.view.control;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class RelationshipStatusConfirmDenyView_ViewBinding implements Unbinder {
  public RelationshipStatusConfirmDenyView target;

  public RelationshipStatusConfirmDenyView_ViewBinding(RelationshipStatusConfirmDenyView target) {
    // With one argument, the view itself is the root searched for the IDs.
    this(target, target);
  }

  public RelationshipStatusConfirmDenyView_ViewBinding(RelationshipStatusConfirmDenyView target,
      View source) {
    this.target = target;

    // The required lookup fails rather than leaving the field null when the ID is absent from the
    // layout.
    target.confirmView = Utils.findRequiredView(source, R.id.relationship_status_confirm_deny_confirm, "field 'confirmView'");
    target.denyView = Utils.findRequiredView(source, R.id.relationship_status_confirm_deny_deny, "field 'denyView'");
  }

  @Override
  public void unbind() {
    RelationshipStatusConfirmDenyView target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmView = null;
    target.denyView = null;
  }
}
