/*
 * Assigns and clears the seven view fields of WaitStartBottomPopup. Six are looked up as plain
 * views, and only the game name is checked as a TextView. Any missing id makes construction throw
 * with the field named in the message, and a wrong type for the game name fails the same way.
 * unbind nulls its own target reference before the fields, so a second call throws "Bindings
 * already cleared." instead of repeating the work.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class WaitStartBottomPopup_ViewBinding implements Unbinder {

	public WaitStartBottomPopup target;


	public WaitStartBottomPopup_ViewBinding(WaitStartBottomPopup target, View source) {
		this.target = target;

		target.backgroundView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_background, "field 'backgroundView'");
		target.contentView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_content, "field 'contentView'");
		target.hideView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_hide, "field 'hideView'");
		target.hideNoLeaveView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_hide_no_leave, "field 'hideNoLeaveView'");
		target.leaveQueueView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_leave_queue, "field 'leaveQueueView'");
		target.leaveQueueNoGroupView = Utils.findRequiredView(source, R.id.bottom_popup_multiplayer_wait_start_leave_queue_no_group, "field 'leaveQueueNoGroupView'");
		target.gameName = Utils.findRequiredViewAsType(source, R.id.bottom_popup_multiplayer_wait_start_game_name, "field 'gameName'", TextView.class);
	}


	@Override
	public void unbind() {
		WaitStartBottomPopup target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backgroundView = null;
		target.contentView = null;
		target.hideView = null;
		target.hideNoLeaveView = null;
		target.leaveQueueView = null;
		target.leaveQueueNoGroupView = null;
		target.gameName = null;
	}

}
