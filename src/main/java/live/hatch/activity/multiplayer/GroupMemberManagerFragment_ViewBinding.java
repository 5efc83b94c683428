/*
 * Extends the PersonOptionsFragment binding with the seven views specific to
 * GroupMemberManagerFragment. The constructor lets the base binding fill its fields first and then
 * binds these. unbind clears these fields and then delegates to the base unbind. Every lookup is
 * required, so the options layout must hold every id.
 */
package live.hatch.activity.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import live.hatch.R;

public class GroupMemberManagerFragment_ViewBinding extends PersonOptionsFragment_ViewBinding {

    public GroupMemberManagerFragment memberTarget;

    public GroupMemberManagerFragment_ViewBinding(GroupMemberManagerFragment memberTarget, View view) {
        // Base fields are bound before this class's own fields.
        super(memberTarget, view);
        this.memberTarget = memberTarget;

        memberTarget.activeTimeView = Utils.findRequiredViewAsType(view, R.id.overlay_group_member_manager_active_time, "field 'activeTimeView'", TextView.class);
        memberTarget.addFriendView = Utils.findRequiredViewAsType(view, R.id.overlay_group_member_manager_add_friend, "field 'addFriendView'", TextView.class);
        memberTarget.groupInvitationView = Utils.findRequiredViewAsType(view, R.id.overlay_group_member_manager_group_invite, "field 'groupInvitationView'", TextView.class);
        memberTarget.muteView = Utils.findRequiredViewAsType(view, R.id.overlay_group_member_manager_mute, "field 'muteView'", TextView.class);
        memberTarget.promoteLeaderView = Utils.findRequiredView(view, R.id.overlay_group_member_manager_promote_leader, "field 'promoteLeaderView'");
        memberTarget.kickFromGroupView = Utils.findRequiredView(view, R.id.overlay_group_member_manager_kick, "field 'kickFromGroupView'");
        // Required lookup: the layout must contain the report view or binding throws; muteView
        // above is bound the same way.
        memberTarget.reportView = Utils.findRequiredView(view, R.id.overlay_group_member_manager_report, "field 'reportView'");

    }

    @Override
    public void unbind() {
        GroupMemberManagerFragment memberTarget = this.memberTarget;
        // A second unbind throws here, before the base unbind is reached.
        if (memberTarget == null) throw new IllegalStateException("Bindings already cleared.");
        // memberTarget is cleared before the fields are nulled, so any later unbind hits the check
        // above.
        this.memberTarget = null;

        memberTarget.activeTimeView = null;
        memberTarget.addFriendView = null;
        memberTarget.groupInvitationView = null;
        memberTarget.muteView = null;
        memberTarget.promoteLeaderView = null;
        memberTarget.kickFromGroupView = null;
        memberTarget.reportView = null;

        // The base unbind runs last, so the inherited fields are cleared as well.
        super.unbind();
    }
}
